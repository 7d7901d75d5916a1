/*
 * Shows the end-of-game result as a full-screen dialog. It reads the room and MVP ids from its
 * arguments, creates a GameResultPresenter that loads the sorted and follow-marked player list,
 * and fills a GameRecordAdapter with it. Row taps do one of these: report praise or complaints to
 * a host-supplied PlayerActionListener, send follow requests through the presenter, open a
 * profile, or open a ScoreDetailsDialogFragment. The warning icon toggles the adapter's complain
 * mode, and MvpRefreshEvnt events from EventBus update the MVP uid while the view exists.
 */
package com.zalranor.detective.module.game.gaming.gameresult;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.event.MvpRefreshEvnt;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.UserFollowBean;
import com.zalranor.detective.model.source.response.FollowStateResponse;
import com.zalranor.detective.model.source.response.GameResultDetailResponse;
import com.zalranor.detective.model.source.response.ItemResultResponse;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏结算页
 */
public class GameResultFragment extends BaseAllowStateLossDialogFragment implements GameResultContract.View2 {
    private TextView durationText;
    private TextView dateText;
    private RecyclerView playerList;
    private TextView confirmButton;
    private TextView playNameText;

    private GameResultContract.Presenter presenter;
    private GameRecordAdapter adapter;

    private String roomId;
    private PlayerActionListener playerActionListener;
    private ActionListener actionListener;
    private List<String> followedUids;


    /**
     * The values are packed into a Bundle so they survive fragment re-creation; initData reads
     * roomId and mvpId back by the same keys.
     */
    public static GameResultFragment newInstance(String roomId, int type, String mvpId) {
        GameResultFragment fragment = new GameResultFragment();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putInt("type", type);
        args.putString("mvpId", mvpId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show_game_result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it sits in onCreate; the
        // window is then sized in onStart.
        setStyle(STYLE_NO_TITLE, R.style.full_screen_dialog);
    }

    @Override
    protected void bindViews(View view) {
        CommonToolBar toolbar = view.findViewById(R.id.toolBar);
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                dismiss();
            }

            @Override
            public void onRightTextAction(View v) {
                super.onRightTextAction(v);
            }
        });
        ImageView closeIcon = view.findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {

                // Each tap flips warningSelected, swaps the icon and pushes the new flag to the
                // adapter; adapter stays null until initData creates it, so the push is guarded.
                if (!warningSelected) {
                    warningSelected = true;
                    closeIcon.setImageResource(R.drawable.ic_warm_select);
                    if (null != adapter)
                        adapter.setComplainMode(warningSelected);
                } else {
                    warningSelected = false;
                    closeIcon.setImageResource(R.drawable.ic_warn);
                    if (null != adapter)
                        adapter.setComplainMode(warningSelected);
                }


            }
        });

        playNameText = view.findViewById(R.id.tv_playname);
        durationText = view.findViewById(R.id.tv_time);
        dateText = view.findViewById(R.id.tv_date);
        playerList = view.findViewById(R.id.rv_players);
        // Change animations are turned off so notifyItemChanged after a follow tap redraws the row
        // in place instead of cross-fading; the cast assumes the list still uses the default
        // animator.
        DefaultItemAnimator animator = (DefaultItemAnimator) playerList.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        confirmButton = view.findViewById(R.id.tv_confirm);
        confirmButton.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.bg_radiu_20_solid_yellow));
        confirmButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The listener hears the confirmation before dismiss runs, so it is called while
                // the dialog is still showing.
                if (actionListener != null) {
                    actionListener.onConfirmed();
                }
                dismiss();
            }
        });
    }

    /**
     * 刷新MVP
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MvpRefreshEvnt mvpRefreshEvnt) {
        // Only the MVP uid is pushed; the null check covers events that arrive before initData has
        // built the adapter.
        if (adapter != null) {
            adapter.setMvpUid(mvpRefreshEvnt.getMvpId());

        }
    }


    /**
     * Complain-mode flag toggled by the warning icon; it starts false, so the first tap turns
     * complain mode on.
     */
    boolean warningSelected = false;

    public void setPlayerActionListener(PlayerActionListener playerActionListener) {
        this.playerActionListener = playerActionListener;
    }

    /**
     * 游戏结算页交互
     */
    public interface PlayerActionListener {
        /**
         * 点赞
         */
        void onPraise(String uid);

        /**
         * 投诉玩家
         */
        void onComplain(String uid);

    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /***
     * 全局的游戏交互
     */
    public interface ActionListener {
        /**
         * 点击确定
         */
        void onConfirmed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is available because onStart runs after the dialog exists; gravity BOTTOM with
        // MATCH_PARENT width and height plus FLAG_FULLSCREEN makes the dialog cover the whole
        // screen and hide the status bar.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // The presenter constructor calls setPresenter on this fragment, so presenter is assigned
        // by the time loadGameResult runs below; creating it any later would leave the field null
        // there.
        new GameResultPresenter(this);
        // This registration pairs with the unregister in onDestroyView, so MVP events only reach a
        // fragment that still has its views.
        EventBusUtils.register(this);
        roomId = getArguments().getString("roomId");
        String mvpUid = getArguments().getString("mvpId");

        // The list starts with no data and is filled by showGameResult once the presenter's
        // chained requests finish.
        adapter = new GameRecordAdapter(R.layout.item_game_record_result, 1, null);
        playerList.setAdapter(adapter);
        adapter.setMvpUid(mvpUid);
        // followedUids records players followed from this screen; it is handed to the adapter and
        // checked in the click handler so each player is followed at most once per screen.
        followedUids = new ArrayList<>();
        adapter.setFriendIds(followedUids);
        this.presenter.loadGameResult(roomId);
        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener(300) {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row item is read from the fragment's own adapter field rather than from the
                // callback's adapter parameter.
                ItemResultResponse data = (ItemResultResponse) GameResultFragment.this.adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.iv_complain:
                        if (playerActionListener != null) {
                            playerActionListener.onComplain(data.getUid()+"");
                        }
                        break;
                    case R.id.iv_join_friend:

                        // The follow is optimistic: the uid is recorded and the row redrawn right
                        // after the request is sent, without waiting for onFollowState.
                        if (!followedUids.contains(data.getUid())) {
                            UserFollowBean follow = new UserFollowBean();
                            follow.setUid(data.getUid());
                            follow.setType(2);
                            GameResultFragment.this.presenter.followUser(follow);
                            followedUids.add(data.getUid());
                            adapter.notifyItemChanged(position);
                        }
                        break;
                    case R.id.iv_player_avatar:
                        // isAdded guards getActivity, which returns null once the fragment is
                        // detached.
                        if (isAdded()) {
                            startActivity(UserProfileActivity.createIntent(getActivity(), data.getUid()));
                        }
                        break;
                    case R.id.iv_praise:
                        if (playerActionListener != null) {
                            playerActionListener.onPraise(data.getUid());
                        }
                        // The praised uid is added to the adapter at once and the whole list
                        // redrawn, whatever the listener does with the praise.
                        List<String> likes = new ArrayList<>();
                        likes.add(data.getUid());
                        ((GameRecordAdapter) adapter).addPraisedIds(likes);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.tv_show:
                        // Opens that player's score breakdown as a child dialog of this fragment.
                        ScoreDetailsDialogFragment.newInstance(data.getScore_details()).show(getChildFragmentManager(), "ScoreDetailsDialogFragment");
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtils.unregister(this);
    }

    @Override
    public void setPresenter(GameResultContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFollowState(FollowStateResponse response) {
        // The response content is not read; every successful follow shows the same has_followed
        // toast.
        ToastUtils.showToast(StringHelper.getResourceString(R.string.has_followed));
    }

    @Override
    public void showGameResult(GameResultDetailResponse result) {
        if (result != null) {
            // The play name comes from PlayBookManager's current content rather than from the
            // response; the duration is shown in minutes with a suffix, so 45 becomes "45min".
            playNameText.setText(PlayBookManager.getInstance().getContent() + "");
            durationText.setText(result.getRoom_duration_minutes() + "min");
            dateText.setText(result.getRoom_running_date());
        }
        // The adapter gets the display mode, the uids the current user already praised, and
        // finally the items, which the presenter has already sorted and marked with follow state.
        adapter.setMode(result.getShow_percent());
        adapter.addPraisedIds(result.getMy_like_uids());
        adapter.setNewData(result.getItems());
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 apiException2) {
        // API errors reported through onError2 are shown as a toast of the exception message.
        ToastUtils.showToast(apiException2.message);
    }

}
