/*
 * Runs the gift panel shown over a room or profile page. The panel is built in three stages:
 * initView binds views and click listeners, initData reads the arguments and asks GiftPresenter
 * for the gift list, and showGiftList builds one tab and one list fragment per gift type. Taps
 * flow back through fragmentListener into onGiftSelected. The chosen gift, receiver, amount and
 * current tab type are kept in fields that the send button reads to call presentProp or
 * presentLiveProp. The presenter reports back through the GiftContractView callbacks, which
 * refresh the balance, the tabs, the energy bar and its broadcast ticker. Energy pushes are
 * applied only while energyGiftBoxId matches the box id they carry. Dismissing the panel plays a
 * slide-down animation and then calls Releasable.release.
 */
package com.zalranor.detective.module.game.gaming.giftfragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.common.CommonAdapter;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.GiftItemBean;
import com.zalranor.detective.model.source.bean.GiftUserBean;
import com.zalranor.detective.model.source.bean.PresentPropGiftBean;
import com.zalranor.detective.model.source.response.GiftEnergyProgressInfo;
import com.zalranor.detective.model.source.response.GiftEnergyProgressResponse;
import com.zalranor.detective.model.source.response.GiftEnergyRewardInfo;
import com.zalranor.detective.model.source.response.GiftEnergyWinner;
import com.zalranor.detective.model.source.response.GiftListResponse;
import com.zalranor.detective.model.source.response.GiftTypeResponse;
import com.zalranor.detective.model.source.response.LivePropPresentResponse;
import com.zalranor.detective.module.game.gaming.giftfragment.giftlist.CommonGiftListFragment;
import com.zalranor.detective.module.game.gaming.giftfragment.giftlist.GiftItemCallback;
import com.zalranor.detective.module.game.product.walet.ProductActivity;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.zalranor.detective.view.traditional.TransClipPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/**
 * Fragment that acts as the view side of GiftContract; every call to the presenter goes through
 * the presenter field, which only setPresenter assigns.
 */
public class CommonGiftFragment extends BaseFragment implements GiftContract.GiftContractView {
    /**
     * Values of the "type" argument; the send button calls presentProp for TYPE_PERSONAL and
     * presentLiveProp for TYPE_GROUP.
     */
    public static int TYPE_PERSONAL = 1;
    public static int TYPE_GROUP = 2;

    /**
     * Sentinel for currentTabType before any tab has been selected; the first loadGiftList call
     * passes it as-is.
     */
    public static int NO_TYPE = -99;

    private View backgroundView;

    /**
     * Current gift receiver; null means none is chosen. It is set by setGiftUsers and by the
     * receiver popup, and onGiftSelected replaces it with the first real user when a
     * single-user-only gift meets the all-mic target.
     */
    private GiftUserBean selectedUser = null;

    /**
     * One list fragment per entry of giftTypes, in the same order, so a pager position is also an
     * index into giftTypes; countdowns and send results are forwarded to every entry.
     */
    private List<CommonGiftListFragment> giftFragments = new ArrayList<>();
    private MagicIndicator magicIndicator;
    private ViewPager giftPager;//礼物页

    private GiftAmountPPW amountPopup;
    private TextView diamondsView;

    private TextView giftAmountView;
    private View giftAmountLayout;

    private View desInfoLayout;
    private TextView receiverNameView;
    private TextView weekStarInfoView;
    private View giftContainerView;
    private TextView giftDesViewText;
    private LinearLayout desAndStarLayout;
    private ImageView weekStarView;

    /**
     * Released when the dismiss animation ends, or at once if the fragment is not added.
     */
    private Releasable callback;
    private TextView presentView;
    private TextView topUpView;

    /**
     * Set when the "from" argument is "usercenter" or "stranger"; only then does a successful send
     * show a toast.
     */
    private boolean isFromStranger;
    private FrameLayout purchaseLayout;
    private ImageView presentAvatarView;
    private View firstRechargeView;

    /**
     * Private copy of the list passed to setGiftUsers; the receiver popup and getFirstRealUser
     * read from it.
     */
    private List<GiftUserBean> userList;
    /**
     * Null until the first tab build; setFromSource clears it so the next showGiftList rebuilds
     * the tabs from the response.
     */
    private List<GiftTypeResponse> giftTypes;

    /**
     * Balance shown in diamondsView; overwritten by the list response, by each send result and by
     * onGiftTimeout.
     */
    private long diamonds = 0L;
    private String roomId = "";
    private String fromSource = "";

    private GiftPresenter presenter;
    private GiftStreamListener sendListener;

    private int giftType;//礼物类型

    private int highlightColor = Color.parseColor("#FED100");

    /**
     * Type value of the visible tab. The bag tab appended in showGiftList has type -1, and every
     * send passes 1 for it and 0 for any other tab.
     */
    private int currentTabType = NO_TYPE;

    private View energyLayout;
    private ProgressBar energyProgressBar;
    private TextView energyProgressView;
    private TextView energyProgressTotalView;
    private ImageView energyOneView;
    private ImageView energyTwoView;
    private ImageView energyThreeView;
    private ImageView energyRankView;
    /**
     * Id of the selected gift, or -1 when none is selected. Energy pushes are matched against it
     * by gift_box_id, and setupGiftFragments passes it to the current tab as the gift to
     * preselect.
     */
    private int energyGiftBoxId = -1;
    private GiftItemBean selectedGift;
    /**
     * Avatar URLs of at most three recent winners, oldest first.
     */
    private ArrayList<String> winnerAvatars = new ArrayList<>();
    /**
     * Position of the broadcast item overwritten next once the flipper already holds five items;
     * it counts down and wraps to the last child.
     */
    private int broadcastIndex = 0;
    private ViewFlipper broadcastFlipper;
    /**
     * Deep-link targets filled in by showEnergyProgressDetail and opened from the energy views.
     */
    private String luckyUri;
    private String rankUri;

    /**
     * Grid adapter that holds the highlighted gift, kept so the highlight can be moved or cleared
     * when the selection moves to another tab.
     */
    private GiftGridViewAdapter selectedGridAdapter;

    /**
     * Stores the room id, panel type and source under the keys that initData reads back, with
     * defaults TYPE_PERSONAL, "normal" and an empty room id.
     */
    public static CommonGiftFragment newInstance(String roomId, int type, String from_source) {
        CommonGiftFragment commonGiftFragment = new CommonGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("from", from_source);
        bundle.putString("roomId", roomId);
        commonGiftFragment.setArguments(bundle);
        return commonGiftFragment;
    }

    /**
     * Has an effect only when arguments already exist. Clearing giftTypes makes the next
     * showGiftList take its first branch and rebuild the tabs.
     */
    public void setFromSource(String fromSource) {
        if (getArguments() != null) {
            getArguments().putString("from", fromSource);
            giftTypes = null;
        }
    }


    /**
     * 背景变暗
     */
    private void animateBackgroundAlpha(int startProgress, int endProgress) {
        // Fades the dimming background by animating its drawable alpha over 200 ms; 0 to 255
        // darkens and 255 to 0 clears. It does nothing before initView or when the view has no
        // background.
        if (backgroundView != null && backgroundView.getBackground() != null) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(backgroundView.getBackground(), "alpha", startProgress, endProgress);
            objectAnimator.setDuration(200);
            objectAnimator.start();
        }
    }


    /**
     * Hides the panel. When the fragment is attached, it drops the grid highlight reference, fades
     * the background and slides the visible panels down, releasing the callback when the animation
     * ends. When detached, no views can be animated, so it releases right away.
     */
    private void dismissGiftPanel() {
        if (isAdded()) {
            selectedGridAdapter = null;
            animateBackgroundAlpha(255, 0);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_down_with_alpha);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (callback != null) {
                        callback.release();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            giftContainerView.startAnimation(animation);
            // The description and energy panels are animated only when visible, so hidden panels
            // do not flash during the exit.
            if (desInfoLayout.getVisibility() == View.VISIBLE) {
                desInfoLayout.startAnimation(animation);
            }
            if (energyLayout.getVisibility() == View.VISIBLE) {
                energyLayout.startAnimation(animation);
            }
        } else {
            if (callback != null) {
                callback.release();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gift_viewpager_layout_new;
    }

    @Override
    protected void initView(View mView) {
        // Binds views and listeners only; nothing here reads arguments or contacts the presenter,
        // which initData does afterwards.
        backgroundView = mView.findViewById(R.id.v_bg_pop);

        energyLayout = mView.findViewById(R.id.clEnergy);
        energyProgressView = mView.findViewById(R.id.tvEnergyProgress);
        energyProgressTotalView = mView.findViewById(R.id.tvEnergyProgressTotal);
        energyProgressBar = mView.findViewById(R.id.pbEnergyProgress);
        energyOneView = mView.findViewById(R.id.ivEnergyOne);
        energyTwoView = mView.findViewById(R.id.ivEnergyTwo);
        energyThreeView = mView.findViewById(R.id.ivEnergyThree);
        energyRankView = mView.findViewById(R.id.ivEnergyRank);
        broadcastFlipper = mView.findViewById(R.id.vfEnergyBroadcast);
        magicIndicator = mView.findViewById(R.id.indicator);
        giftContainerView = mView.findViewById(R.id.ll_gift_view_container);
        View gift_container_bg_view = mView.findViewById(R.id.v_bg);
        giftPager = mView.findViewById(R.id.vp_gift);
        topUpView = mView.findViewById(R.id.tv_top_up);
        firstRechargeView = mView.findViewById(R.id.ivFirstRecharge);
        receiverNameView = mView.findViewById(R.id.tv_name_two);
        // dp2Px is the pixel size of one dp, so 10 * dp2Px is 10 dp; at a density of 3 that is 30
        // px of extra touch area around the short receiver name.
        int dp2Px = DisplayUtils.dp2px(getHostContext(), 1);
        ClickUtils.expandClickArea(receiverNameView, 0, 10 * dp2Px, 5 * dp2Px, 10 * dp2Px);
        presentAvatarView = mView.findViewById(R.id.iv_present_avatar);
        giftDesViewText = mView.findViewById(R.id.tvGiftDes);
        weekStarInfoView = mView.findViewById(R.id.tvWeekStarInfo);
        desInfoLayout = mView.findViewById(R.id.llDesInfo);
        desAndStarLayout = mView.findViewById(R.id.llDesAndStar);
        weekStarView = mView.findViewById(R.id.ivWeekStar);
        // Tapping either the avatar or the name opens the receiver picker.
        OnNoDoubleClickListener2 listener = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                showReceiverPopup();
            }
        };
        presentAvatarView.setOnClickListener(listener);
        receiverNameView.setOnClickListener(listener);

        // One listener serves the energy widgets and the panel background, branching on view id. A
        // tap on the background dismisses the panel.
        OnNoDoubleClickListener2 energyListener = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Broadcast, reward and winner views open luckyUri and the rank icon opens
                // rankUri; both URIs come from the last showEnergyProgressDetail call.
                switch (v.getId()) {
                    case R.id.vfEnergyBroadcast:
                    case R.id.tvEnergyReward:
                    case R.id.ivEnergyRewardArrow:
                    case R.id.ivEnergyOne:
                    case R.id.ivEnergyTwo:
                    case R.id.ivEnergyThree:
                        var sLucky = new DeepLinkHandler();
                        sLucky.handleUri(luckyUri, getHostContext());
                        break;
                    case R.id.ivEnergyRank:
                        var sRank = new DeepLinkHandler();
                        sRank.handleUri(rankUri, getHostContext());
                        break;
                    case R.id.v_bg:
                        dismissGiftPanel();
                        break;
                }
            }
        };
        energyOneView.setOnClickListener(energyListener);
        energyTwoView.setOnClickListener(energyListener);
        energyThreeView.setOnClickListener(energyListener);
        energyRankView.setOnClickListener(energyListener);
        broadcastFlipper.setOnClickListener(energyListener);
        mView.findViewById(R.id.tvEnergyReward).setOnClickListener(energyListener);
        mView.findViewById(R.id.ivEnergyRewardArrow).setOnClickListener(energyListener);
        gift_container_bg_view.setOnClickListener(energyListener);

        // Shared by the top-up label, the first-recharge badge and the balance area. It first
        // hides the badge and clears its preference flag through onCountDownFinished, then opens
        // the product screen with a source label.
        OnNoDoubleClickListener2 rechargeListener = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                onCountDownFinished();
                startActivity(ProductActivity.createIntent(v.getContext(), "礼物面板_充值按钮"));
            }
        };
        topUpView.setOnClickListener(rechargeListener);
        firstRechargeView.setOnClickListener(rechargeListener);
        presentView = mView.findViewById(R.id.tv_present);
        presentView.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.bg_right_radius_15_solid_yellwo));
        purchaseLayout = mView.findViewById(R.id.fl_purchase);
        giftAmountLayout = mView.findViewById(R.id.ll_gift_amount);
        giftAmountView = mView.findViewById(R.id.tv_gift_amount);
        diamondsView = mView.findViewById(R.id.tv_diamonds);
        purchaseLayout.setOnClickListener(rechargeListener);
        // Opens the preset amount list above the amount field.
        giftAmountLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                //送礼数量选择
                showAmountPopup();
            }
        });
        ClickUtils.applyPressedViewScale(weekStarView, firstRechargeView, energyRankView);
    }

    /**
     * Does nothing unless attached. The popup and its listener are built once and reused; a preset
     * writes its number into the amount field, and the custom entry opens the free-input dialog.
     */
    private void showAmountPopup() {
        if (!isAdded()) {
            return;
        }
        if (amountPopup == null) {
            amountPopup = new GiftAmountPPW(getActivity());
            amountPopup.setListener(new GiftAmountPPW.OnAmountSelectListener() {
                @Override
                public void onCustomAmountClick() {
                    amountPopup.dismiss();
                    showCustomAmountDialog();
                }

                @Override
                public void onAmountSelected(int amount) {
                    giftAmountView.setText(String.valueOf(amount));
                    amountPopup.dismiss();
                }
            });
            // Negative offset lifts the popup 10 dp above its anchor.
            amountPopup.setOffsetY(-DisplayUtils.dp2px(getActivity(), 10));
        }
        amountPopup.setPopupGravity(Gravity.TOP);
        amountPopup.showPopupWindow(giftAmountLayout);
    }

    /**
     * Digits only and at most four characters, so the largest amount typed is 9999. The text is
     * stored as typed and parsed only when the gift is sent.
     */
    private void showCustomAmountDialog() {
        FloatEditorConfig config = new FloatEditorConfig.Builder().setHintRes(R.string.please_input_gift_cnt).setTitleRes(R.string.present_gift)
                .setSubmitTextRes(R.string.confirm).setMaxLength(4).setInputType(InputType.TYPE_CLASS_NUMBER).build();

        FloatEditorDialog.start(getActivity(), config, new FloatEditorCallback() {
            @Override
            public void onSubmit(String text) {
                // An empty submission leaves the field empty; at send time the parse then fails
                // and the amount falls back to 1.
                giftAmountView.setText(text);
            }
        });
    }


    /**
     * The receiver of release() once the panel has been dismissed.
     */
    public void setCallback(Releasable callback) {
        this.callback = callback;
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    /**
     * Acts only while the first-recharge badge is visible: it turns off the stored flag and hides
     * the badge, so a repeat call changes nothing. Besides the contract, the recharge listener
     * also calls it.
     */
    @Override
    public void onCountDownFinished() {
        if (firstRechargeView.getVisibility() == View.VISIBLE) {
            UserPreferences.getInstance().setRechargeLive(false);
            firstRechargeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs the arguments set by newInstance, since getArguments() is read without a null check.
     * It also needs the presenter field filled before the first presenter call further down.
     */
    @Override
    protected void initData() {
        // The new presenter is not kept here; the field is written only in setPresenter, and the
        // presenter calls below rely on it already being set.
        new GiftPresenter(this);
        animateBackgroundAlpha(0, 255);
        giftType = getArguments().getInt("type", TYPE_PERSONAL);
        roomId = getArguments().getString("roomId", "");
        fromSource = getArguments().getString("from", "normal");
        // Reports the visit as from the user info page when no room id was given, and from the
        // gaming room otherwise.
        AnalyticsTracker.trackGiftListVisit(TextUtils.isEmpty(roomId) ? "userInfoPage" : "gamingRoom", UserPreferences.getInstance().getLevel(), roomId);
        if (fromSource.equals("usercenter") || fromSource.equals("stranger")) {
            isFromStranger = true;
        }
        // When the stored recharge flag is on, the badge is shown and a refresh is scheduled 8000
        // ms ahead; otherwise the badge stays invisible but keeps its space.
        if (UserPreferences.getInstance().isRechargeLive()) {
            firstRechargeView.setVisibility(View.VISIBLE);
            presenter.scheduleEnergyRefresh(8000L);
        } else {
            firstRechargeView.setVisibility(View.INVISIBLE);
        }
        if (UserPreferences.getInstance().isFirstRecharge()) {
            topUpView.setText(StringHelper.getResourceString(R.string.recharge));
        } else {
            topUpView.setText(StringHelper.getResourceString(R.string.first_recharge_gift));
        }
        // Emptying the list before the request lets showGiftList see zero fragments and rebuild
        // the pages when tab types are already cached.
        giftFragments.clear();
        presenter.loadGiftList(fromSource, currentTabType);
        updateDiamondsView();


        // Send button. It checks in order that a gift is chosen, a receiver with a uid is set, and
        // a count-limited gift still has stock, then routes by panel type.
        presentView.setOnClickListener(new OnNoDoubleClickListener2(5) {
            @Override
            public void onNoDoubleClick(View v) {

                // Reads the field once into a local so every later check and the request use the
                // same gift, even if the selection changes meanwhile.
                GiftItemBean selectedGift = CommonGiftFragment.this.selectedGift;
                if (selectedGift != null) {
                    if (selectedUser == null || TextUtils.isEmpty(selectedUser.getUid())) {
                        ToastUtils.showToastResId(R.string.please_select_gift_receiver);
                        return;
                    }
                    // Falls back to 1 when the field does not parse, e.g. "" or "abc" give 1 and
                    // "12" gives 12.
                    int amount = 1;
                    try {
                        amount = Integer.parseInt(giftAmountView.getText().toString());
                    } catch (NumberFormatException ignore) {
                    }
                    if (selectedGift == null) {
                        ToastUtils.showToastResId(R.string.not_found_presented_gift);
                        return;
                    }
                    String svga = selectedGift.getGift_sender_svga();
                    // Price type 3 gifts are limited by a count; with a count of 0 or less the
                    // send stops with a toast. The same type also refreshes the free-gift
                    // countdown in showPresentResult.
                    if (selectedGift.getPrice_info().getType() == 3) {
                        if (selectedGift.getCnt() <= 0) {
                            ToastUtils.showToastResId(R.string.time_not_enough);
                            return;
                        }
                    }
                    if (giftType == TYPE_PERSONAL) {
                        var present = new PresentPropGiftBean(selectedUser.getUid(), String.valueOf(selectedGift.getId()),
                                amount, roomId, currentTabType != -1 ? 0 : 1);
                        presenter.presentProp(present, svga, selectedGift.getPrice_info().getType());
                    } else if (giftType == TYPE_GROUP) {
                        // For the all-mic target the uid is null and "1" is passed in its place; a
                        // single-user-only gift gets a toast and no request is sent.
                        if (selectedUser.isAllMicTarget()) {
                            if (selectedGift.getOnly_to_single_user() == 1) {
                                ToastUtils.showToastResId(R.string.gift_not_support_all);
                                return;
                            }
                            presenter.presentLiveProp(roomId, null, selectedGift.getId(), amount, "1", svga, currentTabType != -1 ? 0 : 1, selectedGift.getPrice_info().getType());
                        } else {
                            // Single receiver: its uid is sent and the all-mic argument is null.
                            presenter.presentLiveProp(roomId, selectedUser.getUid(), selectedGift.getId(), amount, null, svga, currentTabType != -1 ? 0 : 1, selectedGift.getPrice_info().getType());
                        }
                    }
                } else {
                    // Reached when no gift is selected.
                    ToastUtils.showToastResId(R.string.please_select_gift);
                }
            }
        });
    }

    @Override
    public void showCountDown(int count) {
        for (CommonGiftListFragment f : giftFragments) {
            f.updateCount(count);
        }
    }

    /**
     * Null guard keeps this safe before initView has bound the balance label.
     */
    private void updateDiamondsView() {
        if (diamondsView != null) {
            diamondsView.setText(String.valueOf(diamonds));
        }
    }

    /**
     * Returns the first entry that is not the all-mic target, or null. For example, [allMic, A, B]
     * gives A and [allMic] gives null.
     */
    private GiftUserBean getFirstRealUser() {
        if (userList != null && !userList.isEmpty()) {
            for (GiftUserBean userBean : userList) {
                if (!userBean.isAllMicTarget()) {
                    return userBean;
                }
            }
        }
        return null;
    }

    //-------------------------------------------------------energy start
    private void resetEnergyState(int giftId) {
        presenter.connectStream();
        presenter.loadEnergyProgress(giftId);
        energyProgressView.setText("");
        energyProgressTotalView.setText("");
        energyProgressBar.setProgress(0);
        energyOneView.setVisibility(View.GONE);
        energyTwoView.setVisibility(View.GONE);
        energyThreeView.setVisibility(View.GONE);
        winnerAvatars.clear();
    }

    /**
     * Shows one avatar slot per stored winner, up to three, and hides the rest. Because the list
     * is capped at three, the default case covers exactly three.
     */
    private void updateWinnerAvatars() {
        switch (winnerAvatars.size()) {
            case 0:
                energyOneView.setVisibility(View.GONE);
                energyTwoView.setVisibility(View.GONE);
                energyThreeView.setVisibility(View.GONE);
                break;
            case 1:
                energyOneView.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleUrl(energyOneView, winnerAvatars.get(0));
                energyTwoView.setVisibility(View.GONE);
                energyThreeView.setVisibility(View.GONE);
                break;
            case 2:
                energyOneView.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleUrl(energyOneView, winnerAvatars.get(0));
                energyTwoView.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleUrl(energyTwoView, winnerAvatars.get(1));
                energyThreeView.setVisibility(View.GONE);
                break;
            default:
                energyOneView.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleUrl(energyOneView, winnerAvatars.get(0));
                energyTwoView.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleUrl(energyTwoView, winnerAvatars.get(1));
                energyThreeView.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleUrl(energyThreeView, winnerAvatars.get(2));
                break;
        }
    }

    /**
     * Changes texts and the maximum only when they differ, to avoid redundant relayouts. The
     * progress animates on API 24 and above, where setProgress(int, boolean) exists. For example,
     * total 100 and value 40 shows "40", "100" and a bar at 40 percent.
     */
    private void updateEnergyProgress(int total, int value) {
        if (!energyProgressView.getText().equals(String.valueOf(value))) {
            energyProgressView.setText(String.valueOf(value));
        }
        if (!energyProgressTotalView.getText().equals(String.valueOf(total))) {
            energyProgressTotalView.setText(String.valueOf(total));
        }
        if (energyProgressBar.getMax() != total) {
            energyProgressBar.setMax(total);
        }
        if (Build.VERSION.SDK_INT > 23) {
            energyProgressBar.setProgress(value, true);
        } else {
            energyProgressBar.setProgress(value);
        }
    }

    /**
     * Live push. It is applied only while the energy panel is visible and the push is for the
     * selected box. Each new winner is appended, and once three are kept the oldest is dropped
     * first: [a, b, c] plus d becomes [b, c, d].
     */
    @Override
    public void showEnergyProgress(GiftEnergyProgressInfo info) {
        if (energyLayout.getVisibility() == View.VISIBLE && energyGiftBoxId == info.getGift_box_id()) {
            updateEnergyProgress(info.getTarget_progress(), info.getProgress());
            if (!info.getWinner().isEmpty()) {
                for (GiftEnergyWinner winner : info.getWinner()) {
                    if (winnerAvatars.size() < 3) {
                        winnerAvatars.add(winner.getAvatar());
                    } else {
                        winnerAvatars.remove(0);
                        winnerAvatars.add(winner.getAvatar());
                    }
                }
                updateWinnerAvatars();
            }
        }
    }

    /**
     * Full snapshot for the selected box. The URIs are stored even when the snapshot is for
     * another box; the bar, the broadcast list and the winner slots are refreshed only on a match.
     */
    @Override
    public void showEnergyProgressDetail(GiftEnergyProgressResponse response) {
        luckyUri = response.getLucky_uri();
        rankUri = response.getRank_uri();
        if (energyLayout.getVisibility() == View.VISIBLE && energyGiftBoxId == response.getGift_box_id()) {
            updateEnergyProgress(response.getTarget_progress(), response.getProgress());
            showBroadcasts(response.getPrev_open());
            // Fills only the free slots up to three and never displaces existing avatars, unlike
            // the push handler.
            for (GiftEnergyWinner winner : response.getWinner()) {
                if (winnerAvatars.size() < 3) {
                    winnerAvatars.add(winner.getAvatar());
                }
            }
            updateWinnerAvatars();
        }
    }

    /**
     * Single reward push, ignored unless the energy panel is visible and the push is for the
     * selected box.
     */
    @Override
    public void showEnergyReward(GiftEnergyRewardInfo info) {
        if (energyLayout.getVisibility() != View.VISIBLE || energyGiftBoxId != info.getGift_box_id()) {
            return;
        }
        //显示广播
        if (broadcastFlipper.getChildCount() < 5) {
            var itemView = LayoutInflater.from(getHostContext()).inflate(R.layout.item_gift_energy_broadcast, null);
            bindBroadcastView(info, itemView);
            broadcastFlipper.addView(itemView);
        } else {
            if (broadcastIndex <= 0) {
                if (broadcastFlipper.getChildCount() > 0) {
                    broadcastIndex = broadcastFlipper.getChildCount() - 1;
                    var itemView = broadcastFlipper.getChildAt(broadcastIndex);
                    bindBroadcastView(info, itemView);
                }
            } else {
                --broadcastIndex;
                if (broadcastFlipper.getChildAt(broadcastIndex) != null) {
                    var itemView = broadcastFlipper.getChildAt(broadcastIndex);
                    bindBroadcastView(info, itemView);
                }
            }
        }
    }

    /**
     * Stops the ticker before removing its items, so no flip is attempted on an empty flipper.
     */
    private void clearBroadcasts() {
        broadcastFlipper.stopFlipping();
        broadcastFlipper.removeAllViews();
    }

    /**
     * Rebuilds the ticker from a snapshot list. Existing items are removed only when the flipper
     * is currently flipping; each info is then inflated and added, and flipping is started.
     */
    private void showBroadcasts(List<GiftEnergyRewardInfo> infoList) {
        if (!isAdded()) {
            return;
        }
        if (broadcastFlipper.isFlipping()) {
            clearBroadcasts();
        }

        for (GiftEnergyRewardInfo info : infoList) {
            var itemView = LayoutInflater.from(getHostContext()).inflate(R.layout.item_gift_energy_broadcast, null);
            bindBroadcastView(info, itemView);
            broadcastFlipper.addView(itemView);
        }
        broadcastFlipper.startFlipping();
    }

    /**
     * Fills one ticker row with the winner avatar and the message parsed as HTML; a null row is
     * skipped.
     */
    private void bindBroadcastView(GiftEnergyRewardInfo info, View itemView) {
        if (itemView != null) {
            ImageView avatarView = itemView.findViewById(R.id.ivAvatar);
            ImageLoader.loadCircleUrl(avatarView, info.getAvatar());
            TextView tv = itemView.findViewById(R.id.tvBody);
            tv.setText(com.zzhoujay.html.Html.fromHtml(info.getMsg()));
        }
    }


    //-------------------------------------------------------energy end
    private void resetGiftSelection() {
        energyGiftBoxId = -1;
        selectedGift = null;
        if (selectedGridAdapter != null) {
            selectedGridAdapter.selectGift(energyGiftBoxId);
            selectedGridAdapter = null;
        }

        energyLayout.setVisibility(View.GONE);
        desInfoLayout.setVisibility(View.GONE);

        presenter.disconnectStream();
    }

    /**
     * Called when a grid item is tapped. A tap on the gift already selected does nothing, because
     * the id matches and selectedGift is set; any other gift resets the amount to "1". A
     * single-user-only gift with the all-mic receiver moves the receiver to the first real user,
     * or to none. Energy gifts, whose extra type is 1, show the energy bar, and others show the
     * description panel.
     */
    private void onGiftSelected(GiftItemBean gift, GiftGridViewAdapter adapter) {
        if (energyGiftBoxId != gift.getId() || selectedGift == null) {
            giftAmountView.setText("1");
            selectedGift = gift;
            AnalyticsTracker.trackGiftClick(UserPreferences.getInstance().getLevel(), String.valueOf(gift.getId()));
            if (selectedUser != null && selectedUser.isAllMicTarget() && gift.getOnly_to_single_user() == 1) {
                ToastUtils.showToastResId(R.string.gift_not_support_all);
                selectedUser = getFirstRealUser();
                updateReceiverView(selectedUser);
            }
            if (gift.getExtra() != null && gift.getExtra().getType() == 1) {
                energyLayout.setVisibility(View.VISIBLE);
                desInfoLayout.setVisibility(View.GONE);
                resetEnergyState(gift.getId());
            } else {
                presenter.disconnectStream();
                energyLayout.setVisibility(View.GONE);
                updateGiftDescription(gift);
            }

            // Recorded after the panels are set up, so energy pushes for this gift are matched
            // from now on.
            energyGiftBoxId = gift.getId();

            // When the selection moves to a different grid adapter, the previous one is also
            // handed the new id. resetGiftSelection uses the same call with -1 to clear a grid.
            if (selectedGridAdapter != null && selectedGridAdapter != adapter) {
                selectedGridAdapter.selectGift(gift.getId());
                adapter.selectGift(gift.getId());
            } else {
                adapter.selectGift(gift.getId());
            }
            selectedGridAdapter = adapter;
        }
    }

    /**
     * Fills the description panel for a non-energy gift. emptyCount adds 1 for a missing
     * description and 1 for missing star info on a gift that is not the current star. Only when
     * both are missing (count 2) is the panel made INVISIBLE; it stays in the layout rather than
     * collapsing.
     */
    private void updateGiftDescription(GiftItemBean gift) {
        if (gift == null || desInfoLayout == null || !isAdded()) {
            return;
        }
        // counts the empty parts: description and star info
        int emptyCount = 0;
        // Without a button URI the week-star icon is hidden and the text is centered; with one,
        // the icon opens that URI.
        if (TextUtils.isEmpty(gift.getDescription_btn_uri())) {
            desAndStarLayout.setGravity(Gravity.CENTER);
            weekStarView.setVisibility(View.GONE);
        } else {
            weekStarView.setVisibility(View.VISIBLE);
            weekStarView.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (!TextUtils.isEmpty(gift.getDescription_btn_uri())) {
                        var sLucky = new DeepLinkHandler();
                        sLucky.handleUri(gift.getDescription_btn_uri(), getHostContext());
                    }
                }
            });
            desAndStarLayout.setGravity(Gravity.CENTER_VERTICAL);
        }
        if (TextUtils.isEmpty(gift.getDescription())) {
            giftDesViewText.setVisibility(View.GONE);
            emptyCount = 1;
        } else {
            giftDesViewText.setVisibility(View.VISIBLE);
            giftDesViewText.setText(gift.getDescription());
        }

        String starInfo = gift.getStar_info();

        // The current week-star gift always shows its star line, in smaller text. The wording
        // depends on whether a receiver is selected, with the gift name highlighted in
        // highlightColor.
        if (gift.getIs_current_star() == 1) {
            giftDesViewText.setTextSize(10);
            weekStarInfoView.setVisibility(View.VISIBLE);
            if (selectedUser != null) {
                weekStarInfoView.setText(StringHelper.getResourceString(R.string.send));
                weekStarInfoView.append(" ");
                weekStarInfoView.append(StringHelper.applySpan(gift.getName(), new ForegroundColorSpan(highlightColor)));
                weekStarInfoView.append(StringHelper.getResourceString(R.string.gift_send_help1));
                weekStarInfoView.append(StringHelper.applySpan(StringHelper.getResourceString(R.string.next_week) + gift.getName() + StringHelper.getResourceString(R.string.gift_title), new ForegroundColorSpan(highlightColor)));
            } else {
                weekStarInfoView.setText(StringHelper.getResourceString(R.string.gift_send_help2));
            }
        } else if (TextUtils.isEmpty(starInfo)) {
            giftDesViewText.setTextSize(12);
            weekStarInfoView.setVisibility(View.GONE);
            emptyCount++;
        } else {
            giftDesViewText.setTextSize(10);
            weekStarInfoView.setVisibility(View.VISIBLE);
            weekStarInfoView.setText(gift.getName() + StringHelper.getResourceString(R.string.gift_from) + "「");
            weekStarInfoView.append(StringHelper.applySpan(starInfo, new ForegroundColorSpan(highlightColor)));
            weekStarInfoView.append("」");
            weekStarInfoView.append(StringHelper.getResourceString(R.string.gift_title2));
        }
        if (emptyCount == 2) {
            desInfoLayout.setVisibility(View.INVISIBLE);
        } else {
            desInfoLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds a new receiver popup on each open. If the selected gift is single-user-only, the
     * all-mic entry is left out of the list. Picking a row sets selectedUser, updates the header
     * and closes the popup, which opens below the receiver name.
     */
    private void showReceiverPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.gift_presente_popupwindow_layout, null);
        RecyclerView recyclerView = popupView.findViewById(R.id.rv_users);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The selection is read once, so the filter below uses a single snapshot.
        GiftItemBean gift = selectedGift;

        ArrayList<GiftUserBean> userCopy = new ArrayList<>();
        if (userList != null) {
            for (GiftUserBean giftUserBean : userList) {
                //过滤全加麦时单点礼物
                if (gift != null && gift.getOnly_to_single_user() == 1 && giftUserBean.isAllMicTarget()) {
                    continue;
                }
                userCopy.add(giftUserBean);
            }
        }

        var popAdapter = new PopupWindowAdapter(R.layout.popup_recycler_view_item_layout, userCopy);
        if (selectedUser != null) {
            popAdapter.setSelectedUid(selectedUser.getUid());
        }
        recyclerView.setAdapter(popAdapter);

        popAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedUser = (GiftUserBean) adapter.getData().get(position);
                popAdapter.setSelectedUid(selectedUser.getUid());
                updateReceiverView(selectedUser);
                popupWindow.dismiss();
            }
        });

        popupWindow.showAsDropDown(receiverNameView, 0, 0, Gravity.BOTTOM);
    }

    /**
     * Draws the receiver header. The all-mic target hides the avatar and shows the all-mic label
     * in yellow; a real user shows the avatar, the nickname and, if present, the character name in
     * parentheses. Null shows the not-selected label.
     */
    private void updateReceiverView(GiftUserBean giftUserBean) {
        if (giftUserBean != null) {
            if (giftUserBean.isAllMicTarget()) {
                //如果是全加麦，则收礼者为全体麦上用户，隐藏头像
                presentAvatarView.setVisibility(View.GONE);
                receiverNameView.setText(StringHelper.getResourceString(R.string.all_mic_user));
                // getResources() needs an attached fragment, so the color is applied only while
                // added.
                if (isAdded()) {
                    receiverNameView.setTextColor(getResources().getColor(R.color.yellow_v2));
                }
            } else {
                //普通用户
                presentAvatarView.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleUrlWithPlaceholder(presentAvatarView, giftUserBean.getAvatar(), R.drawable.ic_default_oval_avatar);
                receiverNameView.setText(giftUserBean.getNickName());
                if (!TextUtils.isEmpty(giftUserBean.getCharacterName())) {
                    receiverNameView.append("(" + giftUserBean.getCharacterName() + ")");
                }
                receiverNameView.setTextColor(Color.WHITE);
            }
        } else {
            presentAvatarView.setVisibility(View.VISIBLE);
            receiverNameView.setTextColor(Color.WHITE);
            receiverNameView.setText(StringHelper.getResourceString(R.string.not_select_yet));
            ImageLoader.loadCircleUrlWithPlaceholder(presentAvatarView, "", R.drawable.ic_default_oval_avatar);
        }
    }


    /**
     * Replaces the receiver list with a copy (null means empty) and picks the receiver. With a
     * target id, the last user whose uid matches wins, otherwise the first entry. Without one, a
     * receiver still in the list is kept; a missing or absent one is replaced by the first entry,
     * skipping a leading all-mic entry when another follows. Example: [allMic, A] with no target
     * and no selection gives A. An empty list leaves selectedUser unchanged.
     */
    public void setGiftUsers(List<GiftUserBean> uList, @Nullable String targetId, @Nullable String energyBoxId) {
        userList = new ArrayList<>();
        if (uList != null) {
            userList.addAll(uList);
        }

        if (userList.size() > 0 && !TextUtils.isEmpty(targetId)) {
            boolean needSelect = false;
            for (GiftUserBean userBean : userList) {
                if (userBean.getUid().equals(targetId)) {
                    selectedUser = userBean;
                    needSelect = true;
                }
            }
            if (!needSelect) {
                selectedUser = userList.get(0);
            }
        } else if (userList.size() > 0 && TextUtils.isEmpty(targetId)) {
            if (selectedUser == null) {
                if (userList.get(0).isAllMicTarget() && userList.size() > 1) {
                    selectedUser = userList.get(1);
                } else {
                    selectedUser = userList.get(0);
                }
            } else if (!containsUid(selectedUser.getUid(), userList)) {
                if (userList.get(0).isAllMicTarget() && userList.size() > 1) {
                    selectedUser = userList.get(1);
                } else {
                    selectedUser = userList.get(0);
                }
            }
        }

        // Presets the gift to select when the tabs are built. A value that is not a number leaves
        // the previous id in place.
        if (!TextUtils.isEmpty(energyBoxId)) {
            try {
                energyGiftBoxId = Integer.parseInt(energyBoxId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear scan of the list for an exact uid match.
     */
    private boolean containsUid(String uid, List<GiftUserBean> userList) {
        for (GiftUserBean giftUserBean : userList) {
            if (giftUserBean.getUid().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caches the types and builds the tab strip. Each title, at 12 dp text with 9 dp side padding,
     * moves the pager to its own index on tap, and the selected tab gets a rounded pill 22 dp high
     * with radius 11 dp behind it.
     */
    private void initTypeTabs(List<GiftTypeResponse> types) {
        giftTypes = types;
        int unit = DisplayUtils.dp2px(getHostContext(), 1);
        CommonNavigator commonNavigator = new CommonNavigator(getHostContext());
        int unselectedColor = Color.parseColor("#80FFFFFF");
        int selectedColor = getHostContext().getResources().getColor(R.color.red_v2);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return types.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ClipPagerTitleView clipPagerTitleView = new TransClipPagerTitleView(context);
                clipPagerTitleView.setText(types.get(index).getTitle());
                clipPagerTitleView.setTextColor(unselectedColor);
                // ClipPagerTitleView takes pixels, so unit * 12 is 12 dp; at density 3 that is 36
                // px.
                clipPagerTitleView.setTextSize(unit * 12);
                clipPagerTitleView.setPadding(unit * 9, 0, unit * 9, 0);
                clipPagerTitleView.setClipColor(Color.WHITE);
                clipPagerTitleView.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        giftPager.setCurrentItem(index, true);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setLineHeight(unit * 22);
                linePagerIndicator.setRoundRadius(unit * 22 / 2f);
                linePagerIndicator.setYOffset(0);
                linePagerIndicator.setColors(selectedColor);
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * List response from the presenter. Some room sources also fetch the free-gift countdown. On
     * the first response it appends a bag tab and builds the tabs and pages. After a view rebuild,
     * when cached types exist but no fragments, it rebuilds from the cache; otherwise the existing
     * tabs stay. It then refreshes the balance, binds the indicator, selects the remembered tab
     * and redraws the receiver.
     */
    @Override
    public void showGiftList(GiftListResponse response, int type) {
        var needCountdown = fromSource.equals("interactive")
                || fromSource.equals("wedding_guests")
                || fromSource.equals("wedding_guests_ex")
                || fromSource.equals("wedding_hosts");
        if (needCountdown) {
            presenter.fetchFreeGiftCountDown(roomId);
        }
        int selectedIndex = 0;
        if (giftTypes == null && response.getTypes() != null && response.getTypes().size() > 0) {
            // The bag tab, type -1, is added to the response list itself, which initTypeTabs then
            // caches as giftTypes, so pager positions and giftTypes indexes stay aligned.
            response.getTypes().add(new GiftTypeResponse(StringHelper.getResourceString(R.string.bag), -1));
            initTypeTabs(response.getTypes());
            selectedIndex = setupGiftFragments(response);
        } else if (giftFragments.size() == 0 && giftTypes != null) {
            initTypeTabs(giftTypes);
            selectedIndex = setupGiftFragments(response);
        }

        giftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                resetGiftSelection();
                updateCurrentGiftType(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        diamonds = response.getDiamond();
        updateDiamondsView();
        ViewPagerHelper.bind(magicIndicator, giftPager);
        if (selectedIndex >= 0) {
            if (giftPager.getCurrentItem() != selectedIndex) {
                giftPager.setCurrentItem(selectedIndex, true);
            } else {
                // When the pager is already on that index no page change event fires, so the
                // indicator is told directly to highlight it.
                magicIndicator.getNavigator().onPageSelected(selectedIndex);
            }
        }
        // Called even when no page event fires, so currentTabType matches the tab shown.
        updateCurrentGiftType(selectedIndex);

        updateReceiverView(selectedUser);
    }

    /**
     * Positions past the end of giftTypes, or a null list, leave the stored type unchanged.
     */
    private void updateCurrentGiftType(int position) {
        if (giftTypes != null && giftTypes.size() > position) {
            currentTabType = giftTypes.get(position).getType();
        }
    }

    /**
     * Creates one list fragment per type. The one whose type equals currentTabType gets
     * energyGiftBoxId to preselect and the others get -1. Returns that tab's index, or 0 when none
     * matches or the fragment is not attached, in which case nothing is built. Example: types 1, 2
     * and bag -1 with currentTabType 2 gives 1.
     */
    private int setupGiftFragments(GiftListResponse giftListResponse) {
        int currentIndex = 0;
        if (isAdded()) {
            for (GiftTypeResponse gift_type : giftTypes) {
                var commonGiftListFragment = CommonGiftListFragment.newInstance(gift_type.getType(), fromSource);
                if (currentTabType == gift_type.getType()) {
                    currentIndex = giftTypes.indexOf(gift_type);
                    commonGiftListFragment.setPendingSelectIndex(energyGiftBoxId);
                } else {
                    commonGiftListFragment.setPendingSelectIndex(-1);
                }
                commonGiftListFragment.setListener(fragmentListener);

                giftFragments.add(commonGiftListFragment);
            }

            CommonAdapter mAdapter = new CommonAdapter(getChildFragmentManager(), giftFragments, null);
            giftPager.setAdapter(mAdapter);
        }
        return currentIndex;
    }

    /**
     * Send result. The balance comes from the remaining coins. An empty message is taken to mean a
     * big gift is playing, so the stream listener gets only the new balance; otherwise it also
     * gets the message. Type 3 sends refresh the free-gift countdown, and every tab is told about
     * the result.
     */
    @Override
    public void showPresentResult(LivePropPresentResponse response, @Nullable String message, boolean bigGift, int selectType) {
        if (isFromStranger) {
            ToastUtils.showToastResId(R.string.gift_send_success);
        }
        diamonds = response.getRemain_coin();
        updateDiamondsView();
        boolean bigGiftPlaying = TextUtils.isEmpty(message);
        if (sendListener != null) {
            sendListener.onCountDown(diamonds);
            if (!bigGiftPlaying) {
                sendListener.onStreamMessage(message);
            }
        }
        if (selectType == 3) {
            presenter.fetchFreeGiftCountDown(roomId);
        }
        for (CommonGiftListFragment fg : giftFragments) {
            fg.onGiftPresent(response, bigGiftPlaying);
        }
    }

    @Override
    public void setPresenter(GiftContract.GiftContractPresenter presenter) {
        // The cast makes GiftPresenter the only accepted implementation; any other type throws
        // ClassCastException here.
        this.presenter = (GiftPresenter) presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 apiException) {
        // Errors with code 402 are silent; every other code shows its message as a toast.
        if (apiException.code != 402) {
            ToastUtils.showToast(apiException.message);
        }
    }


    /**
     * Drops the selection and the page list so the next initData and showGiftList rebuild them.
     * Child fragments are removed only while the fragment is still added.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        selectedGift = null;
        selectedGridAdapter = null;
        giftFragments.clear();
        if (isAdded()) {
            FragmentUtils.removeAll(getChildFragmentManager());
        }
    }

    /**
     * Receives the new balance and any stream message after each send.
     */
    public void setSendListener(GiftStreamListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * Bridge from the tab fragments: an item tap goes to onGiftSelected, and a timeout report
     * replaces the shown balance with the given count.
     */
    private GiftItemCallback fragmentListener = new GiftItemCallback() {
        @Override
        public void onGiftItemClick(GiftItemBean gift, GiftGridViewAdapter adapter) {
            onGiftSelected(gift, adapter);
        }

        @Override
        public void onGiftTimeout(long count) {
            diamonds = count;
            updateDiamondsView();
        }
    };

    /**
     * Rows of the receiver popup. Each shows the character name when present, otherwise the
     * nickname, in highlight color when its uid equals the selected one and white otherwise.
     */
    public static class PopupWindowAdapter extends BaseQuickAdapter<GiftUserBean, BaseViewHolder> {
        private String selectedUid;
        @ColorInt
        private int highlightColor = App.getApplicationContext().getResources().getColor(R.color.yellow_v2);

        public PopupWindowAdapter(int layoutResId, @Nullable List<GiftUserBean> data) {
            super(layoutResId, data);
        }

        /**
         * Rebinds every row so the old highlight clears and the new one appears.
         */
        public void setSelectedUid(String uid) {
            this.selectedUid = uid;
            this.notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder helper, GiftUserBean item) {
            bindUser(helper, item);
        }

        protected void bindUser(BaseViewHolder helper, GiftUserBean item) {
            if (!TextUtils.isEmpty(item.getCharacterName())) {
                helper.setText(R.id.tv_user_name, item.getCharacterName());
            } else {
                helper.setText(R.id.tv_user_name, item.getNickName());
            }
            // A row with a null uid is never highlighted.
            if (item.getUid() != null && item.getUid().equals(selectedUid)) {
                helper.setTextColor(R.id.tv_user_name, highlightColor);
            } else {
                helper.setTextColor(R.id.tv_user_name, Color.WHITE);
            }
        }
    }
}
