/*
 * Hosts the message screen, with a RecentFragment child placed in fl_recent and a toolbar above
 * it. The friends icon opens the follow list, and the toolbar's right icon asks the child for its
 * add-friend dialog. initData creates the presenter, attaches the child and sets up a one-time
 * guide. The lifecycle and visibility callbacks start and stop the child's banner and refresh its
 * recommendations. The hidden flag lets onResume and onPause skip the child while this fragment is
 * hidden.
 */
package com.zalranor.detective.module.home.fragments.information;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.game.guide.GuideContent;
import com.zalranor.detective.module.game.guide.GuideData;
import com.zalranor.detective.module.game.guide.GuideFactory;
import com.zalranor.detective.module.game.guide.GuideShowChecker;
import com.zalranor.detective.module.game.guide.GuideStepListener;
import com.zalranor.detective.module.game.guide.UserGuideFragment;
import com.zalranor.detective.module.info.followlist.FollowListActivity;
import com.zalranor.detective.module.info.netease.recentcontact.RecentFragment;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

import java.util.ArrayList;

public class InformationFragment extends BaseFragment implements InformationContract.View2 {

    /**
     * Filled by InformationPresenter's constructor, which calls setPresenter during initData;
     * getPresenter hands it back to the base class.
     */
    private InformationContract.Presenter presenter;
    private CommonToolBar toolbar;
    /**
     * Stays null until initData runs, so every method that touches it checks for null first, and
     * most also check isAdded.
     */
    private RecentFragment recentFragment;

    /**
     * Created in initData; onHiddenChanged asks it to try showing the guide each time visibility
     * flips.
     */
    private GuideShowChecker guideHelper;
    private ImageView myFriendIcon;

    public static InformationFragment newInstance() {
        return new InformationFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 初始化界面控件
     *
     * @param view 父View
     */
    @Override
    protected void initView(View view) {
        myFriendIcon = view.findViewById(R.id.iv_my_friend);

        LinearLayout llParent = view.findViewById(R.id.ll_parent);
        // Top padding equal to the status bar height pushes all content below the status bar.
        llParent.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        toolbar = view.findViewById(R.id.ctb_toolbar);

        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
            }

            @Override
            public void onRightImgAction(View v) {
                super.onRightImgAction(v);
                // The add-friend dialog belongs to the child, so the click does nothing until the
                // child is attached.
                if (recentFragment != null && recentFragment.isAdded()) {
                    recentFragment.showAddFriendDialog();
                }
            }
        });
        // 6dp of padding on all four sides shrinks the drawn icon inside the toolbar's right image
        // bounds.
        int padding = DisplayUtils.dp2px(getActivity(), 6);
        toolbar.getRightIv().setPadding(padding, padding, padding, padding);

        OnNoDoubleClickListener2 clickListener = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only the friends icon uses this listener, so iv_my_friend is the one case
                // handled.
                switch (v.getId()) {
                    case R.id.iv_my_friend: {
                        startActivity(FollowListActivity.Companion.createIntent(getActivity()));
                        break;
                    }
                }
            }
        };
        myFriendIcon.setOnClickListener(clickListener);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_information;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // The constructor registers itself through setPresenter, which is why the new object is
        // not stored here.
        new InformationPresenter(this);
        // commit() is asynchronous, so recentFragment is not yet added when this method returns;
        // the isAdded checks elsewhere cover that window.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        recentFragment = new RecentFragment();
        transaction.add(R.id.fl_recent, recentFragment);
        transaction.show(recentFragment);
        transaction.commit();

        // isStepDone gates the guide: this fragment visible, a low-level account, an attached
        // activity, and a visible child that already exposes its mentor entry. Only then does
        // onStepFinished call showGuide.
        guideHelper = new GuideShowChecker("GUIDE_MAIN_INFORMATION_v1", new GuideStepListener() {
            @Override
            public boolean isStepDone() {
                // recentFragment is null-checked before its isVisible and getMentorEntry are
                // called, and the checks stop at the first false.
                return isVisible()
                        && guideHelper.isLowLevelAccount()
                        && getActivity() != null
                        && recentFragment != null
                        && recentFragment.isVisible()
                        && recentFragment.getMentorEntry() != null;
            }

            @Override
            public void onStepFinished() {
                showGuide();
            }
        });
    }

    /**
     * Relies on isStepDone having confirmed that getMentorEntry is non-null.
     */
    private void showGuide() {
        final View mentorEntry = recentFragment.getMentorEntry();
        // The 100 ms post on the mentor entry view defers building the guide. The three steps run
        // in order: friends icon, toolbar search icon, mentor entry. Each size is a multiple of
        // offset (1dp in pixels), so at density 3 offset is 3 and offset * 20 is 60px.
        mentorEntry.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserGuideFragment guideFragment = UserGuideFragment.Companion.newInstance();
                ArrayList<GuideData> data = new ArrayList<>();
                GuideFactory factory = new GuideFactory();

                int offset = DisplayUtils.dp2px(getHostContext(), 1f);
                data.add(factory.createCircleHighlight(myFriendIcon, offset, offset * 20, Gravity.BOTTOM, new GuideContent(StringHelper.getResourceString(R.string.click_here_look_all_friend), null), offset * 10, false));
                data.add(factory.createCircleHighlight(toolbar.getRightIv(), offset, offset * 50, Gravity.BOTTOM, new GuideContent(StringHelper.getResourceString(R.string.click_here_id_search), null), offset * 10, false));
                data.add(factory.createCircleHighlight(mentorEntry, offset, offset * 20, Gravity.BOTTOM, new GuideContent(StringHelper.getResourceString(R.string.click_here_find_master), null), offset * 10, false));
                guideFragment.setGuides(data);
                guideFragment.show(getChildFragmentManager(), "userGuideFragment");
            }
        }, 100);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Mirrors the last onHiddenChanged value; it starts false so resume and pause act before any
     * hide.
     */
    private boolean hidden = false;

    @Override
    public void onResume() {
        super.onResume();
        // The banner only scrolls and recommendations only load when the child is attached and
        // this fragment is not hidden.
        if (recentFragment != null && recentFragment.isAdded() && !hidden) {
            recentFragment.startBannerScroll();
            recentFragment.requestRecommendations();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When hidden, onHiddenChanged has already stopped the banner, so pause skips it.
        if (recentFragment != null && recentFragment.isAdded() && !hidden) {
            recentFragment.stopBannerScroll();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored first so later onResume and onPause calls see the current visibility.
        this.hidden = hidden;
        if (guideHelper != null) {
            // Called on both hide and show; the guide's isVisible condition keeps it from
            // appearing while hidden.
            guideHelper.tryShow();
        }
        if (!hidden && recentFragment != null && recentFragment.isAdded()) {
            recentFragment.requestRecommendations();
        }
        // Hiding stops the child's banner and showing restarts it, matching onPause and onResume.
        if (recentFragment != null && recentFragment.isAdded()) {
            if (hidden) {
                recentFragment.stopBannerScroll();
            } else {
                recentFragment.startBannerScroll();
            }
        }
    }

    @Override
    public void setPresenter(InformationContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    /**
     * Forwards the flag to the child's setUnreadReady; the call is dropped if the child is not yet
     * created.
     */
    public void setRecentRefreshing(boolean refreshing) {
        if (recentFragment != null) {
            recentFragment.setUnreadReady(refreshing);
        }
    }

    /**
     * Passes the user details to the child so it can join the club chat room; ignored before
     * initData.
     */
    public void updateUserInfo(UserDetailInfoResponse response) {
        if (recentFragment != null) {
            recentFragment.joinClubChatroom(response);
        }
    }
}
