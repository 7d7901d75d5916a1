/*
 * Hosts two ranking lists on one screen and switches between them with a two-button radio group.
 * initData creates both RankListFragment children, adds them to the same container and checks the
 * first button. That button's change listener then hides one child and shows the other in a single
 * transaction. The help icon opens an intro dialog whose title and text come only from the first
 * child's listener callback, so the dialog stays closed until that callback has delivered both
 * strings. Visibility changes are passed on so both children pause or resume together.
 */
package com.zalranor.detective.module.game.ranklist;

import android.app.Dialog;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.utils.DialogUtils;
import com.zalranor.detective.view.listener.OnSingleClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 作者排行榜页面
 */

public class AuthorRankFragment extends BaseFragment {

    private RadioGroup rgRankSwicther;
    private View ivDoubt;

    private RankListFragment authorUpFragment;
    private RankListFragment fansRankFragment;
    /**
     * Filled only by authorUpFragment's callback; both stay null until it fires, which keeps the
     * help dialog from opening.
     */
    private String dialogTitle, dialogDescription;

    public static AuthorRankFragment newInstance() {
        return new AuthorRankFragment();
    }

    @Override
    protected boolean checkViewRecreate() {
        return true;
    }

    @Override
    protected void initView(View view) {
        // The layout is the same one the other ranking screens use, so the two buttons are
        // relabelled just below.
        rgRankSwicther = view.findViewById(R.id.rg_rank_switcher);
        ivDoubt = view.findViewById(R.id.iv_doubt);
        ((RadioButton) view.findViewById(R.id.rb_weekly)).setText("作者榜");
        ((RadioButton) view.findViewById(R.id.rb_totally)).setText("粉丝榜");
        // Each button id maps to one child; any other id commits an empty transaction but is still
        // tracked.
        rgRankSwicther.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                switch (i) {
                    case R.id.rb_weekly:
                        ft.hide(fansRankFragment);
                        ft.show(authorUpFragment);
                        break;
                    case R.id.rb_totally:
                        ft.hide(authorUpFragment);
                        ft.show(fansRankFragment);
                        break;
                    default:
                        break;
                }
                ft.commit();
                SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
            }
        });
        ivDoubt.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Both strings must be non-empty, so a null or blank value from the callback
                // leaves the icon doing nothing.
                if (!TextUtils.isEmpty(dialogDescription) && !TextUtils.isEmpty(dialogTitle)) {
                    Dialog dialog = DialogUtils.showDialog(R.layout.dialog_rank_intro, getActivity());
                    TextView tvTitle = dialog.findViewById(R.id.tv_title);
                    TextView tvContent = dialog.findViewById(R.id.tv_content);
                    tvTitle.setText(dialogTitle);
                    tvContent.setText(dialogDescription);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_charm_rank;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        // Only this child gets a listener; the second child never supplies dialog text.
        authorUpFragment = RankListFragment.newInstance(3);
        authorUpFragment.setListener(new RankListFragment.OnFanClubRankListener() {
            @Override
            public void onFanClubSelected(String title, String description) {
                AuthorRankFragment.this.dialogTitle = title;
                AuthorRankFragment.this.dialogDescription = description;
            }
        });
        fansRankFragment = RankListFragment.newInstance(5);
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_container, authorUpFragment)
                .add(R.id.fl_container, fansRankFragment)
                .commit();
        // Runs after the add transaction is queued and both fields are set, because checking fires
        // the change listener, which hides and shows these two children.
        rgRankSwicther.check(R.id.rb_weekly);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before initData has created the children, in which case nothing is
        // paused or resumed.
        if (fansRankFragment == null || authorUpFragment == null) return;
        if (isVisibleToUser) {
            fansRankFragment.resumeDrawees();
            authorUpFragment.resumeDrawees();
        } else {
            fansRankFragment.pauseDrawees();
            authorUpFragment.pauseDrawees();
        }
    }
}
