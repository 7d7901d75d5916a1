/*
 * Shows a bottom dialog where the user picks one of two editions of a playbook: option 0, the
 * normal row, or option 1, the special row. The pick and its coupon id go to a ChoiceListener. On
 * setup the dialog reads a PurchaseChoiceBean from its arguments and builds ChoicePresenterImpl,
 * which hands itself back through onSuccess2. It then requests a prepared price for each option
 * that can be bought, and showPrepareBuyResult fills in that option's price, discount label and
 * coupon text. Choosing a coupon in CouponsListFragment repeats the request for the same option. A
 * coupon id is kept for the purchase click only when the response reports a positive coupon value.
 */
package com.zalranor.detective.module.playbook.playbookdetail.choicefragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.ClickUtils;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.PlayBookDiamondPurchaseBean;
import com.zalranor.detective.model.source.bean.PurchaseChoiceBean;
import com.zalranor.detective.model.source.response.NumRes;
import com.zalranor.detective.model.source.response.PrepareBuyPlaybookresponse;
import com.zalranor.detective.module.info.bigvip.vippage.BigVipPageActivity;
import com.zalranor.detective.module.playbook.playbookdetail.choicefragment.couponslist.CouponSelectListener;
import com.zalranor.detective.module.playbook.playbookdetail.choicefragment.couponslist.CouponsListFragment;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

public class ChoiceFragment extends BaseAllowStateLossDialogFragment implements ChoiceContract.ChoiceView {

    /**
     * Argument key under which newInstance stores the bean and initData reads it back.
     */
    private static final String KEY_CHOICE_PURCHASE = "PurchaseChoiceBean";

    private ImageView specialTypeIcon;
    private ImageView normalTypeIcon;
    private TextView normalPrice;
    private TextView specialPrice;
    private TextView normalPurchase;
    private TextView specialPurchase;
    private View explainLayout;
    private TextView specialCouponsInfo;
    private TextView normalCouponsInfo;
    private TextView normalDiscount;
    private TextView specialDiscount;
    private ImageView normalPlaybookImage;
    private ImageView specialPlaybookImage;
    private TextView buyShareTips;
    private View bigVipGuide;
    private TextView vipPlaybookRight;

    /**
     * Set in initData; decides whether the normal purchase button asks for confirmation and
     * whether the VIP guide is shown.
     */
    private boolean isVip;
    /**
     * Read from the arguments in initData; the click handlers and result callbacks all read it.
     */
    private PurchaseChoiceBean purchaseChoice;

    private ChoiceListener choiceListener;

    private ChoiceContract.ChoicePresenter presenter;
    /**
     * Coupon ids sent with a purchase click, where null means no coupon; each is written only by
     * showPrepareBuyResult for its own option.
     */
    private String normalCouponId = null;
    private String specialCouponId = null;

    /**
     * The bean travels as a Parcelable in the arguments bundle, which Android restores when it
     * recreates the fragment.
     */
    public static ChoiceFragment newInstance(PurchaseChoiceBean purchaseChoiceBean) {
        ChoiceFragment choiceFragment = new ChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_CHOICE_PURCHASE, purchaseChoiceBean);
        choiceFragment.setArguments(bundle);
        return choiceFragment;
    }

    /**
     * Optional; every call site checks it for null, so without a listener a purchase click only
     * closes the dialog.
     */
    public void setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it belongs in onCreate: no
        // title bar, common_popup theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog and its window exist only after creation, so the layout is adjusted in
        // onStart: anchored to the bottom, full width, height fitted to content.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playbook_purchase_choice;
    }

    @Override
    protected void bindViews(View view) {
        specialCouponsInfo = view.findViewById(R.id.tvSpecialCouponsInfo);
        specialDiscount = view.findViewById(R.id.tvSpecialDiscount);
        normalCouponsInfo = view.findViewById(R.id.tvNormalCouponsInfo);
        normalDiscount = view.findViewById(R.id.tvNormalDiscount);
        specialTypeIcon = view.findViewById(R.id.iv_special_type);
        normalTypeIcon = view.findViewById(R.id.iv_normal_type);
        normalPlaybookImage = view.findViewById(R.id.iv_normal_playbook);
        specialPlaybookImage = view.findViewById(R.id.iv_special_playbook);
        normalPrice = view.findViewById(R.id.tv_normal_price);
        specialPrice = view.findViewById(R.id.tv_special_price);
        normalPurchase = view.findViewById(R.id.tv_normal_purchase);
        normalPurchase.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // A VIP user with pay type 2 must confirm in a dialog first; everyone else selects
                // at once. Both paths report choice 0 with the current normalCouponId and then
                // dismiss.
                if (isVip && purchaseChoice.getPayType() == 2) {
                    DialogUtils2.showDialogWithRightClick(getSafeContext(), StringHelper.getResourceString(R.string.confirm_vip_buy_playbook), new OnNoDoubleClickListener2() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (choiceListener != null) {
                                choiceListener.onChoiceSelected(0, normalCouponId);
                            }
                            dismiss();
                        }
                    });
                } else {
                    if (choiceListener != null) {
                        choiceListener.onChoiceSelected(0, normalCouponId);
                    }
                    dismiss();
                }
            }
        });
        specialPurchase = view.findViewById(R.id.tv_special_purchase);
        specialPurchase.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // With buyType 1 the special option only shows a toast and reports nothing;
                // initData has already relabelled and greyed this button.
                if (purchaseChoice.getBuyType() == 1) {
                    ToastUtils.showToast(StringHelper.getResourceString(R.string.house_owner_buy_share_book));
                    return;
                }
                if (choiceListener != null) {
                    choiceListener.onChoiceSelected(1, specialCouponId);
                }
                dismiss();
            }
        });
        explainLayout = view.findViewById(R.id.ll_explain);
        View backIv = view.findViewById(R.id.iv_back);
        View explainIv = view.findViewById(R.id.tv_explain);
        buyShareTips = view.findViewById(R.id.tvBuyShareTips);
        explainIv.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                explainLayout.setVisibility(View.VISIBLE);
                // Slides the panel in from an offset equal to its measured width down to 0 over
                // 300 ms; the back handler hides it with INVISIBLE, not GONE, so it stays laid out
                // and keeps its measured width for the next slide.
                ObjectAnimator animator = ObjectAnimator.ofFloat(explainLayout, "translationX", explainLayout.getMeasuredWidth(), 0);
                animator.setDuration(300);
                animator.start();
            }
        });
        backIv.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(explainLayout, "translationX", 0, explainLayout.getMeasuredWidth());
                animator.setDuration(300);
                animator.start();
                // The panel is hidden on cancel as well as on end, so an interrupted slide-out
                // still leaves it invisible.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        explainLayout.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        explainLayout.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
        View cancelIv = view.findViewById(R.id.iv_cancel);
        cancelIv.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        bigVipGuide = view.findViewById(R.id.flBigVipGuide);
        vipPlaybookRight = view.findViewById(R.id.tvVipPlaybookRight);
        TextView vipOpenTv = view.findViewById(R.id.tv_open_vip);
        vipOpenTv.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The VIP page receives one of two fixed source labels, picked by whether buyType
                // is 0.
                startActivity(BigVipPageActivity.launcher.newIntent(getSafeContext(),
                        purchaseChoice.getBuyType() == 0 ? "剧本详情_购买剧本" : "等待区_购买剧本"));
            }
        });

        ClickUtils.applyPressedViewScale(vipOpenTv, cancelIv, normalPurchase, specialPurchase);
    }

    @Override
    protected VoidCallback getPresenter() {
        return this.presenter;
    }

    @Override
    public void showVipPrivilegeCount(NumRes res) {
        // The number from NumRes fills the placeholder of the format string, so a num of 3 puts 3
        // into the privilege-count text.
        int leftSize = res.getNum();
        vipPlaybookRight.setText(String.format(StringHelper.getResourceString(R.string.big_vip_playbook_privilege_cnt), leftSize));
    }

    @Override
    protected void initData() {
        // The constructor calls onSuccess2 on this fragment, so presenter is already set when this
        // line returns; every presenter call below relies on that order.
        new ChoicePresenterImpl(this);
        // The user counts as VIP only while the stored expiry time is later than the current
        // clock.
        isVip = UserPreferences.getInstance().getBigVipExpired() > System.currentTimeMillis();
        purchaseChoice = getArguments().getParcelable(KEY_CHOICE_PURCHASE);
        // Without a bean nothing can be priced, so the dialog closes and returns before any
        // request is made.
        if (purchaseChoice == null) {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.no_find_buy_playbook));
            dismiss();
            return;
        } else {
            // buyType 1 disables the special option up front: blocked text, grey background and a
            // hidden coupon line.
            if (purchaseChoice.getBuyType() == 1) {
                specialPurchase.setText(StringHelper.getResourceString(R.string.temporary_cannot_buy));
                specialCouponsInfo.setVisibility(View.INVISIBLE);
                specialPurchase.setBackgroundResource(R.drawable.bg_radius_19_solid_e4e4e4);
            }
            // Pay type 2 shows gold icons on both rows and, only for non-VIP users, the VIP guide
            // plus a request for the remaining privilege count; any other pay type shows diamond
            // icons.
            if (purchaseChoice.getPayType() == 2) {
                if (!isVip) {
                    presenter.getVipPrivilegeCount();
                    bigVipGuide.setVisibility(View.VISIBLE);
                }
                normalTypeIcon.setImageResource(R.drawable.ic_gold_normal);
                specialTypeIcon.setImageResource(R.drawable.ic_gold_normal);
            } else {
                normalTypeIcon.setImageResource(R.drawable.ic_diamond);
                specialTypeIcon.setImageResource(R.drawable.ic_diamond);
            }
            buyShareTips.setVisibility(purchaseChoice.getSupportBuyShare() == 1 ? View.VISIBLE : View.GONE);
        }
        ImageLoader.loadUrl(normalPlaybookImage, purchaseChoice.getImage());
        ImageLoader.loadUrl(specialPlaybookImage, purchaseChoice.getImage());

        // Option 0 is always priced; option 1 is priced only when buyType is not 1. Both first
        // requests carry no coupon.
        purchase(0, null);
        if (purchaseChoice.getBuyType() != 1)
            purchase(1, null);

        // Each coupon line opens the list for its own option, passing the order type as the gift
        // type; showPrepareBuyResult later decides whether the line stays clickable.
        normalCouponsInfo.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showCouponsList(0, purchaseChoice.getOrderType());
            }
        });
        specialCouponsInfo.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showCouponsList(1, purchaseChoice.getOrderType());
            }
        });
    }


    /**
     * The chosen coupon is not applied locally; it reruns purchase for the same option, so the
     * price shown always comes from a fresh prepare response.
     */
    private void showCouponsList(final int type, int giftType) {
        CouponsListFragment fragment = CouponsListFragment.Companion2.newInstance(purchaseChoice.getPlaybookId(), type, giftType);
        fragment.setSelectListener(new CouponSelectListener() {
            @Override
            public void onCouponSelected(String couponId) {
                purchase(type, couponId);
            }
        });
        fragment.show(getChildFragmentManager(), "CouponsListFragment");
    }

    /**
     * The two branches build the same bean except cate, which equals type. pay_type turns any
     * value other than 2 into 1, and order_type turns any value other than 0 into 1; for example
     * payType 3 and orderType 2 give pay_type 1 and order_type 1.
     */
    private void purchase(int type, @Nullable String couponId) {
        if (type == 0) {
            final PlayBookDiamondPurchaseBean buy = new PlayBookDiamondPurchaseBean();
            buy.setCate(0);
            buy.setId(purchaseChoice.getPlaybookId());
            buy.setPay_type(purchaseChoice.getPayType() == 2 ? 2 : 1);
            buy.setOrder_type(purchaseChoice.getOrderType() == 0 ? 0 : 1);
            buy.setCoupon_id(couponId);
            presenter.buyPlaybook(type, buy, couponId);
        } else {
            final PlayBookDiamondPurchaseBean buy = new PlayBookDiamondPurchaseBean();
            buy.setCate(1);
            buy.setId(purchaseChoice.getPlaybookId());
            buy.setPay_type(purchaseChoice.getPayType() == 2 ? 2 : 1);
            buy.setOrder_type(purchaseChoice.getOrderType() == 0 ? 0 : 1);
            buy.setCoupon_id(couponId);
            presenter.buyPlaybook(type, buy, couponId);
        }
    }


    @Override
    public void showPrepareBuyResult(int type, PrepareBuyPlaybookresponse prepareBuyPlaybookresponse, @Nullable String couponId) {
        if (type == 0) {
            // Already owned on a non-gift order: the normal row is locked into its bought state,
            // the special button shows the upgrade text, and any coupon for option 0 is dropped.
            if (purchaseChoice.isPurchased() == 1 && purchaseChoice.getOrderType() == 0) {
                //已经购买 且不是赠送已购买
                normalPurchase.setText(StringHelper.getResourceString(R.string.isbuy));
                specialPurchase.setText(StringHelper.getResourceString(R.string.Upgrade_exclusive_version));
                normalPurchase.setClickable(false);
                normalPurchase.setTextColor(getResources().getColor(R.color.gray_v2));
                normalPurchase.setBackground(getResources().getDrawable(R.drawable.bg_radius_19_border_gray));
                normalPrice.setText(purchaseChoice.getNormalPrice());
                normalCouponsInfo.setText("");
                normalCouponsInfo.setClickable(false);
                normalCouponId = null;
                normalDiscount.setText("");
            } else {
                //没有购买的剧本 或是赠送已购买
                normalPurchase.setText(StringHelper.getResourceString(R.string.buy_standard_edition));
                normalPurchase.setClickable(true);
                normalCouponsInfo.setText(prepareBuyPlaybookresponse.getMsg());
                // Pay type 2 ignores coupons: the coupon line stops being clickable and
                // normalCouponId is cleared.
                if (purchaseChoice.getPayType() == 2) {
                    //会员方式购买
                    normalCouponsInfo.setClickable(false);
                    normalCouponId = null;
                    // A positive vip_ticket shows the free text only when the order is not a gift.
                    // For example, vip_ticket 1 with orderType 0 shows free, while vip_ticket 1
                    // with orderType 1 shows the server cost and, when the bean's discount is
                    // nonzero, the discount label.
                    if (prepareBuyPlaybookresponse.getVip_ticket() > 0 && purchaseChoice.getOrderType() == 0) {
                        //有免费券且不是赠送时 显示免费
                        normalPrice.setText(StringHelper.getResourceString(R.string.free));
                        normalCouponsInfo.setText(StringHelper.getResourceString(R.string.discounts_play_freely));
                        normalDiscount.setText("");
                    } else {
                        normalPrice.setText(String.valueOf(prepareBuyPlaybookresponse.getCost()));
                        normalDiscount.setText(purchaseChoice.getDiscount() == 0f ? "" : StringHelper.getResourceString(R.string.break_price));
                    }
                } else {
                    normalCouponsInfo.setClickable(true);
                    normalPrice.setText(String.valueOf(prepareBuyPlaybookresponse.getCost()));
                    // A positive coupon_value keeps this couponId for the purchase click and
                    // appends " >" to the server message. A value of 0 drops the id, so the click
                    // sends null.
                    if (prepareBuyPlaybookresponse.getCoupon_value() > 0) {
                        //优惠券可用
                        normalDiscount.setText(StringHelper.getResourceString(R.string.ticket_price));
                        normalCouponsInfo.append(" >");
                        normalCouponId = couponId;
                    } else {
                        normalCouponId = null;
                        normalDiscount.setText(purchaseChoice.getDiscount() == 0f ? "" : StringHelper.getResourceString(R.string.break_price));
                    }
                }
            }
        } else {
            // A blocked special option only shows the full-price text and returns, so the gift
            // relabelling below is skipped for this call.
            if (purchaseChoice.getBuyType() == 1) {
                //房主无法购买
                specialCouponsInfo.setText(purchaseChoice.getSpecialFullPrice());
                specialCouponsInfo.setClickable(false);
                return;
            } else {
                specialCouponsInfo.setText(prepareBuyPlaybookresponse.getMsg());
                specialPrice.setText(String.valueOf(prepareBuyPlaybookresponse.getCost()));
                // Same rule as the normal row: pay type 2 clears the coupon and leaves only the
                // discount label.
                if (purchaseChoice.getPayType() == 2) {
                    //会员方式购买
                    specialCouponsInfo.setClickable(false);
                    specialCouponId = null;
                    specialDiscount.setText(purchaseChoice.getDiscount() == 0f ? "" : StringHelper.getResourceString(R.string.break_price));
                } else {
                    specialCouponsInfo.setClickable(true);
                    if (prepareBuyPlaybookresponse.getCoupon_value() > 0) {
                        specialCouponId = couponId;
                        //优惠券可用
                        specialCouponsInfo.append(" >");
                        specialDiscount.setText(StringHelper.getResourceString(R.string.ticket_price));
                    } else {
                        specialCouponId = null;
                        specialDiscount.setText(purchaseChoice.getDiscount() == 0f ? "" : StringHelper.getResourceString(R.string.break_price));
                    }
                }
            }
        }
        // Gift orders relabel both buttons after any pricing call, overriding the buy text set
        // above. The owned branch only runs for orderType 0, so it never meets this branch.
        if (purchaseChoice.getOrderType() == 1) {
            normalPurchase.setText(StringHelper.getResourceString(R.string.give_standard_edition));
            specialPurchase.setText(StringHelper.getResourceString(R.string.give_share_edition));
        }
    }

    @Override
    public void onSuccess2(ChoiceContract.ChoicePresenter result) {
        this.presenter = result;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }


    /**
     * choice is 0 for the normal option and 1 for the special one; couponId is null when no coupon
     * was kept.
     */
    public interface ChoiceListener {
        void onChoiceSelected(int choice, @Nullable String couponId);
    }
}
