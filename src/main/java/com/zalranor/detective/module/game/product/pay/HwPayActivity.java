/*
 * Runs one Huawei in-app purchase behind a loading screen and reports the outcome to the caller
 * through setResult. initData formats the price, then checkHuaweiSupport, checkUnfinishedOrders
 * and startPurchase run in that order, each started from the previous PayHelper listener. Owned
 * and newly paid orders go to the presenter, and onHwPayInfo consumes each one; the last one
 * decides whether to buy anew or finish. Resolution dialogs return through onActivityResult and
 * resume at the unfinished-order check. Every listener first checks isActivityInvalid, so
 * callbacks that arrive after finishing do nothing.
 */
package com.zalranor.detective.module.game.product.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.HwPayBean;
import com.zalranor.detective.model.source.response.OrderCheckoutResponse;
import com.zalranor.detective.model.source.response.OrderPrepayResponse;
import com.zalranor.detective.model.source.response.PayChannelInfoRes;
import com.zalranor.detective.utils.PayResult;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.utils.pay.PayHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 华为支付页面：检查支付环境、处理未完成订单并发起购买
 */
public class HwPayActivity extends BaseActivity implements PayContract.PayView {
    /**
     * Request codes for onActivityResult: 126 carries a purchase result to parse, and 127 marks a
     * return from any Huawei resolution dialog started by the listeners.
     */
    private static final int REQUEST_HUAWEI_PAY = 126;
    private static final int REQUEST_HUAWEI_RESOLVE = 127;
    /**
     * Result code that finishPayment sends for environment or check failures; its value 1 equals
     * Activity.RESULT_FIRST_USER, so callers can tell it apart from RESULT_OK and RESULT_CANCELED.
     */
    private static final int CHECK_FAIL = 1;

    /**
     * Assigned only through setPresenter; initData creates a PayPresenter without keeping the
     * reference itself.
     */
    private PayContract.PayPresenter presenter;

    private String productId = "";
    private String productName = "";
    private String price = "";

    /**
     * Set only when owned purchases are found and never cleared here; while it is true, a finished
     * last consumption leads to startPurchase rather than onPaySuccess.
     */
    private boolean hasUnfinishedOrders;

    /**
     * Builds the launch intent; initData reads the three extras back under the same keys, and
     * price must parse as a BigDecimal.
     */
    public static Intent createIntent(Context context, String productId, String productName, String price) {
        Intent intent = new Intent(context, HwPayActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("productName", productName);
        intent.putExtra("price", price);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hw_pay;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        new PayPresenter(this);
        productId = getIntent().getStringExtra("productId");
        productName = getIntent().getStringExtra("productName");
        price = getIntent().getStringExtra("price");
        // Normalises the price to two decimals, e.g. "12.5" gives "12.50" and "3" gives "3.00". A
        // null or non-numeric price throws, is reported to Bugly and finishes the screen, yet
        // checkHuaweiSupport still runs; its listeners then stop at isActivityInvalid.
        try {
            price = new DecimalFormat("#0.00").format(new BigDecimal(price));
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            onPayFailed(e.getLocalizedMessage());
        }
        checkHuaweiSupport();
    }

    /**
     * First step: shows a loading dialog and asks PayHelper whether the Huawei environment is
     * ready; readiness continues to checkUnfinishedOrders, and an error ends the screen with
     * CHECK_FAIL.
     */
    private void checkHuaweiSupport() {
        showLoading("正在检查是否支持华为支付");
        PayHelper.PaySupportListener paySupportListener = new PayHelper.PaySupportListener() {
            @Override
            public void onResolutionRequired(Status status) {
                if (isActivityInvalid()) return;
                try {
                    // The dialog's return is handled under REQUEST_HUAWEI_RESOLVE; if the dialog
                    // cannot be started, the screen ends with CHECK_FAIL.
                    status.startResolutionForResult(HwPayActivity.this, REQUEST_HUAWEI_RESOLVE);
                } catch (Exception e) {
                    finishPayment(true, "检查失败");
                }
            }

            @Override
            public void onEnvReady() {
                if (isActivityInvalid()) return;

                checkUnfinishedOrders();
            }

            @Override
            public void onEnvError(int retCode) {
                if (isActivityInvalid()) return;
                dismissLoadingDialog();
                finishPayment(true, "当前状态不支持华为支付 " + retCode);
            }
        };
        PayHelper.Companion.checkEnvReady(this, paySupportListener);
    }

    /**
     * Second step: queries purchases already owned. If there are none, a new purchase starts;
     * otherwise each owned order is sent to the presenter for delivery before any new purchase.
     */
    private void checkUnfinishedOrders() {
        showLoading("正在检查是否存在未完成订单");
        PayHelper.OwnedPurchasesListener listener = new PayHelper.OwnedPurchasesListener() {
            @Override
            public void onResolutionRequired(Status status) {
                if (isActivityInvalid()) return;
                try {
                    status.startResolutionForResult(HwPayActivity.this, REQUEST_HUAWEI_RESOLVE);
                } catch (Exception e) {
                    finishPayment(true, "检查失败");
                }
            }

            @Override
            public void onOwnedPurchases(ArrayList<HwPayBean> list) {
                if (isActivityInvalid()) return;
                hasUnfinishedOrders = true;
                dismissLoadingDialog();
                // Only the final element is flagged as last, e.g. three orders go out with isLast
                // false, false, true, so onHwPayInfo acts on the whole batch once.
                Iterator<HwPayBean> iterator = list.iterator();
                while (iterator.hasNext()) {
                    HwPayBean orderInfo = iterator.next();
                    presenter.payWithHuawei(orderInfo, !iterator.hasNext());
                }
            }

            @Override
            public void onEmpty() {
                if (isActivityInvalid()) return;
                dismissLoadingDialog();
                startPurchase();
            }
        };
        PayHelper.Companion.queryOwnedPurchases(this, listener);
    }

    /**
     * Third step: starts the purchase with the formatted price; a failure finishes the screen with
     * RESULT_CANCELED.
     */
    private void startPurchase() {
        PayHelper.PayListener payListener = new PayHelper.PayListener() {
            @Override
            public void onResolutionRequired(Status status) {
                if (isActivityInvalid()) return;
                try {
                    status.startResolutionForResult(HwPayActivity.this, REQUEST_HUAWEI_RESOLVE);
                } catch (Exception e) {
                    finishPayment(true, "检查失败");
                }
            }

            @Override
            public void onSuccess(String result) {
                // Returns without acting; in this class a completed purchase is consumed from
                // onActivityResult when REQUEST_HUAWEI_PAY comes back.
                if (isActivityInvalid()) return;
            }

            @Override
            public void onFailure(String result) {
                if (isActivityInvalid()) return;
                onPayFailed(result);
            }
        };
        PayHelper.Companion.purchaseProduct(this, productId, productName, price, payListener);
    }

    /**
     * Stops callbacks that arrive after finish() or destruction from showing toasts, starting
     * dialogs or setting results on an activity that is gone.
     */
    private boolean isActivityInvalid() {
        return isFinishing() || isDestroyed();
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_HUAWEI_PAY) {
            // Without data, nothing is parsed or finished; the error is only logged and the
            // activity stays open.
            if (data == null) {
                LogHelper.logError("onActivityResult hw pay null data");
                return;
            }

            try {
                PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(HwPayActivity.this).parsePurchaseResultInfoFromIntent(data);
                // Return code 0 means paid: productId and purchaseToken are read from the in-app
                // purchase JSON and passed on as a single, last order, so onHwPayInfo ends the
                // flow.
                if (purchaseResultInfo.getReturnCode() == 0) {
                    HwPayBean orderInfo = new HwPayBean();
                    String inAppDataJsonStr = purchaseResultInfo.getInAppPurchaseData();

                    JSONObject jsonObject = new JSONObject(inAppDataJsonStr);
                    String productId = jsonObject.getString("productId");
                    String purchaseToken = jsonObject.getString("purchaseToken");
                    orderInfo.setProduct_id(productId);
                    orderInfo.setToken(purchaseToken);
                    presenter.payWithHuawei(orderInfo, true);
                } else {
                    // Known nonzero codes map to fixed messages; any other code is appended to the
                    // generic pay-failed text.
                    switch (purchaseResultInfo.getReturnCode()) {
                        case 60000:
                            onPayFailed("已取消支付");
                            break;
                        case 60001:
                            onPayFailed(StringHelper.getResourceString(R.string.request_fail_relation_service));
                            break;
                        case 60005:
                            onPayFailed("网络连接超时");
                            break;
                        case 60050:
                            onPayFailed("未登录华为帐号");
                            break;
                        case 60051:
                            onPayFailed("已购买,由于网络问题可能没有到账,请重启app等待到账");
                            break;
                        case 60055:
                            onPayFailed("请同意支付协议");
                            break;
                        default:
                            onPayFailed(StringHelper.getResourceString(R.string.pay_failed) + purchaseResultInfo.getReturnCode());
                            break;
                    }
                }
            } catch (Exception e) {
                // Also catches parse failures, such as a missing productId key in the JSON, and
                // reports them as a failed payment.
                onPayFailed(StringHelper.getResourceString(R.string.pay_failed) + e.getLocalizedMessage());
            }
        } else if (requestCode == REQUEST_HUAWEI_RESOLVE) {
            //从华为错误弹框返回
            checkUnfinishedOrders();
        }
    }

    /**
     * Consumes one delivered order through PayHelper. Each success or failure only shows a toast;
     * on the last order the flow buys the requested product if owned orders were found earlier,
     * and otherwise ends with success or a failed-delivery message.
     */
    @Override
    public void onHwPayInfo(HwPayBean result, boolean isLast) {
        PayHelper.ConsumeListener listener = new PayHelper.ConsumeListener() {
            @Override
            public void onResolutionRequired(Status status) {
                if (isActivityInvalid()) return;
                try {
                    status.startResolutionForResult(HwPayActivity.this, REQUEST_HUAWEI_RESOLVE);
                } catch (Exception e) {
                    // Unlike the other listeners, a resolution that cannot start here ends as a
                    // cancel carrying the message, not as CHECK_FAIL.
                    onPayFailed("检查失败");
                }
            }

            @Override
            public void onSuccess(String result) {
                if (isActivityInvalid()) return;
                ToastUtils.showToast(StringHelper.getResourceString(R.string.commodity_buy_success));
                if (isLast) {
                    if (hasUnfinishedOrders) {
                        startPurchase();
                    } else {
                        onPaySuccess(StringHelper.getResourceString(R.string.pay_success));
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                if (isActivityInvalid()) return;
                ToastUtils.showToast(StringHelper.getResourceString(R.string.commodity_buy_fail) + (TextUtils.isEmpty(result) ? "error" : result));
                if (isLast) {
                    if (hasUnfinishedOrders) {
                        startPurchase();
                    } else {
                        onPayFailed(StringHelper.getResourceString(R.string.issue_diamond_fail));
                    }
                }
            }
        };
        PayHelper.Companion.consumePurchase(this, result, listener);
    }

    @Override
    public void setPresenter(PayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows the API message, then finishes as cancelled with an empty msg extra.
     */
    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
        onPayFailed("");
    }

    @Override
    public void onPaySuccess(String msg) {
        ToastUtils.showToast(msg);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Does not call super; it finishes through finishPayment, so the caller still gets
     * RESULT_CANCELED with a msg.
     */
    @Override
    public void onBackPressed() {
        finishPayment(false, "取消支付");
    }

    @Override
    public void onPayFailed(String msg) {
        finishPayment(false, msg);
    }

    /**
     * Single exit for failures: shows the message in a toast, then sets CHECK_FAIL without data
     * for check errors or RESULT_CANCELED with the msg extra otherwise, and finishes.
     */
    private void finishPayment(boolean isCheckError, String msg) {
        ToastUtils.showToast("华为支付失败," + msg);
        if (isCheckError) {
            setResult(CHECK_FAIL);
        } else {
            Intent data = new Intent();
            data.putExtra("msg", msg);
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }

    /**
     * This callback and the prepay, checkout and generic result callbacks below do nothing here;
     * this screen sets its result only in finishPayment and onPaySuccess.
     */
    @Override
    public void showPayChannels(PayChannelInfoRes res) {

    }

    @Override
    public void onPrepayLoaded(OrderPrepayResponse prepayRes) {

    }

    @Override
    public void onOrderCheckedOut(int status, OrderCheckoutResponse checkoutRes) {

    }

    @Override
    public void onPayResult(PayResult result) {

    }

}
