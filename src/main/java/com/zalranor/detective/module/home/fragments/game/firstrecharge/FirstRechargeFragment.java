/*
 * Shows a centered first-recharge dialog that touches outside cannot close, with content supplied
 * by a presenter created in initData. The presenter's data arrives in showRechargeInfo, which
 * stores the button action and direct product id that the action button later dispatches on: claim
 * a reward, open the product page, or buy one product directly. A direct purchase returns through
 * showPayDialog, which hands off to a pay dialog, and a reward claim returns through
 * onReceiveSuccess, which notifies the home activity. Tapping a product opens either a playbook
 * detail page or a prop dialog.
 */
package com.zalranor.detective.module.home.fragments.game.firstrecharge;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.RechargeTracker;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.ShowPropBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FirstRechargeResponse;
import com.zalranor.detective.model.source.response.ProductResponse;
import com.zalranor.detective.module.game.product.pay.PayFragment;
import com.zalranor.detective.module.game.product.walet.ProductActivity;
import com.zalranor.detective.module.home.HomeActivity;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.utils.DialogUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.listener.OnItemClickListener;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次充值
 */
public class FirstRechargeFragment extends BaseAllowStateLossDialogFragment implements FirstRechargeContract.FirstRechargeView {

    /**
     * Filled only through setPresenter; initData calls presenter.setAction right after
     * constructing the presenter, so the field must be set by then.
     */
    private FirstRechargeContract.FirstRechargePresenterContract presenter;
    private RechargeProductAdapter productAdapter;
    private RecyclerView productList;
    private TextView actionButton;
    private TextView description;
    /**
     * Action code from the latest response. Only "grant", "recharge" and "direct" do anything;
     * null, empty or any other value makes the button ignore taps.
     */
    private String btnAction;
    /**
     * Made visible only in showRechargeInfo, once product data is available.
     */
    private LinearLayout rechargeContent;
    private Space divider;
    /**
     * 按钮动作为 direct 时购买的商品ID
     */
    private String directProductId;

    /**
     * The style has to be set in onCreate, before the dialog is built, for STYLE_NO_TITLE and the
     * theme to apply.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_dialog);
    }

    /**
     * Window attributes are applied here because the dialog and its window exist by onStart; the
     * dialog spans the full width and wraps its content height.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_first_recharge;
    }

    @Override
    protected void bindViews(View view) {
        View back = view.findViewById(R.id.iv_back);
        back.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        divider = view.findViewById(R.id.sDivider);
        rechargeContent = view.findViewById(R.id.llRechargeContent);
        productList = view.findViewById(R.id.rv_product_list);
        // Products are laid out three per row.
        productList.setLayoutManager(new GridLayoutManager(getSafeContext(), 3));
        actionButton = view.findViewById(R.id.tv_action);
        description = view.findViewById(R.id.tvRechargeDescription);
        // Gives the button a pressed scale effect in addition to the pulsing animation started in
        // showRechargeInfo.
        ClickUtils.applyPressedViewScale(actionButton);
        actionButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // btnAction stays null until showRechargeInfo runs, so taps made before data
                // arrives are ignored.
                if (TextUtils.isEmpty(btnAction)) {
                    return;
                }
                switch (btnAction) {
                    case "grant":
                        presenter.receiveReward();
                        break;
                    case "recharge":
                        if (isAdded()) {
                            // Stored recharge count: any value of zero or below opens the product
                            // page. The dialog is dismissed either way.
                            int payTimeNumber = SPUtils.getInstance().getInt("pay_time_number");
                            // 尚未充值过时打开商品页
                            if (payTimeNumber <= 0) {
                                startActivity(ProductActivity.createIntent(getActivity(), "userFirstChargeAlertPage"));
                            }
                            dismiss();
                        }
                        break;
                    case "direct":
                        // With no direct product id from the response, the tap does nothing.
                        if (!TextUtils.isEmpty(directProductId)) {
                            presenter.buyDirectProduct(directProductId);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Any presenter error closes the dialog after the message is shown.
     */
    @Override
    public void showError(String msg) {
        ToastUtils.showToast(msg);
        dismiss();
    }

    @Override
    public void showPayDialog(final ProductResponse.ItemsBean item) {
        FragmentActivity activity = getActivity();
        if (!isAdded() || activity == null || activity.isDestroyed()) {
            return;
        }
        PayFragment payFragment = PayFragment.newInstance(0, item.getName(), item.getPrice().toString(), item.getId());
        payFragment.show(activity.getSupportFragmentManager(), "tag");
        // The callback is attached after show(). It runs only when the pay dialog starts a payment,
        // and it records the source from this fragment's "from_type" argument.
        payFragment.setPayStartCallback(new com.zalranor.detective.model.callback.VoidCallback() {
            @Override
            public void run() {
                RechargeTracker.trackRecharge(getArguments().getString("from_type"), UserPreferences.getInstance().getUserId(), item.getCnt(), item.getPrice().intValue());
            }
        });
        // This dialog closes right after the pay dialog is shown; the payment callback still reads
        // getArguments() from this fragment.
        dismiss();
    }

    @Override
    protected VoidCallback getPresenter() {
        return this.presenter;
    }

    /**
     * The adapter starts empty and gets its rows in showRechargeInfo. The "action" argument
     * defaults to an empty string, but getArguments() itself must not be null.
     */
    @Override
    protected void initData() {
        new FirstRechargePresenter(this);
        Bundle args = getArguments();
        String action = args.getString("action", "");
        presenter.setAction(action);
        productAdapter = new RechargeProductAdapter(new ArrayList<>());
        productList.setAdapter(productAdapter);
        productAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!isAdded()) {
                    return;
                }
                FirstRechargeResponse.ProductsResponse item = productAdapter.getItem(position);
                // ori_type 0 means the item is a playbook and ori_id opens its detail page; any
                // other type is shown as a prop dialog built from the item's name, brief, image
                // and ref_cate.
                if (item.getOri_type() == 0) {
                    startActivity(PlayBookDetailActivity.newIntent(getActivity(), String.valueOf(item.getOri_id())));
                } else {
                    ShowPropBean showPropBean = new ShowPropBean();
                    showPropBean.setPropId(String.valueOf(item.getOri_id()));
                    showPropBean.setPropDes(item.getBrief());
                    showPropBean.setPropName(item.getName());
                    showPropBean.setPropImage(item.getImage());
                    showPropBean.setType(item.getRef_cate());
                    DialogUtils.showPropDialog(getSafeContext(), showPropBean, null);
                }
            }
        });
    }

    @Override
    public void setPresenter(FirstRechargeContract.FirstRechargePresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 error) {
        ToastUtils.showToast(error.message);
    }

    /**
     * Status above zero clears the local first-recharge flag, for example 2 clears it and keeps
     * the dialog open. Status 1 also shows the award toast and dismisses, but the remaining view
     * updates still run.
     */
    @Override
    public void showRechargeInfo(FirstRechargeResponse response) {
        actionButton.setText(response.getBtn_text());
        btnAction = response.getBtn_action();
        directProductId = response.getDirect_product_id();

        if (response.getStatus() > 0) {
            UserPreferences.getInstance().setFirstRecharge(false);
        }

        if (response.getStatus() == 1) {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.receive_first_award));
            dismiss();
        }

        // Replaces the adapter's list with this response's products.
        productAdapter.setNewData(response.getProducts());
        description.setText(response.getDescription());
        // A null action is treated like any other non-"recharge" action. "recharge" gets a divider
        // and a one-line description, while other actions get two lines.
        switch (btnAction == null ? "" : btnAction) {
            case "recharge":
                divider.setVisibility(View.VISIBLE);
                description.setMaxLines(1);
                break;
            default:
                divider.setVisibility(View.GONE);
                description.setMaxLines(2);
                break;
        }
        rechargeContent.setVisibility(View.VISIBLE);
        // The pulse starts only once; later calls keep the running animation. Its pivot is the
        // button centre at that moment, so a 200×80 button scales around (100, 40) from 100% to
        // 90% and back, each direction taking 700 ms, repeating forever.
        if (actionButton.getAnimation() == null) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.90f, 1f, 0.90f, actionButton.getWidth() / 2f, actionButton.getHeight() / 2f);
            scaleAnimation.setDuration(700);
            scaleAnimation.setInterpolator(new LinearInterpolator());
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            actionButton.startAnimation(scaleAnimation);
        }
    }

    @Override
    public void onReceiveSuccess(BaseResponse response) {
        actionButton.setText(StringHelper.getResourceString(R.string.received));
        actionButton.setEnabled(false);
        ToastUtils.showToast(StringHelper.getResourceString(R.string.receive_success));
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof HomeActivity) {
            ((HomeActivity) activity).onFirstRechargeReceived();
        }
        dismiss();
    }

    /**
     * Each cell shows the product image and name, followed by a highlighted " xN" when the count
     * is positive. A count of 3 gives "Name x3", and a count of 0 shows the name alone.
     */
    private static class RechargeProductAdapter extends BaseQuickAdapter<FirstRechargeResponse.ProductsResponse, BaseViewHolder> {
        private int highlightColor = Color.parseColor("#F012BE");

        public RechargeProductAdapter(@Nullable List<FirstRechargeResponse.ProductsResponse> data) {
            super(R.layout.item_first_recharge_prop, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FirstRechargeResponse.ProductsResponse item) {
            ImageLoader.loadImage((ImageView) helper.getView(R.id.siv_prop), item.getImage());
            TextView tvProp = helper.getView(R.id.tv_prop);
            tvProp.setText(item.getName());
            if (item.getCnt() > 0) {
                tvProp.append(StringHelper.applySpan(" x" + item.getCnt(), new ForegroundColorSpan(highlightColor)));
            }
        }
    }
}
