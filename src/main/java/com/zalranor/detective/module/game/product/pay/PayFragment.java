/*
 * Shows a payment dialog that lets the user pay for a product with WeChat Pay or Alipay, or, when
 * a joint-operation channel is found, through a Huawei activity or an OPPO flow. bindViews picks
 * the starting channel; initData reads the arguments, starts the Huawei activity or an OPPO pay
 * request at once, and asks the presenter for the channel list. onOrderCheckedOut turns a
 * checked-out order into a prepay request, and onPrepayLoaded launches the chosen SDK. Results
 * arrive through onActivityResult, onPayResult or a PayEvent, and most end in onPaySuccess or
 * onPayFailed, which notify the listener, toast and dismiss.
 */
package com.zalranor.detective.module.game.product.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.example.clicksoundlib.aspect.ClickSoundAspect;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.event.PayEvent;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.HwPayBean;
import com.zalranor.detective.model.source.bean.OrderPrepayBean;
import com.zalranor.detective.model.source.response.OrderCheckoutResponse;
import com.zalranor.detective.model.source.response.OrderPrepayResponse;
import com.zalranor.detective.model.source.response.PayChannelInfoItem;
import com.zalranor.detective.model.source.response.PayChannelInfoRes;
import com.zalranor.detective.module.game.product.walet.ProductActivity;
import com.zalranor.detective.utils.PayResult;
import com.zalranor.detective.utils.pay.PayHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayFragment extends BaseAllowStateLossDialogFragment implements View.OnClickListener, PayContract.PayView {

    /**
     * Request code for the Huawei pay activity; onActivityResult handles only results that carry
     * it.
     */
    private static final int pay_request_code = 126;

    // Join point of onClick, woven for the click sound aspect
    private static JoinPoint.StaticPart onClickStaticPart;

    static {
        // Builds the join point's static part once when the class loads, before any onClick can
        // use it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PayFragment.java", PayFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.zalranor.detective.module.game.product.pay.PayFragment", "android.view.View",
                        "v", "", "void"), 405);
    }

    private Button submitButton;
    private TextView priceText, wechatDesc, alipayDesc;
    private LinearLayout alipayLayout, wechatLayout;
    private ImageView alipayCheck, wechatCheck;
    private PayContract.PayPresenter presenter;
    private IWXAPI wxApi;

    /**
     * Read from the arguments in initData; productType decides in handleClick whether submit
     * requests payment.
     */
    private int productType, extraId;
    private String productId, price, productName;
    /**
     * Runs just before the WeChat or Alipay SDK is launched; may be null.
     */
    private com.zalranor.detective.model.callback.VoidCallback payStartCallback;


    /**
     * The channel chooser; hidden for Huawei and OPPO, and shown again if the Huawei activity
     * falls back to Alipay.
     */
    private View payLayout;
    /**
     * Channel codes passed to requestPay and matched in onOrderCheckedOut and onPrepayLoaded.
     */
    private final int channelWechat = 1;
    private final int channelAlipay = 2;
    private final int channelHuawei = 3;
    private final int channelOppo = 5;
    /**
     * Currently selected channel, set first in bindViews and then changed by taps on the wechat or
     * alipay rows.
     */
    private int payChannel;
    /**
     * Joint-operation channel from PayHelper; stays -1 when pay is not supported there, and is
     * passed to handlePrepay for OPPO.
     */
    int unionChannel = -1;

    public static PayFragment newInstance(int type, String name, String price, String productId) {
        // Delegates with extraId 0.
        return newInstance(type, name, price, productId, 0);
    }

    public static PayFragment newInstance(int type, String name, String price, String productId, int extraId) {
        PayFragment payFragment = new PayFragment();
        // Values travel in the arguments bundle so they survive re-creation; initData reads them
        // back under the same keys.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("extraId", extraId);
        bundle.putString("price", price);
        bundle.putString("productId", productId);
        bundle.putString("productName", name);
        payFragment.setArguments(bundle);
        return payFragment;
    }

    public void setPayStartCallback(com.zalranor.detective.model.callback.VoidCallback payStartCallback) {
        this.payStartCallback = payStartCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        int width = DisplayUtils.getScreenWidth(getActivity());
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Sizes the window to 74% of the screen width, truncated: a 1080 px screen gives 799 px,
        // with the height fitting the content.
        int dialogWidth = (int) (width * 0.74);
        params.width = dialogWidth;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_fragment_layout;
    }

    @Override
    protected void bindViews(View view) {
        payLayout = view.findViewById(R.id.ll_pay);

        // 联运渠道为1或3时隐藏整个布局
        if (PayHelper.Companion.isPaySupported()) {
            unionChannel = PayHelper.Companion.getPayChannel();
            if (unionChannel == 1) {
                payLayout.setVisibility(View.INVISIBLE);
                payChannel = channelHuawei;
            } else if (unionChannel == 3) {
                payLayout.setVisibility(View.INVISIBLE);
                payChannel = channelOppo;
            } else {
                ToastUtils.showToast("没有找到联运渠道");
                payChannel = channelAlipay;
            }
        } else {
            payChannel = channelAlipay;
        }

        priceText = view.findViewById(R.id.tv_price);
        submitButton = view.findViewById(R.id.btn_submit);

        alipayLayout = view.findViewById(R.id.ll_alipay);
        wechatLayout = view.findViewById(R.id.ll_wechat);
        wechatDesc = view.findViewById(R.id.tvWechatDes);
        alipayDesc = view.findViewById(R.id.tvAliPayDes);

        alipayCheck = view.findViewById(R.id.iv_checked_alipay);
        wechatCheck = view.findViewById(R.id.iv_checked_wechat);


        // All three clickable views route through onClick and so through handleClick.
        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Alipay starts checked to match the default payChannel; showPayChannels may reselect
        // later.
        alipayCheck.setImageResource(R.drawable.bg_pay_radio_select);
        wechatCheck.setImageResource(R.drawable.bg_pay_radio_unselect);
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroyView, so PayEvents reach onEvent only while
        // the view exists.
        EventBusUtils.register(this);
        // The instance is not kept here; presenter is filled in only through setPresenter, which
        // the calls below need to have run.
        new PayPresenter(this);
        productType = getArguments().getInt("type", 0);
        price = getArguments().getString("price");
        productId = getArguments().getString("productId");
        productName = getArguments().getString("productName");
        extraId = getArguments().getInt("extraId", 0);

        // A missing price shows as empty text rather than null.
        String payPrice = TextUtils.isEmpty(price) ? "" : price;
        priceText.setText(payPrice);

        initWxApi();

        // payChannel was set in bindViews: OPPO requests payment at once, Huawei opens
        // HwPayActivity with its result routed to onActivityResult, and other channels wait for
        // the submit button.
        if (payChannel == channelOppo) {
            presenter.requestPay(productType, payChannel, productId, extraId);//请求支付
        } else if (payChannel == channelHuawei) {
            startActivityForResult(HwPayActivity.createIntent(getActivity(), productId, productName, price), pay_request_code);
        }
        // Runs for every channel; its reply is handled in showPayChannels.
        presenter.loadPayChannels();
    }

    @Override
    public void onHwPayInfo(HwPayBean bean, boolean isSubs) {
    }

    @Override
    public void showPayChannels(PayChannelInfoRes infoRes) {
        List<PayChannelInfoItem> items = infoRes.getItems();
        // With fewer than two channels, the layout and selection stay as bindViews set them.
        if (items.size() < 2) return;
        // The first item decides the order: its row gets top margin 0 and the other row is pushed
        // down by 60 dp.
        boolean isAlipayFirst = items.get(0).getChannel().equals("alipay");
        // One dp in pixels, multiplied by 60 below; at 3 px per dp the lower row gets a 180 px top
        // margin.
        int dpUnit = DisplayUtils.dp2px(getSafeContext(), 1.0F);
        FrameLayout.LayoutParams alipayParam = (FrameLayout.LayoutParams) alipayLayout.getLayoutParams();
        FrameLayout.LayoutParams wechatParam = (FrameLayout.LayoutParams) wechatLayout.getLayoutParams();
        if (isAlipayFirst) {
            alipayParam.setMargins(alipayParam.leftMargin, 0, alipayParam.rightMargin, alipayParam.bottomMargin);
            wechatParam.setMargins(wechatParam.leftMargin, 60 * dpUnit, wechatParam.rightMargin, wechatParam.bottomMargin);
        } else {
            alipayParam.setMargins(alipayParam.leftMargin, 60 * dpUnit, alipayParam.rightMargin, alipayParam.bottomMargin);
            wechatParam.setMargins(wechatParam.leftMargin, 0, wechatParam.rightMargin, wechatParam.bottomMargin);
        }

        alipayLayout.setLayoutParams(alipayParam);
        wechatLayout.setLayoutParams(wechatParam);

        // Selects the first channel through onClick, so the check icons and payChannel update
        // exactly as on a user tap.
        if (isAlipayFirst) {
            alipayLayout.callOnClick();
        } else {
            wechatLayout.callOnClick();
        }


        // Shows each channel's promotion text, hiding the view when the text is empty; channels
        // other than wechat and alipay are ignored.
        for (PayChannelInfoItem item : items) {
            switch (item.getChannel()) {
                case "wechat":
                    if (TextUtils.isEmpty(item.getActivity_desc())) {
                        wechatDesc.setVisibility(View.GONE);
                    } else {
                        wechatDesc.setVisibility(View.VISIBLE);
                        wechatDesc.setText(item.getActivity_desc());
                    }
                    break;
                case "alipay":
                    if (TextUtils.isEmpty(item.getActivity_desc())) {
                        alipayDesc.setVisibility(View.GONE);
                    } else {
                        alipayDesc.setVisibility(View.VISIBLE);
                        alipayDesc.setText(item.getActivity_desc());
                    }
                    break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK counts as success; resultCode 1 reopens the chooser and selects Alipay through
        // performClick; any other code fails with the activity's msg extra, or an empty message.
        if (requestCode == pay_request_code) {
            if (resultCode == Activity.RESULT_OK) {
                showPaySuccess();
            } else if (resultCode == 1) {
                payLayout.setVisibility(View.VISIBLE);
                payChannel = channelAlipay;
                alipayLayout.performClick();
            } else {
                String msg = "";
                if (data != null) {
                    msg = data.getStringExtra("msg");
                    if (TextUtils.isEmpty(msg)) {
                        msg = "";
                    }
                }
                onPayFailed(msg);
            }
        }
    }

    @Override
    public void setPresenter(PayContract.PayPresenter payPresenter) {
        presenter = payPresenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 apiException) {
        // Any API error toasts its message and closes the dialog.
        ToastUtils.showToast(apiException.message);
        dismiss();
    }

    @Override
    public void onOrderCheckedOut(int payChannel, OrderCheckoutResponse checkoutResponse) {

        // Only WeChat, Alipay and OPPO map to a prepay channel string; for other values no channel
        // is set on the bean.
        OrderPrepayBean orderPrepayBean = new OrderPrepayBean();
        orderPrepayBean.setOrder_no(checkoutResponse.getOrder_no());
        if (payChannel == channelWechat)
            orderPrepayBean.setChannel("wx");
        else if (payChannel == channelAlipay)
            orderPrepayBean.setChannel("alipay");
        else if (payChannel == channelOppo)
            orderPrepayBean.setChannel("oppo");


        presenter.requestPrepay(orderPrepayBean);

    }

    @Override
    public void onPrepayLoaded(OrderPrepayResponse prepayResponse) {
        OrderPrepayResponse.PayloadBean payloadBean = prepayResponse.getPayload();
        // Branches on the fragment's current payChannel, not on the one passed to
        // onOrderCheckedOut.
        if (payChannel == channelWechat) {
            // Without WeChat installed it only toasts; payStartCallback does not run and the
            // dialog stays open.
            if (!wxApi.isWXAppInstalled()) {
                ToastUtils.showToast(StringHelper.getResourceString(R.string.uninstalled_wxapp_pay));
                return;
            }
            if (payStartCallback != null) payStartCallback.run();
            // Copies each signed prepay field one to one into the SDK request.
            PayReq req = new PayReq();
            req.appId = payloadBean.getAppid();
            req.partnerId = payloadBean.getPartnerid();
            req.prepayId = payloadBean.getPrepayid();
            req.nonceStr = payloadBean.getNoncestr();
            req.timeStamp = payloadBean.getTimestamp();
            req.packageValue = payloadBean.getPackageX();
            req.sign = payloadBean.getSign();

            wxApi.sendReq(req);

        } else if (payChannel == channelAlipay) {
            if (payStartCallback != null) payStartCallback.run();
            presenter.payWithAlipay(getActivity(), payloadBean.getParam());
        } else if (payChannel == channelOppo) {
            //联运渠道支付
            submitPrepay(prepayResponse);
        }

    }


    @Override
    public void onPayResult(PayResult result) {
        // Only status "9000" counts as success; any other status fails with the result's message.
        if (result.getResultStatus().equals("9000")) {
            showPaySuccess();
        } else {
            //失败
            onPayFailed(result.getMessage());
        }
    }

    // 处理支付结果回调，刷新UI
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent event) {
        // Only the exact string "pay_success" counts as success; anything else fails with the
        // generic pay-failed text.
        if (event.getPayResult().equals("pay_success")) {
            showPaySuccess();
        } else {
            onPayFailed(StringHelper.getResourceString(R.string.pay_failed));
        }
    }

    @Override
    public void onPayFailed(String msg) {
        // The listener goes first, then the toast, then dismiss; both get the same message.
        if (resultListener != null) {
            resultListener.onPayError(msg);
        }

        ToastUtils.showToast(msg);
        dismiss();
    }


    @Override
    public Activity getHostActivity() {
        if (getActivity() != null) return getActivity();
        return null;
    }

    public void showPaySuccess() {
        onPaySuccess(StringHelper.getResourceString(R.string.pay_success));
    }

    @Override
    public void onPaySuccess(String msg) {

        // Notifies the listener, refreshes ProductActivity if it hosts the dialog, updates the
        // recharge flags, then toasts and dismisses.
        if (resultListener != null) {
            resultListener.onPayCompleted();
        }

        if (getActivity() instanceof ProductActivity) {
            ((ProductActivity) getActivity()).refreshAfterPay();
        }
        UserPreferences.getInstance().setRechargeLive(false);
        UserPreferences.getInstance().setFirstRecharge(true);
        // Counts completed payments in shared preferences: a stored 2 becomes 3, and a missing
        // value starts from 0, so the first payment stores 1.
        int pay_num = SPUtils.getInstance().getInt("pay_time_number", 0);
        SPUtils.getInstance().put("pay_time_number", ++pay_num);
        // Falls back to the default success text when msg is empty.
        ToastUtils.showToast(TextUtils.isEmpty(msg) ? StringHelper.getResourceString(R.string.pay_success) : msg);
        dismiss();
    }


    private void submitPrepay(OrderPrepayResponse prepayResponse) {
        // Hands the OPPO prepay data to the presenter with the union channel read in bindViews.
        presenter.handlePrepay(prepayResponse, unionChannel);
    }


    /**
     * Does the real click work once the click-sound aspect proceeds; the wechat and alipay rows
     * only swap the check icons and payChannel, while submit sends the pay request.
     */
    static final void handleClick(PayFragment fragment, View v, JoinPoint joinPoint) {
        switch (v.getId()) {

            case R.id.ll_wechat:
                fragment.wechatCheck.setImageResource(R.drawable.bg_pay_radio_select);
                fragment.alipayCheck.setImageResource(R.drawable.bg_pay_radio_unselect);
                fragment.payChannel = fragment.channelWechat;
                break;


            case R.id.ll_alipay:
                fragment.alipayCheck.setImageResource(R.drawable.bg_pay_radio_select);
                fragment.wechatCheck.setImageResource(R.drawable.bg_pay_radio_unselect);
                fragment.payChannel = fragment.channelAlipay;
                break;

            case R.id.btn_submit:

                // Product types 0, 1, 3, 4 and 5 request payment with the selected channel; type 2
                // only shows a toast, and any other type does nothing.
                switch (fragment.productType) {

                    case 0:
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                        fragment.presenter.requestPay(fragment.productType, fragment.payChannel, fragment.productId, fragment.extraId);//请求支付
                        break;
                    case 2:
                        ToastUtils.showToast("功能还没有实现");
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        try {
            // Builds a join point for this call and hands the aspect's around advice a
            // PayClickInvoker holding the fragment, view and join point; handleClick runs only
            // when that closure's run is called.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            ClickSoundAspect clickSoundAspect = ClickSoundAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            clickSoundAspect.aroundClick(new PayClickInvoker(state).linkClosureAndJoinPoint(69648));
            // Click tracking runs after the aspect returns.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } catch (Throwable throwable) {
            // Rethrows whatever the advice throws, checked or not, without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable escapes as it is, and the return type
        // only lets callers write throw.
        throw (T) thrown;
    }

    public void initWxApi() {
        // Creates and registers the WeChat API used by onPrepayLoaded; initData calls this before
        // any pay request is made.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initData.
        EventBusUtils.unregister(this);
    }

    public void setResultListener(PayResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Optional; while null, results are only toasted.
     */
    private PayResultListener resultListener = null;

    /**
     * Lets the host learn whether payment finished or failed; onPayError gets the same message the
     * toast shows.
     */
    public interface PayResultListener {
        void onPayCompleted();

        void onPayError(String msg);
    }
}
