/*
 * Exposes native actions to JavaScript running in a WebView. Each @JavascriptInterface method
 * takes a string from the page, often JSON, and then opens a dialog or activity, posts an EventBus
 * event, starts a payment, or calls back into the page with evaluateJavascript. Most methods parse
 * inside an RxJava Observable.create composed with RxErrorHandler.transformer(), so a parse
 * exception reaches onError instead of escaping into the bridge, and they register the
 * subscription with the optional DisposableHolder. The instance keeps the hosting Context and a
 * weak reference to its WebView. The static waitingWebview links selectFriends to the later static
 * release call, and getUser gives user data only to pages whose scheme and host match the app's
 * base URL.
 */
package com.zalranor.detective.model.source.bean;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.velvivik.base.ApiUrls;
import com.velvivik.base.AppConstants;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DeviceUtils;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalranor.detective.R;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.callback.ItemClickListener;
import com.zalranor.detective.model.event.EndProposeEvent;
import com.zalranor.detective.model.event.PayEvent;
import com.zalranor.detective.model.event.WalletChangedWebBean;
import com.zalranor.detective.model.event.WalletUpdateEvent;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.net.RxErrorHandler;
import com.zalranor.detective.model.source.remote.ChestRemoteSource;
import com.zalranor.detective.model.source.remote2.ChestRepository;
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse;
import com.zalranor.detective.model.source.response.MyPlaybookDetail;
import com.zalranor.detective.model.source.response.OrderPrepayResponse;
import com.zalranor.detective.model.source.response.PlaybookMineStatusRes;
import com.zalranor.detective.module.common.commonwebviewfragnent.CommonWebviewDialog;
import com.zalranor.detective.module.game.myplaybook.fragment.detail.MyPlaybookItemDetailDialog;
import com.zalranor.detective.module.game.myplaybook.fragment.detail.PlaybookDetailView;
import com.zalranor.detective.module.game.product.lucky.luckybox.RewardItemsAdapter;
import com.zalranor.detective.module.game.product.lucky.luckybox.RewardItemsAdapter2;
import com.zalranor.detective.module.game.product.lucky.luckybox.record.LuckyBoxRecordFragment;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropDetailBean;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPreviewDialog;
import com.zalranor.detective.module.home.HomeActivity;
import com.zalranor.detective.module.info.netease.contactlist.selectfriend.SelectFriendActivity;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.PayResult;
import com.zalranor.detective.utils.ShareUtils;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.util.PermissionUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 供H5页面调用的JS接口
 */
public class WVJavaScriptInject {
    /**
     * Used for dialogs, toasts and activity launches. Most methods check its runtime type
     * (Activity, AppCompatActivity, HomeActivity or CommonWebViewActivity) before casting, and do
     * nothing when it does not match.
     */
    private Context context;
    /**
     * Static so that the static release method can find the WebView that started a friend
     * selection without holding an instance. Only one pending request is remembered: a later
     * selectFriends call overwrites it, and release clears it.
     */
    private static WeakReference<WebView> waitingWebview;
    /**
     * Weak so this bridge does not keep the WebView alive. Every use calls get() and skips the
     * work when it returns null.
     */
    private WeakReference<WebView> mWebView;

    /**
     * May be null. When present, each subscription's Disposable is added to it so the owner can
     * dispose pending work. onWalletChanged is the one subscription that never registers.
     */
    private DisposableHolder rxManage = null;

    /**
     * The WebView is held only weakly, while the context is held strongly for the life of this
     * object.
     */
    public WVJavaScriptInject(Context context, WebView webView, @Nullable DisposableHolder rxManage) {
        this.context = context;
        mWebView = new WeakReference<>(webView);
        this.rxManage = rxManage;
    }

    /**
     * Delivers a friend-selection result to the page remembered by selectFriends. Only resultType
     * 0 calls the page's onFriendSelected. uids is encoded with JSON.toJSONString, so it arrives
     * as a quoted string literal; for example, 12,34 becomes "12,34".
     */
    public static void release(String uids, int resultType) {
        // Null only when no selection was ever started in this process.
        if (waitingWebview == null) {
            return;
        }
        WebView webView = waitingWebview.get();
        if (webView != null) {
            if (resultType == 0) {
                //选择好友
                webView.evaluateJavascript("javascript:onFriendSelected(" + JSON.toJSONString(uids) + ")", null);
            }
        }
        // Cleared for every resultType, and even when the WebView was already collected. A
        // repeated call therefore finds an empty reference and posts nothing.
        waitingWebview.clear();
    }


    /**
     * Closes the hosting activity. Any other kind of Context is ignored.
     */
    @JavascriptInterface
    public void finish() {
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Lets the page end a load-more gesture, but only when hosted in HomeActivity. It hops to the
     * UI thread because bridge calls arrive off the main thread, and view methods must run on the
     * main thread.
     */
    @JavascriptInterface
    public void loadMoreComplete() {
        if (context != null && context instanceof HomeActivity) {
            ((HomeActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebView webView = mWebView.get();
                    if (webView != null) {
                        ViewParent parent = webView.getParent();
                        // Only the direct parent is checked. A WebView nested deeper inside the
                        // refresh layout leaves the loading indicator running.
                        if (parent != null && parent instanceof SmartRefreshLayout) {
                            ((SmartRefreshLayout) parent).finishLoadMore();
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens url in a CommonWebviewDialog on the UI thread. It needs an AppCompatActivity for its
     * support fragment manager, so any other context makes the call a no-op.
     */
    @JavascriptInterface
    public void showPopupWeb(String url) {
        if (context != null && context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonWebviewDialog.Companion.newInstance(url).show(((AppCompatActivity) context).getSupportFragmentManager(), "CommonWebviewDialog");
                }
            });
        }
    }

    /**
     * 专供WebView选择好友
     */
    @JavascriptInterface
    public void selectFriends(final String maxCntStr) {
        // Integer.parseInt acts only as a check: a non-numeric string such as "abc" throws,
        // reaches onError, and produces a toast with no picker opened. For "5" the picker opens,
        // and the raw string, not the parsed value, is what the launcher receives.
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(Integer.parseInt(maxCntStr));
                emitter.onComplete();
            }
        }).compose(RxErrorHandler.transformer()).subscribe(new Observer<Integer>() {

            @Override
            public void onSubscribe(Disposable d) {
                if (rxManage != null)
                    rxManage.addDisposable(d);
            }

            @Override
            public void onNext(Integer s) {
                // Skips the launch when the activity is finishing, so a late call from a closing
                // page does nothing.
                if (context != null && context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
                    if (mWebView.get() != null) {
                        // Remembered statically before the launch, so the later static release
                        // call can evaluate onFriendSelected in this same WebView.
                        waitingWebview = new WeakReference<>(mWebView.get());
                        context.startActivity(SelectFriendActivity.Launcher.createIntent(context, "web", maxCntStr));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(ErrorHandler.toApiException(e).message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 显示礼物已获得列表
     */
    @JavascriptInterface
    public void showboxRecords(final String jsonStr) {
        // Parses jsonStr into a WebBoxRecord and shows a LuckyBoxRecordFragment with its title and
        // items. Malformed JSON ends in onError, which prints the stack trace and toasts the
        // message.
        Observable.create(new ObservableOnSubscribe<WebBoxRecord>() {

            @Override
            public void subscribe(ObservableEmitter<WebBoxRecord> emitter) throws Exception {
                emitter.onNext(new Gson().fromJson(jsonStr, WebBoxRecord.class));
                emitter.onComplete();
            }
        }).compose(RxErrorHandler.transformer()).subscribe(new Observer<WebBoxRecord>() {

            @Override
            public void onSubscribe(Disposable d) {
                if (rxManage != null)
                    rxManage.addDisposable(d);
            }

            @Override
            public void onNext(WebBoxRecord webBoxRecord) {
                // Both isFinishing and isDestroyed are checked, so no fragment is shown on an
                // activity that is closing or already gone.
                if (context != null && context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing() && !((AppCompatActivity) context).isDestroyed()) {
                    LuckyBoxRecordFragment recordFragment = LuckyBoxRecordFragment.Companion.newInstance(webBoxRecord.getTitle());
                    recordFragment.setRecords(webBoxRecord.getItems());
                    recordFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "recordFragment");
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.showToast(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 预览宝箱可开出的奖励列表
     */
    @JavascriptInterface
    public void chestPreview(final String chestIdStr) {
        // The try block catches a NumberFormatException from a non-numeric id. It also covers any
        // exception thrown while the request is built; errors from the request itself go to
        // onError instead.
        try {
            int chestId = 0;
            // An empty or null string leaves chestId at 0. That value, like any negative one,
            // fails the next check, so no request is made; for example, "12" fetches chest 12 and
            // "" does nothing.
            if (!TextUtils.isEmpty(chestIdStr)) {
                chestId = Integer.parseInt(chestIdStr);
            }
            if (chestId > 0) {
                // Fetches the chest detail through the repository. Failures are converted by
                // ErrorHandler.toApiException and shown as a toast.
                ChestRepository.Companion.getInstance(new ChestRemoteSource()).getChestDetail(chestId)
                                .compose(RxErrorHandler.transformer())
                                .subscribe(new Observer<LuckyBoxDetailResponse>() {
                        @Override
                        public void onSubscribe(Disposable dd) {
                            if (rxManage != null)
                                rxManage.addDisposable(dd);
                        }

                        @Override
                        public void onNext(LuckyBoxDetailResponse response) {
                            // The dialog is built only when the result arrives while the activity
                            // is still alive.
                            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                                Dialog dialog = DialogUtils2.createDialog(R.layout.dialog_lucky_box_reward_items_preview, context);
                                RecyclerView itemRv = dialog.findViewById(R.id.rv_reward_items);
                                TextView titleTv = dialog.findViewById(R.id.tv_dialog_title);
                                // Falls back to the name when the title is empty. For example,
                                // title "" with name "Box" shows "Box".
                                titleTv.setText(TextUtils.isEmpty(response.getTitle()) ? response.getName() : response.getTitle());
                                // The reward grid always uses four columns here, unlike showProps,
                                // where the column count follows the item count.
                                itemRv.setLayoutManager(new GridLayoutManager(context, 4));
                                RewardItemsAdapter rewardItemsAdapter = new RewardItemsAdapter(response.getItems(), R.layout.item_gold_reward);
                                itemRv.setAdapter(rewardItemsAdapter);

                                dialog.findViewById(R.id.tv_know).setOnClickListener(new OnNoDoubleClickListener2() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showToast(ErrorHandler.toApiException(e).message);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示宝箱开出来的道具
     */
    @JavascriptInterface
    public void showProps(final String jsonStr) {
        // The TypeToken gives Gson the full List<ChestRewardBean> type. Generic arguments are
        // erased at runtime, so this is how the elements come back as ChestRewardBean objects.
        Observable.create(new ObservableOnSubscribe<List<ChestRewardBean>>() {

            @Override
            public void subscribe(ObservableEmitter<List<ChestRewardBean>> emitter) throws Exception {
                emitter.onNext(new Gson().fromJson(jsonStr, new TypeToken<List<ChestRewardBean>>() {
                }.getType()));
                emitter.onComplete();
            }
        }).compose(RxErrorHandler.transformer()).subscribe(new Observer<List<ChestRewardBean>>() {

            @Override
            public void onSubscribe(Disposable d) {
                if (rxManage != null)
                    rxManage.addDisposable(d);
            }

            @Override
            public void onNext(List<ChestRewardBean> rewardBeans) {
                // Only a null context is rejected here. There is no activity state check, unlike
                // chestPreview.
                if (context != null) {
                    final Dialog dialog = DialogUtils2.createDialog(R.layout.dialog_lucky_box_open_result, context);
                    RecyclerView itemRv = dialog.findViewById(R.id.rv_reward_items);
                    // The column count equals the item count clamped to 1..4. Zero items give 1,
                    // because GridLayoutManager rejects a span count below 1; 3 items give 3
                    // columns, and 7 items give 4.
                    int rvCount = rewardBeans.size();
                    if (rvCount >= 4) rvCount = 4;
                    if (rvCount < 1) rvCount = 1;

                    itemRv.setLayoutManager(new GridLayoutManager(context, rvCount));
                    RewardItemsAdapter2 rewardItemsAdapter = new RewardItemsAdapter2(rewardBeans, R.layout.item_gold_reward);
                    rewardItemsAdapter.bindToRecyclerView(itemRv);

                    TextView openBoxBtn = dialog.findViewById(R.id.tv_know);
                    openBoxBtn.setBackground(DrawableUtils.getDrawable(context, R.drawable.bg_radius_10_solid_yellow));
                    openBoxBtn.setOnClickListener(new OnNoDoubleClickListener2() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.showToast(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 显示通用弹窗：title+两个按钮
     */
    @JavascriptInterface
    public void showSureAlert(final String jsonStr) {
        // Parses a WebSureDialog. An empty cancel title gives a one-button confirm dialog;
        // otherwise a two-button dialog is shown whose left button does nothing more. In both, the
        // confirm action calls the page's clientClick with str.
        Observable.create(new ObservableOnSubscribe<WebSureDialog>() {

            @Override
            public void subscribe(ObservableEmitter<WebSureDialog> emitter) throws Exception {
                emitter.onNext(new Gson().fromJson(jsonStr, WebSureDialog.class));
                emitter.onComplete();
            }
        }).compose(RxErrorHandler.transformer()).subscribe(new Observer<WebSureDialog>() {

            @Override
            public void onSubscribe(Disposable d) {
                if (rxManage != null)
                    rxManage.addDisposable(d);
            }

            @Override
            public void onNext(WebSureDialog webSureDialog) {
                if (context == null)
                    return;
                if (TextUtils.isEmpty(webSureDialog.getCancelTitle())) {
                    DialogUtils2.showConfirmWithListener(context, "", webSureDialog.getTitle(), webSureDialog.getSureTitle(), new ItemClickListener() {
                        @Override
                        public void onClick(int position, View view) {
                            WebView wv = mWebView.get();
                            if (wv != null) {
                                // No callback is made when str is empty, so the page learns
                                // nothing of the confirmation.
                                if (!TextUtils.isEmpty(webSureDialog.getStr())) {
                                    // str is encoded with JSON.toJSONString, so quotes and
                                    // backslashes are escaped and clientClick gets it as a single
                                    // string argument. For example, a"b becomes "a\"b".
                                    wv.evaluateJavascript("javascript:clientClick(" + JSON.toJSONString(webSureDialog.getStr()) + ")", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else {
                    // Argument order differs from the confirm branch: title comes first, then the
                    // cancel and confirm labels.
                    DialogUtils2.showTwoTextDialog(context, webSureDialog.getTitle(), webSureDialog.getCancelTitle(), webSureDialog.getSureTitle(), new DialogButtonListener() {
                        @Override
                        public boolean onLeftClick(Dialog dialog, View view) {
                            return false;
                        }

                        @Override
                        public boolean onRightClick(Dialog dialog, View view) {
                            WebView wv = mWebView.get();
                            if (wv != null) {
                                if (!TextUtils.isEmpty(webSureDialog.getStr())) {
                                    // Same callback as the one-button branch, reached here only
                                    // through the right button.
                                    wv.evaluateJavascript("javascript:clientClick(" + JSON.toJSONString(webSureDialog.getStr()) + ")", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                        }
                                    });
                                }
                            }
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.showToast(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 申请获取读取手机储存权限
     */
    @JavascriptInterface
    public void requestReadPermission(final String jsonStr) {
        // Handles READ_EXTERNAL_STORAGE. When PermissionUtil reports success, the page's
        // clientClick gets successAction straight away. Otherwise an explanation dialog appears:
        // its go-open button requests the permission through RxPermissions, and its cancel button
        // only shows a toast.
        Observable.create(new ObservableOnSubscribe<WebCheckPermisstionResponse>() {

            @Override
            public void subscribe(ObservableEmitter<WebCheckPermisstionResponse> emitter) throws Exception {
                emitter.onNext(new Gson().fromJson(jsonStr, WebCheckPermisstionResponse.class));
                emitter.onComplete();
            }
        }).compose(RxErrorHandler.transformer()).subscribe(new Observer<WebCheckPermisstionResponse>() {

            @Override
            public void onSubscribe(Disposable d) {
                if (rxManage != null)
                    rxManage.addDisposable(d);
            }

            @Override
            public void onNext(WebCheckPermisstionResponse webCheckPermisstionResponse) {
                // A null context ends the flow silently, with no callback to the page.
                if (context == null)
                    return;
                String readStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
                PermissionUtil.checkGrantedPermission(context, new PermissionUtil.RequestPermissionLisenter() {
                    @Override
                    public void onRequestSucceed() {
                        if (mWebView.get() != null) {
                            // successAction is serialized as JSON, so a string, number or object
                            // reaches clientClick as a JavaScript literal.
                            String actions = JSON.toJSONString(webCheckPermisstionResponse.getSuccessAction());
                            mWebView.get().evaluateJavascript("javascript:clientClick(" + actions + ")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestFail() {
                        // Starts from the default resource text. It is replaced by the page's
                        // content only when that content is non-empty.
                        String content = StringHelper.getResourceString(R.string.permission_read_write_head);
                        if (!TextUtils.isEmpty(webCheckPermisstionResponse.getContent())) {
                            content = webCheckPermisstionResponse.getContent();
                        }

                        DialogUtils2.showPermissionDialog(context, StringHelper.getResourceString(R.string.permission_tip_title),
                                content,
                                StringHelper.getResourceString(R.string.permission_cancel),
                                StringHelper.getResourceString(R.string.go_open),
                                new DialogButtonListener() {

                                    @Override
                                    public boolean onLeftClick(Dialog dialog, View view) {
                                        com.blankj.utilcode.util.ToastUtils.showShort("请同意开启全权限");
                                        return false;
                                    }

                                    @Override
                                    public boolean onRightClick(Dialog dialog, View view) {
                                        // RxPermissions needs an Activity, so the context is cast
                                        // here. The Boolean it emits decides between calling
                                        // clientClick and showing the toast.
                                        new RxPermissions((Activity) context).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new io.reactivex.functions.Consumer<Boolean>() {

                                            @Override
                                            public void accept(Boolean b) throws Exception {
                                                if (b) {
                                                    if (mWebView.get() != null) {
                                                        String actions = JSON.toJSONString(webCheckPermisstionResponse.getSuccessAction());
                                                        mWebView.get().evaluateJavascript("javascript:clientClick(" + actions + ")", new ValueCallback<String>() {
                                                            @Override
                                                            public void onReceiveValue(String value) {
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    com.blankj.utilcode.util.ToastUtils.showShort("请同意开启全权限");
                                                }
                                            }
                                        });
                                        return false;
                                    }
                                });
                    }
                }, readStorage);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.showToast(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 显示道具
     */
    @JavascriptInterface
    public void showCosplayProp(final String cosplayProp) {
        // Parses a ShowPropBean and passes it to DialogUtils2.showPropPreview with a null third
        // argument. A parse error shows a toast made of a resource prefix followed by the
        // exception message.
        Observable.create(new ObservableOnSubscribe<ShowPropBean>() {

            @Override
            public void subscribe(ObservableEmitter<ShowPropBean> emitter) throws Exception {
                emitter.onNext(new Gson().fromJson(cosplayProp, ShowPropBean.class));
                emitter.onComplete();
            }
        }).compose(RxErrorHandler.transformer()).subscribe(new Observer<ShowPropBean>() {

            @Override
            public void onSubscribe(Disposable d) {
                if (rxManage != null)
                    rxManage.addDisposable(d);
            }

            @Override
            public void onNext(ShowPropBean bean) {
                if (context != null) {
                    DialogUtils2.showPropPreview(context, bean, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.showToast(StringHelper.getResourceString(R.string.show_popupwindow_fail) + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 钱包变化，发送钱包更新事件
     */
    @JavascriptInterface
    public void onWalletChanged(final String walletChanged) {
        // Unlike the other methods, this one registers no disposable and ignores errors. Malformed
        // JSON therefore posts no event and shows nothing.
        Observable.create(new ObservableOnSubscribe<WalletChangedWebBean>() {

            @Override
            public void subscribe(ObservableEmitter<WalletChangedWebBean> emitter) throws Exception {
                emitter.onNext(new Gson().fromJson(walletChanged, WalletChangedWebBean.class));
                emitter.onComplete();
            }
        }).compose(RxErrorHandler.transformer()).subscribe(new Observer<WalletChangedWebBean>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(WalletChangedWebBean bean) {
                // Any non-zero type becomes true: type 1 posts true, and type 0 posts false, each
                // with the given amount.
                EventBusUtils.post(new WalletUpdateEvent(bean.getType() != 0, bean.getAmount()));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 显示道具组详情
     */
    @JavascriptInterface
    public void showPropSet(final String jsonStr) {
        // Shows a prop set. A PropDetailBean is built carrying only the set's title, the "set"
        // marker and type 4, and the set's items are handed to the dialog through setProducts.
        Observable.create(new ObservableOnSubscribe<WebSetPreviewBean>() {

            @Override
            public void subscribe(ObservableEmitter<WebSetPreviewBean> emitter) throws Exception {
                emitter.onNext(new Gson().fromJson(jsonStr, WebSetPreviewBean.class));
                emitter.onComplete();
            }
        }).compose(RxErrorHandler.transformer()).subscribe(new Observer<WebSetPreviewBean>() {

            @Override
            public void onSubscribe(Disposable d) {
                if (rxManage != null)
                    rxManage.addDisposable(d);
            }

            @Override
            public void onNext(WebSetPreviewBean webSurpriseBean) {
                // Same guard as showboxRecords: no dialog fragment on a finishing or destroyed
                // activity.
                if (context != null && context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing() && !((AppCompatActivity) context).isDestroyed()) {
                    PropDetailBean propDetailBean = new PropDetailBean("", webSurpriseBean.getTitle(),
                            "", "", 0, 0, "set", 0, false);
                    propDetailBean.setType(4);
                    PropPreviewDialog propPreviewDialog = PropPreviewDialog.Companion.newInstance(propDetailBean);
                    propPreviewDialog.setProducts(webSurpriseBean.getItems());
                    propPreviewDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "PropPreviewDialog");
                }
            }

            // Failures are only printed; the page and the user get no feedback.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 关闭活动页面
     *
     * @param source 调用来源，决定发送的关闭事件
     */
    @JavascriptInterface
    public void finishAppPage(@Nullable String source) {
        // A null or empty source is ignored. Only "propose" posts EndProposeEvent(true); any other
        // value falls into the empty default case.
        if (TextUtils.isEmpty(source)) {
            return;
        }

        switch (source) {
            case "propose":
                EventBusUtils.post(new EndProposeEvent(true));
                break;
            default:
                break;
        }
    }

    /**
     * 设置自定义标题名称
     *
     * @param title title name
     */
    @JavascriptInterface
    public void setRightTitle(String title) {
        // Forwarded only when hosted in CommonWebViewActivity; elsewhere the title is dropped.
        if (context != null && context instanceof CommonWebViewActivity) {
            ((CommonWebViewActivity) context).setRightTitle(title);
        }
    }

    /**
     * 返回H5页面
     *
     * @param action 返回逻辑
     */
    @JavascriptInterface
    public void backTo(String action) {
        // Also forwarded only to CommonWebViewActivity, which interprets the action string.
        if (context != null && context instanceof CommonWebViewActivity) {
            ((CommonWebViewActivity) context).backTo(action);
        }
    }

    /**
     * 获取设备ID
     */
    @JavascriptInterface
    public String getDeviceId() {
        // Returns the Android ID synchronously to the calling script.
        return DeviceUtils.getAndroidId(context);
    }

    /**
     * 获取用户信息，只给本应用的H5页面（见isAppPage），其他网页得到空对象
     *
     * @return params
     */
    @JavascriptInterface
    public String getUser() {
        // Starts as an empty object. "{}" is returned unchanged when the current page is not an
        // app page, including when its URL cannot be read.
        JsonObject userObject = new JsonObject();
        // When pageUrl returns null, isAppPage parses "", whose host is null, so the check fails
        // and no user data is added.
        if (!isAppPage(pageUrl())) {
            return userObject.toString();
        }

        userObject.addProperty("nickname", UserPreferences.getInstance().getNickname2());
        userObject.addProperty("avatar", UserPreferences.getInstance().getAvatarUrl());
        // The login token is included along with the nickname and avatar. This happens only after
        // the host and scheme check above passes.
        userObject.addProperty("token", UserPreferences.getInstance().getToken());


        return userObject.toString();
    }

    /**
     * 是否本应用的H5页面：与ApiUrls.getBaseUrl()同scheme、同host
     */
    public static boolean isAppPage(@Nullable String url) {
        // Null is parsed as "", which has no host and therefore never matches. Host and scheme are
        // compared case-insensitively, while port, path and query are ignored. So a same-host page
        // on another path matches, but the same host over http when the base URL uses https does
        // not.
        Uri page = Uri.parse(url == null ? "" : url);
        Uri app = Uri.parse(ApiUrls.getBaseUrl());
        // A base URL with no host or no scheme makes every page fail the check.
        return app.getHost() != null && app.getHost().equalsIgnoreCase(page.getHost())
                && app.getScheme() != null && app.getScheme().equalsIgnoreCase(page.getScheme());
    }

    /**
     * WebView当前页面的地址：JS接口在JavaBridge线程被调用，而WebView只能在主线程读取
     */
    @Nullable
    private String pageUrl() {
        // WebView.getUrl must be called on the main thread, while bridge methods run elsewhere.
        // Wrapping the call in a FutureTask lets the caller post it to the main looper and block
        // for its result.
        WebView webView = mWebView.get();
        if (webView == null) {
            return null;
        }
        FutureTask<String> url = new FutureTask<>(webView::getUrl);
        // Already on the main thread, the task runs inline. Posting it and then waiting in get
        // would block the very looper that has to run it, until the timeout returned null.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            url.run();
        } else {
            new Handler(Looper.getMainLooper()).post(url);
        }
        try {
            // Waits at most one second. A timeout, an interruption, or an exception from getUrl
            // all yield null.
            return url.get(1, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 发起支付
     *
     * @param type    微信，支付宝，华为
     * @param payInfo 后台返回的支付信息
     */
    @JavascriptInterface
    public void pay(String type, String payInfo) {
        // The type string picks the route. "wechat" parses payInfo into a PayloadBean and sends a
        // PayReq; "alipay" hands payInfo to callAlipay; "huawei" only shows an unsupported toast;
        // any other type does nothing.
        if (context == null) {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.pay_error));
            return;
        }
        if (type.equals("wechat")) {
            OrderPrepayResponse.PayloadBean payloadBean = new Gson()
                    .fromJson(payInfo, OrderPrepayResponse.PayloadBean.class);

            // The API object is created with signature checking on and registered with the same
            // app id. The install check and sendReq below depend on it.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            msgApi.registerApp("YOUR_WECHAT_APP_ID");

            // Stops with a toast before any request is built when the WeChat app is missing.
            if (!msgApi.isWXAppInstalled()) {
                ToastUtils.showToast(StringHelper.getResourceString(R.string.uninstalled_wxapp_pay));
                return;
            }
            // Copies each payload field one-to-one into the PayReq; packageValue comes from
            // getPackageX.
            PayReq request = new PayReq();
            request.appId = payloadBean.getAppid();
            request.partnerId = payloadBean.getPartnerid();
            request.prepayId = payloadBean.getPrepayid();
            request.nonceStr = payloadBean.getNoncestr();
            request.timeStamp = payloadBean.getTimestamp();
            request.packageValue = payloadBean.getPackageX();
            request.sign = payloadBean.getSign();
            msgApi.sendReq(request);
        } else if (type.equals("alipay")) {
            callAlipay(context, payInfo);
        } else if (type.equals("huawei")) {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.nonsupport_huawei_pay));
        }
    }

    /**
     * 本地预览分享的玩本条目
     * <p>
     * 数据结构参考MyPlaybookDetail
     */
    @JavascriptInterface
    public void showPlaybookCommentShare(final String jsonStr) {
        // Builds a MyPlaybookDetail by hand from fastjson fields. For example, min_player goes to
        // num_players, and mark is stored both as a string and, through the mine status, as a
        // float.
        Observable.create(new ObservableOnSubscribe<MyPlaybookDetail>() {

            @Override
            public void subscribe(ObservableEmitter<MyPlaybookDetail> emitter) throws Exception {
                MyPlaybookDetail playbookDetail = new MyPlaybookDetail();

                // A string that is not a JSON object throws here and reaches onError.
                JSONObject rootObject = JSON.parseObject(jsonStr);

                JSONObject playbookObject = rootObject.getJSONObject("playbook");

                String comment = rootObject.getString("comment");
                if (comment == null)
                    comment = "";

                // Stays 0 when playbook is absent. fastjson's getFloatValue and getIntValue also
                // return 0 for missing keys, while getString returns null.
                float markFloat = 0;
                if (playbookObject != null) {
                    markFloat = playbookObject.getFloatValue("mark");
                    playbookDetail.setImage(playbookObject.getString("image"));
                    playbookDetail.setName(playbookObject.getString("name"));
                    playbookDetail.setNum_players(playbookObject.getIntValue("min_player"));
                    playbookDetail.setType_style(playbookObject.getString("type_style"));
                    playbookDetail.setType_time(playbookObject.getString("type_time"));
                    playbookDetail.setLevel(playbookObject.getString("level"));
                    playbookDetail.setMark(playbookObject.getString("mark"));
                    playbookDetail.setMark_cnt(playbookObject.getIntValue("mark_cnt"));
                    playbookDetail.setId(playbookObject.getString("id"));
                }
                // The page's comment and mark are wrapped into the mine status. The three
                // remaining string arguments are passed as empty strings.
                playbookDetail.setMine_status(new PlaybookMineStatusRes(markFloat, comment, "", "", ""));
                // User data is optional. Without it, the avatar and nickname are left unset.
                JSONObject userObject = rootObject.getJSONObject("user");
                if (userObject != null) {
                    playbookDetail.setAvatar(userObject.getString("avatar"));
                    playbookDetail.setNickName(userObject.getString("nickname"));
                }
                emitter.onNext(playbookDetail);
                emitter.onComplete();
            }
        }).compose(RxErrorHandler.transformer()).subscribe(new Observer<MyPlaybookDetail>() {

            @Override
            public void onSubscribe(Disposable d) {
                if (rxManage != null)
                    rxManage.addDisposable(d);
            }

            @Override
            public void onNext(MyPlaybookDetail myPlaybookDetail) {
                if (context != null && context instanceof AppCompatActivity) {
                    final MyPlaybookItemDetailDialog detailDialog = MyPlaybookItemDetailDialog.Companion.newInstance();
                    detailDialog.setDetailView(new PlaybookDetailView() {
                        @Override
                        public MyPlaybookDetail getPlaybookItem() {
                            return myPlaybookDetail;
                        }

                        @Override
                        public void startPlaybookDetail() {
                            // Opens the playbook detail by the id read from the playbook object.
                            // That id is null when the object was absent.
                            context.startActivity(PlayBookDetailActivity.createIntent(context, myPlaybookDetail.getId()));
                        }
                    });
                    detailDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "detailDialog");
                }
            }

            @Override
            public void onError(Throwable e) {
                // In HTTP debug mode the raw exception message is shown; otherwise a generic
                // failure string is used.
                if (AppConstants.httpDebugMode) {
                    ToastUtils.showToast(e.getMessage());
                } else {
                    ToastUtils.showToastResId(R.string.operation_fail);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * type：微信好友	weixin
     * 微信朋友圈	weixin_timeline
     * qq好友	qq
     * qq空间	qzone
     * title
     * text
     * thumb_url
     * url
     */
    @JavascriptInterface
    public void share(String jsonStr) {
        // Malformed JSON shows its exception message and returns before anything is shared.
        WebShareInfoBean shareInfoBean;
        try {
            shareInfoBean = new Gson().fromJson(jsonStr, WebShareInfoBean.class);
        } catch (Exception e) {
            ToastUtils.showToast(e.getMessage());
            return;
        }
        ShareBean shareBean = new ShareBean();
        shareBean.setTitle(shareInfoBean.getTitle());
        shareBean.setText(shareInfoBean.getText());
        shareBean.setSiteUrl(shareInfoBean.getUrl());
        shareBean.setImageUrl(shareInfoBean.getThumb_url());
        // Maps the page's type to the platform names used by ShareBean. An unknown type leaves the
        // platform unset, but the share dialog is still shown.
        switch (shareInfoBean.getType()) {
            case "weixin":
                shareBean.setPlatform("Wechat");
                break;
            case "weixin_timeline":
                shareBean.setPlatform("WeChat_TIMELINE");
                break;
            case "qq":
                shareBean.setPlatform("QQ");
                break;
            case "qzone":
                shareBean.setPlatform("Q_ZONE");
                break;
            default:
                break;
        }

        // The dialog is shown on the UI thread, and only when the context is an AppCompatActivity.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareUtils.showShareDialog((AppCompatActivity) context, shareBean);

                }
            });
        }
    }

    /**
     * c must be an Activity for PayTask and also a ResultCallback2 for BaseObserver, since it is
     * cast to both. payV2 returns the raw result map, which map wraps in a PayResult. ErrorMapper
     * is applied before the transformer, so errors reach BaseObserver in mapped form.
     */
    public void callAlipay(final Context c, final String payInfo) {
        Observable.create(new ObservableOnSubscribe<Map<String, String>>() {

            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> e) throws Exception {
                PayTask alipay = new PayTask((Activity) c);
                Map<String, String> result = alipay.payV2(payInfo, true);

                e.onNext(result);
                e.onComplete();
            }
        }).map(new Function<Map<String, String>, PayResult>() {
            @Override
            public PayResult apply(Map<String, String> result) throws Exception {
                return new PayResult(result);
            }
        }).onErrorResumeNext(new RxErrorHandler.ErrorMapper()).compose(RxErrorHandler.transformer()).subscribe(new BaseObserver<PayResult>((ResultCallback2) c) {
            @Override
            public void onSubscribe(Disposable d) {
                if (rxManage != null)
                    rxManage.addDisposable(d);
            }

            @Override
            public void onNext(PayResult payResult) {
                PayEvent event;
                // Only resultStatus "9000" posts pay_success; every other status posts
                // pay_failure.
                if (payResult.getResultStatus().equals("9000")) {
                    event = new PayEvent("pay_success");
                } else {
                    event = new PayEvent("pay_failure");
                }
                EventBusUtils.post(event);
            }

            @Override
            public void onError(Throwable e) {
                // Defers to BaseObserver, which reports the failure through the ResultCallback2
                // given to its constructor.
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });

    }
}
