/*
 * Shows a one-to-one chat built on the NIM UIKit P2PMessageActivity and adds follow state,
 * relationship visuals, a big-V badge, an optional chat background and a gift panel. onCreate
 * finds the views, creates a P2PPresenter and calls refreshRelationViews, which for ordinary
 * contacts asks the presenter for the follow item. showFollowItem then branches: a followed
 * contact gets relation clicks and a relation lookup that ends in showRelation. Other contacts see
 * a follow bar and a temp-chat check that can open the protect dialog. followStatus is shared with
 * the message fragment's callback and the follow button, which both read it at call time.
 */
package com.zalranor.detective.module.neteaseimp.p2p;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.FragmentUtils;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.WaveShapeView;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.model.event.UserFollowUpdate;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.BlackListBean;
import com.zalranor.detective.model.source.bean.GiftUserBean;
import com.zalranor.detective.model.source.bean.UserFollowBean;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.model.source.response.RelationDetailResponse;
import com.zalranor.detective.model.source.response.TempChatInfoResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.game.gaming.giftfragment.CommonGiftFragment;
import com.zalranor.detective.module.game.gaming.giftfragment.Releasable;
import com.zalranor.detective.module.info.relation.relationdetail.RelationDetailActivity;
import com.zalranor.detective.module.neteaseimp.p2p.chatuser.ChatUserUI;
import com.zalranor.detective.module.neteaseimp.p2p.tempchat.TempChatFragment;
import com.zalranor.detective.module.neteaseimp.p2p.tempprotect.ProtectListener;
import com.zalranor.detective.module.neteaseimp.p2p.tempprotect.TempChatCallback;
import com.zalranor.detective.module.neteaseimp.p2p.tempprotect.TempChatProtectFragment;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nim.uikit.util.NeteaseUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 点对点聊天界面
 */
public class P2pMessageUI extends P2PMessageActivity implements P2PContract.View2 {

    /**
     * Target of the three ObjectAnimators in animateWaterLevel; it is made visible only when an
     * intimacy level is animated.
     */
    private WaveShapeView waveShapeView;

    /**
     * The two repeating animators are kept in fields so onDestroy can cancel them; the finite
     * water-level animator is not stored.
     */
    private ObjectAnimator waveShiftAnim;
    private ObjectAnimator amplitudeAnim;

    private ImageView relationIcon;

    private View addInfoView;

    private TextView addFriendButton;

    private ImageView chatBgView;

    /**
     * Assigned only through setPresenter, and it must be set before refreshRelationViews or any
     * view callback uses it.
     */
    private P2PContract.Presenter presenter;

    /**
     * Stays 0 until the first showFollowItem, so the fragment callback's isAvailable returns false
     * until then.
     */
    private int followStatus = 0;//0=不是好友 1 是好友 2 单向关注

    /**
     * Builds the session intent with the common P2P customization and stores showGift, which
     * onResume reads once to open the gift panel.
     */
    public static void start(Context context, String contactId, boolean showGift) {
        Intent intent = creatIntent(context, contactId, NimUIKit.getCommonP2PSessionCustomization(), null);
        intent.putExtra("showGift", showGift);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before the presenter is created and before refreshRelationViews,
        // which reads them and may call the presenter.
        waveShapeView = (WaveShapeView) findViewById(R.id.wsvHRelation);
        relationIcon = (ImageView) findViewById(com.netease.nim.uikit.R.id.ivRelation);
        addInfoView = findViewById(R.id.clAddInfo);
        addFriendButton = (TextView) findViewById(R.id.tvAddFriend);
        chatBgView = findViewById(R.id.ivChatBg);

        // The new instance is not kept here; presenter is assigned only in setPresenter, which
        // must have run by the next line.
        new P2PPresenter(this);
        refreshRelationViews();
        presenter.loadUserInfo(sessionId);

    }

    /**
     * Adds the big-V icon to the right of the toolbar title when the user has one. margin holds
     * one dp in pixels, so with a density of 3 the padding is 15 px and the icon is 48 by 39 px.
     * The ctb_toolbar view and its title must exist.
     */
    @Override
    public void updateUserDetail(@NonNull UserDetailInfoResponse detailInfoResponse) {
        if (detailInfoResponse.getBig_vip() != null) {
            CommonToolBar toolBar = findViewById(R.id.ctb_toolbar);
            TextView tv = toolBar.findViewById(com.velvivik.basemodule.R.id.tv_title);
            int margin = DisplayUtils.dp2px(this, 1.0f);
            tv.setCompoundDrawablePadding(5 * margin);
            Drawable icon = getResources().getDrawable(R.drawable.ic_big_vip_v2);
            // setCompoundDrawables uses the drawable's own bounds, which is why they are set
            // first.
            icon.setBounds(0, 0, 16 * margin, 13 * margin);
            // The order is left, top, right, bottom, so only the right slot is filled.
            Drawable[] drawables = {null, null, icon, null};
            tv.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    /**
     * System accounts and the user's own session hide the follow bar and relation visuals without
     * a request. Any other contact triggers presenter.loadFollowItem, whose answer arrives in
     * showFollowItem.
     */
    public void refreshRelationViews() {
        if (NeteaseUtil.isSysId(sessionId)) {
            addInfoView.setVisibility(View.GONE);
            relationIcon.setVisibility(View.INVISIBLE);
            waveShapeView.setVisibility(View.INVISIBLE);
        } else if (sessionId.equals(UserPreferences.getInstance().getUserId())) {
            addInfoView.setVisibility(View.GONE);
            if (relationIcon != null)
                relationIcon.setVisibility(View.INVISIBLE);
            if (waveShapeView != null)
                waveShapeView.setVisibility(View.INVISIBLE);
        } else {
            presenter.loadFollowItem(sessionId);
        }
    }

    /**
     * Either shows the chat background image with the chat_bg color or hides it and uses the dark
     * color. The color reaches the input panel only when the fragment is attached and its panel
     * view exists. The toolbar drawable is applied in both cases.
     */
    private void applyChatTheme(boolean showBg) {
        int color;
        if (showBg) {
            chatBgView.setVisibility(View.VISIBLE);
            color = getResources().getColor(R.color.chat_bg);
        } else {
            chatBgView.setVisibility(View.INVISIBLE);
            color = getResources().getColor(R.color.common_dark_color);
        }
        View view = findViewById(R.id.toolbar);
        if (view != null) {
            view.setBackgroundResource(R.drawable.bg_p2p_chat_head);
        }

        if (messageFragment != null
                && messageFragment.isAdded()
                && messageFragment.getInputPanel() != null
                && messageFragment.getInputPanel().getInputPannelView() != null) {
            messageFragment.getInputPanel().getInputPannelView().setBackgroundColor(color);
        }
    }

    /**
     * Applies the follow state: status 1 counts as followed, 2 gets a disabled button, and any
     * other value gets an active follow button.
     */
    @Override
    public void showFollowItem(FollowListItem response) {
        followStatus = response.getFollow_status();
        checkToolBar(followStatus == 1);
        // For a followed contact, stopPresenter runs presenter.loadCurrentUser and the follow bar
        // goes away. Relation clicks are bound only for non-system ids.
        if (response.getFollow_status() == 1) {
            //关注
            stopPresenter();
            addInfoView.setVisibility(View.GONE);
            if (!NeteaseUtil.isSysId(sessionId)) {
                bindRelationClicks();
            }

            if (messageFragment != null && messageFragment.isAdded() && messageFragment instanceof TempChatFragment)
                ((TempChatFragment) messageFragment).updateFriendState(0);

        } else {
            // Not followed: the chat background is turned off, relation visuals are hidden, and
            // the temp-chat state is requested, which may open the protect dialog in
            // showTempChatInfo.
            applyChatTheme(false);
            addInfoView.setVisibility(View.VISIBLE);
            if (followStatus == 2) {
                // Status 2: the button is greyed and made unclickable instead of getting a
                // listener.
                addFriendButton.setBackgroundResource(R.drawable.bg_radius_15_solid_gray_9d);
                addFriendButton.setClickable(false);
                addFriendButton.setText(getString(R.string.has_followed));
            } else {
                addFriendButton.setText(getString(R.string.follow));
                addFriendButton.setBackground(DrawableUtils.getDrawable(this, R.drawable.nim_bg_radius_15_solid_yellow));
                addFriendButton.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // Re-checks the field at click time, since a later showFollowItem may have
                        // moved the status to 2 while this listener stays attached.
                        if (followStatus != 2) {
                            UserFollowBean bean = new UserFollowBean();
                            bean.setUid(sessionId);
                            bean.setType(2);
                            presenter.followUser(bean);
                        }
                    }
                });
            }

            if (relationIcon != null)
                relationIcon.setVisibility(View.INVISIBLE);

            if (waveShapeView != null)
                waveShapeView.setVisibility(View.INVISIBLE);
            presenter.loadTempChatInfo(sessionId);

        }
    }

    /**
     * The chat background appears only for a big-V contact who is followed and whose NIM friend
     * extension holds a chat_bg value; that value's toString is loaded as the image URL. Any
     * missing piece, including a null friend or extension, turns the background off.
     */
    @Override
    public void showUserDetail(UserDetailInfoResponse detailInfoResponse) {
        if (detailInfoResponse.getBig_vip() == null) {//不是大v 隐藏
            applyChatTheme(false);
        } else {
            Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(sessionId);
            Object content = null;
            // content is assigned inside the condition, so it is non-null whenever the else branch
            // runs.
            if (followStatus != 1 || chatBgView == null || friend == null || friend.getExtension() == null
                    || ((content = friend.getExtension().get("chat_bg")) == null)) {
                applyChatTheme(false);
            } else {
                applyChatTheme(true);
                ImageLoader.loadUrl(chatBgView, content.toString());
            }
        }
    }

    /**
     * Only calls presenter.loadCurrentUser. It runs when the follow status becomes 1 and when
     * ChatUserUI returns updateChatBg.
     */
    private void stopPresenter() {
        if (presenter != null)
            presenter.loadCurrentUser();
    }

    /**
     * Re-runs the follow lookup whenever the base activity reports a friend change, so the bar and
     * relation visuals follow the new state.
     */
    @Override
    protected void onFriendUpdate() {
        super.onFriendUpdate();
        refreshRelationViews();

    }


    /**
     * Refusing in the protect dialog closes this chat; finishing it does nothing here.
     */
    private void showProtectDialog() {
        TempChatProtectFragment protectFragment = TempChatProtectFragment.Factory.newInstance(sessionId);
        protectFragment.setListener(new ProtectListener() {
            @Override
            public void onRefuse() {
                finish();
            }

            @Override
            public void onFinished() {

            }
        });
        protectFragment.show(getSupportFragmentManager(), "protectFragment");

    }

    /**
     * confined 1 opens the protect dialog. In every case, an attached TempChatFragment is told
     * friend state 1.
     */
    @Override
    public void showTempChatInfo(TempChatInfoResponse response) {
        if (response.getConfined() == 1) {
            showProtectDialog();
        }
        if (messageFragment != null && messageFragment.isAdded() && messageFragment instanceof TempChatFragment) {
            ((TempChatFragment) messageFragment).updateFriendState(1);
        }

    }

    /**
     * Called after a follow change succeeds: shows a toast, posts UserFollowUpdate with the item
     * id, then redraws through showFollowItem.
     */
    @Override
    public void updateFollowItem(int pos, FollowListItem item) {
        ToastUtils.showToast("操作成功");
        EventBusUtils.post(new UserFollowUpdate(item.getId()));
        showFollowItem(item);
    }


    /**
     * Both relation views share one double-click-guarded listener that opens
     * RelationDetailActivity. The relation detail is requested only when both views exist, and its
     * answer lands in showRelation.
     */
    private void bindRelationClicks() {
        if (waveShapeView != null && relationIcon != null) {
            OnNoDoubleClickListener2 listener = new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View view) {
                    startActivity(RelationDetailActivity.Companion.createIntent(P2pMessageUI.this, sessionId));
                }
            };
            relationIcon.setOnClickListener(listener);
            waveShapeView.setOnClickListener(listener);
            presenter.loadRelationDetail(sessionId);
        }

    }


    /**
     * Creates the TempChatFragment the base activity hosts. With no intent extras, finish() only
     * schedules closing, so an empty Bundle is still filled and a fragment is still returned.
     */
    @Override
    protected MessageFragment fragment() {
        Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            arguments = new Bundle();
            finish();
        }
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        TempChatFragment fragment = new TempChatFragment();
        // The callback reads followStatus when it is called, not when it is built, so it reflects
        // the latest showFollowItem.
        fragment.setProtectController(new TempChatCallback() {
            @Override
            public boolean isAvailable() {
                return followStatus == 1;
            }

            @Override
            public void onCancel() {
                // Skips the dialog once the activity is finishing or destroyed, since a fragment
                // transaction would then have no live host.
                if (!isFinishing() && !isDestroyed())
                    showProtectDialog();
            }
        });
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }


    /**
     * Ordinary relations turn intimacy into a fill ratio out of 5000: intimacy 1500 gives 0.3,
     * which computeWaterLevel maps to 0.5. Close relations show an icon instead, and a null
     * relation changes nothing.
     */
    @Override
    public void showRelation(RelationDetailResponse relationResponse) {
        if (relationResponse.getRelation() != null) {
            if (!(relationResponse.getRelation().isCloseRelation())) {
                animateWaterLevel(relationResponse.getRelation().getIntimacy() * 1.0f / 5000);
            } else {
                showRelationIcon(relationResponse.getRelation().getRelation_id());//展示CP或者闺蜜
            }
        }

    }

    private void animateWaterLevel(float waterLevel) {
        // Ratios outside 0 to 1, from intimacy above 5000 or below 0, are drawn as full.
        if (waterLevel < 0 || waterLevel > 1)
            waterLevel = 1.0f;
        else
            waterLevel = computeWaterLevel(waterLevel);
        if (waveShapeView != null) {
            waveShapeView.setVisibility(View.VISIBLE);

            // ObjectAnimator sets these values by property name, so WaveShapeView needs matching
            // setters such as setWaveShiftRatio.
            waveShiftAnim = ObjectAnimator.ofFloat(waveShapeView, "waveShiftRatio", 0f, 1f);
            waveShiftAnim.setRepeatCount(ObjectAnimator.INFINITE);
            waveShiftAnim.setDuration(1000);
            waveShiftAnim.setInterpolator(new LinearInterpolator());
            waveShiftAnim.start();

            // amplitude animation.
            // wave grows and shrinks repeatedly.
            amplitudeAnim = ObjectAnimator.ofFloat(waveShapeView, "amplitudeRatio", 0.01f, 0.05f);
            amplitudeAnim.setRepeatCount(ObjectAnimator.INFINITE);
            amplitudeAnim.setRepeatMode(ObjectAnimator.REVERSE);
            amplitudeAnim.setDuration(5000);
            amplitudeAnim.setInterpolator(new LinearInterpolator());
            amplitudeAnim.start();


            // vertical animation.
            // water level increases from 0 to the computed level
            final float finalWaterLevel = waterLevel;
            ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(waveShapeView, "waterLevelRatio", 0f, finalWaterLevel);
            // Fill time scales with the level: 0.5 takes 2500 ms, and a level of 0 gives a
            // zero-length animation.
            waterLevelAnim.setDuration((int) (5000 * waterLevel));
            waterLevelAnim.setInterpolator(new DecelerateInterpolator());
            waterLevelAnim.start();
        }

    }

    /**
     * Relation ids 1 to 3 each pick a drawable; any other id leaves the icon visible with its
     * previous image.
     */
    private void showRelationIcon(int relationType) {
        if (relationIcon != null) {
            relationIcon.setVisibility(View.VISIBLE);
            switch (relationType) {
                case 1:
                    relationIcon.setImageResource(R.drawable.ic_relation_chat_cp);
                    break;
                case 2:
                    relationIcon.setImageResource(R.drawable.ic_relation_chat_buddy);
                    break;
                case 3:
                    relationIcon.setImageResource(R.drawable.ic_relation_chat_confident);
                    break;
            }
        }

    }


    private void submitBlack(BlackListBean blackListBean) {
        presenter.addToBlackList(blackListBean);
    }

    /**
     * After the base handling, a confirm dialog asks first. Its right button sends a BlackListBean
     * for this contact, with value 1, to presenter.addToBlackList and then reports the click to
     * the Sensors Data tracker.
     */
    @Override
    protected void blackUser() {
        super.blackUser();
        DialogUtils2.showDialogWithRightClick(this, getResources().getString(R.string.report_friend_dialog_content), new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BlackListBean blackListBean = new BlackListBean();
                blackListBean.setUid(sessionId);
                blackListBean.setValue(1);
                submitBlack(blackListBean);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void showMoreAction() {
        super.showMoreAction();
        // Request code 139 ties this launch to the check in onActivityResult.
        startActivityForResult(ChatUserUI.Companion.createIntent(this, sessionId), 139);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data from that request is handled: the clear flag empties the
        // attached message list, and updateChatBg triggers stopPresenter.
        if (requestCode == 139 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra("clear", false)) {
                if (messageFragment != null && messageFragment.isAdded()) {
                    messageFragment.clearMessageList();
                }
            }
            if (data.getBooleanExtra("updateChatBg", false)) {
                stopPresenter();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before opening, so the panel opens once and not on every later resume.
        if (getIntent().getBooleanExtra("showGift", false)) {
            getIntent().putExtra("showGift", false);
            showGift();
        }
    }

    /**
     * Uses the cached NIM user info when present; otherwise it asks presenter.fetchNimUserInfo for
     * it.
     */
    @Override
    public void showGift() {
        super.showGift();
        UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(sessionId);
        if (info != null) {
            showNimUserInfo(info);
        } else {
            presenter.fetchNimUserInfo(sessionId);
        }
    }

    /**
     * Builds a personal gift panel for this one contact, with the source set to usercenter for
     * friends and stranger otherwise, and slides it into flContainer. Its release callback removes
     * it again. A null userInfo does nothing.
     */
    @Override
    public void showNimUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            String source = NeteaseUtil.isFriend(userInfo.getAccount()) ? "usercenter" : "stranger";

            CommonGiftFragment giftFragment = CommonGiftFragment.newInstance("", CommonGiftFragment.TYPE_PERSONAL, source);
            ArrayList<GiftUserBean> list = new ArrayList<>();
            GiftUserBean userInfo1 = new GiftUserBean();
            userInfo1.setAvatar(userInfo.getAvatar());
            userInfo1.setCharacterName("");
            userInfo1.setNickName(userInfo.getName());
            userInfo1.setUid(sessionId);
            list.add(userInfo1);
            giftFragment.setGiftUsers(list, "", "");
            giftFragment.setCallback(new Releasable() {
                @Override
                public void release() {
                    FragmentUtils.remove(giftFragment);
                }
            });
            FragmentUtils.add(getSupportFragmentManager(), giftFragment, com.netease.nim.uikit.R.id.flContainer, R.anim.anim_slide_up_with_alpha, R.anim.anim_slide_down_with_alpha);


        }
    }

    @Override
    public void setPresenter(P2PContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    /**
     * Disposes the presenter's requests and stops the two wave animators, which repeat infinitely
     * until cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.dispose();
        if (waveShiftAnim != null) waveShiftAnim.cancel();
        if (amplitudeAnim != null) amplitudeAnim.cancel();
    }

    /**
     * Maps a fill ratio piecewise and lifts small values: 0 stays 0, 0.1 becomes 0.32, 0.3 becomes
     * 0.5, 0.8 stays 0.8 and 0.9 becomes 0.865, with the pieces meeting at 0.3 and 0.8. Exactly
     * 1.0 returns 1.0, while values just below 1 approach 0.93.
     */
    private float computeWaterLevel(float percent) {
        if (percent == 0) {
            return 0f;
        } else if (percent <= 0.3f) {
            percent = 0.9f * percent + 0.23f;
        } else if (percent <= 0.8f) {
            percent = 0.5f + 0.6f * (percent - 0.3f);
        } else if (percent < 1.0f) {
            percent = 0.8f + 0.65f * (percent - 0.8f);
        } else {
            return 1.0f;
        }
        return percent;
    }
}
