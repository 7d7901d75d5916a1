/*
 * Presenter for the payment screen: it connects the PayView to PayDataSource and PraiseRepository
 * and runs each request as an RxJava stream through RxErrorHandler.errorTransformer, handing typed
 * results back to the view. requestPay turns a purchase into an order, either a praise order or a
 * checkout, and both paths end in view.onOrderCheckedOut with the caller's modeType. requestPrepay
 * then either returns the prepay data to the view or, for the "oppo" channel, goes straight into
 * handlePrepay and PayHelper. Alipay and Huawei payments have their own entry points. Every
 * subscription is collected in one DisposableHolder so that dispose() cancels all pending work.
 */
package com.zalranor.detective.module.game.product.pay;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.huawei.hms.support.api.client.Status;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.net.RxErrorHandler;
import com.zalranor.detective.model.source.bean.HwPayBean;
import com.zalranor.detective.model.source.bean.MasterCheckoutBean;
import com.zalranor.detective.model.source.bean.OrderCheckoutBean;
import com.zalranor.detective.model.source.bean.OrderPrepayBean;
import com.zalranor.detective.model.source.bean.PraiseOrderBean;
import com.zalranor.detective.model.source.remote.PayRemoteSource;
import com.zalranor.detective.model.source.remote.PraiseRemoteSource;
import com.zalranor.detective.model.source.remote2.PayDataSource;
import com.zalranor.detective.model.source.remote2.PraiseRepository;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.OppoPayResponse;
import com.zalranor.detective.model.source.response.OrderCheckoutResponse;
import com.zalranor.detective.model.source.response.OrderPrepayResponse;
import com.zalranor.detective.model.source.response.PayChannelInfoItem;
import com.zalranor.detective.model.source.response.PayChannelInfoRes;
import com.zalranor.detective.model.source.response.PraiseOrderResponse;
import com.zalranor.detective.utils.PayResult;
import com.zalranor.detective.utils.pay.PayHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * 支付页面
 */
public class PayPresenter implements PayContract.PayPresenter {

    /**
     * Receives every result and error; assigned once in the constructor.
     */
    private PayContract.PayView view;
    /**
     * Shared by all requests: each BaseObserver adds its Disposable in onSubscribe, and the
     * channel observer is given the holder directly.
     */
    private DisposableHolder disposables;
    private PayDataSource payRepository;
    private PraiseRepository praiseRepository;

    public PayPresenter(PayContract.PayView view) {
        this.view = view;
        // The view gets the presenter before disposables and the repositories are assigned below,
        // so the view must not call back into the presenter from inside setPresenter.
        this.view.setPresenter(this);
        this.disposables = new DisposableHolder();
        this.payRepository = PayDataSource.getInstance(new PayRemoteSource());
        this.praiseRepository = PraiseRepository.getInstance(new PraiseRemoteSource());
    }

    @Override
    public void loadPayChannels() {
        // Unlike the other requests, this one passes the holder into CallbackObserver's
        // constructor instead of adding the Disposable in onSubscribe.
        payRepository.getPayChannels()
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(new CallbackObserver<Object>(this.disposables, view) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        sortChannels((PayChannelInfoRes) o);
                    }

                    // The empty override swallows errors from the channel request here, so nothing
                    // is forwarded to the view.
                    @Override
                    public void onError(Throwable e) {

                    }

                    public void sortChannels(@NonNull PayChannelInfoRes res) {

                        // Sorts the items list in place, ascending by getSort; for sort values 3,
                        // 1, 2 the view receives the channels in order 1, 2, 3. The same response
                        // object is then handed to the view.
                        Collections.sort(res.getItems(), new Comparator<PayChannelInfoItem>() {
                            @Override
                            public int compare(PayChannelInfoItem o1, PayChannelInfoItem o2) {
                                return o1.getSort() - o2.getSort();
                            }
                        });
                        view.showPayChannels(res);
                    }
                });
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void requestPay(int payType, int modeType, String param, int productId) {
        // payType 3 praises an author (param is the author id), 4 praises a playbook (param is the
        // playbook id), and 0 and 5 check out a product (param is the product id); any other value
        // does nothing. productId is used only by the praise cases.
        switch (payType) {
            case 3: {
                // The id not being praised is sent as an empty string rather than left unset.
                PraiseOrderBean orderBean = new PraiseOrderBean();
                orderBean.setId(productId);
                orderBean.setAuthor_id(param);
                orderBean.setPlaybook_id("");
                submitPraise(modeType, orderBean);
                break;
            }
            case 4: {//点赞剧本
                PraiseOrderBean orderBean = new PraiseOrderBean();
                orderBean.setId(productId);
                orderBean.setAuthor_id("");
                orderBean.setPlaybook_id(param);
                submitPraise(modeType, orderBean);
                break;
            }
            // Both types share submitCheckout, which picks the endpoint by payType.
            case 0:
            case 5:
                submitCheckout(payType, modeType, param);
                break;
        }
    }


    /**
     * Creates the praise order and re-wraps its order number as an OrderCheckoutResponse, so the
     * view can treat a praise exactly like an ordinary checkout.
     */
    private void submitPraise(int modeType, PraiseOrderBean orderBean) {
        praiseRepository.createPraiseOrder(orderBean)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(new BaseObserver<Object>(view) {
                    @Override
                    public void onNext(Object o) {
                        handlePraiseOrder((PraiseOrderResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        // Registering here lets dispose() cancel the request if the screen goes
                        // away first.
                        disposables.addDisposable(d);
                    }

                    public void handlePraiseOrder(PraiseOrderResponse orderResponse) {
                        // Only order_no is copied; every other checkout field keeps its default.
                        OrderCheckoutResponse checkoutResponse = new OrderCheckoutResponse();
                        checkoutResponse.setOrder_no(orderResponse.getOrder_no());
                        view.onOrderCheckedOut(modeType, checkoutResponse);
                    }

                });
    }

    private void submitCheckout(int payType, int modeType, String productId) {
        // Declared as a raw Observable because the two endpoints may return different types;
        // onNext casts the item to OrderCheckoutResponse either way.
        Observable checkoutLnt;
        // payType 5 uses the master checkout endpoint; payType 0 uses the ordinary order checkout.
        if (payType == 5) {
            MasterCheckoutBean masterCheckoutBean = new MasterCheckoutBean();
            masterCheckoutBean.setProduct_id(productId);
            // The quantity is always 1 on both paths.
            masterCheckoutBean.setAmount(1);
            checkoutLnt = payRepository.checkoutMaster(masterCheckoutBean);
        } else {
            OrderCheckoutBean bean = new OrderCheckoutBean();
            bean.setProductId(productId);
            bean.setAmount(1);
            checkoutLnt = payRepository.checkoutOrder(bean);
        }

        checkoutLnt.compose(RxErrorHandler.errorTransformer()).subscribe(new BaseObserver<Object>(view) {
            @Override
            public void onNext(Object o) {
                handleCheckout((OrderCheckoutResponse) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                disposables.addDisposable(d);
            }

            public void handleCheckout(OrderCheckoutResponse checkoutResponse) {
                view.onOrderCheckedOut(modeType, checkoutResponse);
            }

        });
    }


    @Override
    public void requestPrepay(OrderPrepayBean payBean) {
        // getChannel() must not be null, since equals is called on it before any request is made.
        if (payBean.getChannel().equals("oppo")) {
            payRepository.prepayOppoOrder(payBean)
                    .compose(RxErrorHandler.errorTransformer())
                    .subscribe(new BaseObserver<Object>(view) {
                        @Override
                        public void onNext(Object o) {
                            handleOppoResponse((OppoPayResponse) o);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d, false);
                            disposables.addDisposable(d);
                        }

                        public void handleOppoResponse(OppoPayResponse oppoPayResponse) {
                            OrderPrepayResponse response = new OrderPrepayResponse();
                            // Only the payload is carried over, into oppoPayInfo, and the result
                            // is handled locally with channel 3 instead of going back to the view.
                            response.setOppoPayInfo(oppoPayResponse.getPayload());
                            handlePrepay(response, 3);
                        }
                    });
        } else {
            // For any channel other than "oppo", the prepay response goes to the view unchanged,
            // and the view decides the next step.
            payRepository.prepayOrder(payBean)
                    .compose(RxErrorHandler.errorTransformer())
                    .subscribe(new BaseObserver<Object>(view) {
                        @Override
                        public void onNext(Object o) {
                            handlePrepayResponse((OrderPrepayResponse) o);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d, false);
                            disposables.addDisposable(d);
                        }

                        public void handlePrepayResponse(OrderPrepayResponse prepayResponse) {
                            view.onPrepayLoaded(prepayResponse);
                        }
                    });
        }

    }

    /**
     * 拉起支付宝支付
     */
    @Override
    public void payWithAlipay(final Activity activity, final String payInfo) {
        // PayTask.payV2 from the Alipay SDK blocks until the user finishes, so it runs inside
        // Observable.create and executes only when the chain is subscribed. The true flag asks the
        // SDK to show its loading view.
        Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> e) throws Exception {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);
                e.onNext(result);
                e.onComplete();
            }
        }).map(new Function<Map<String, String>, PayResult>() {
            @Override
            public PayResult apply(Map<String, String> stringStringMap) throws Exception {
                // Wraps the raw result map from the SDK for the view.
                return new PayResult(stringStringMap);
            }
        }).onErrorResumeNext(new RxErrorHandler.ErrorMapper()).compose(RxErrorHandler.errorTransformer())
                .subscribe(new BaseObserver<Object>(view) {
                    @Override
                    public void onNext(Object o) {
                        handlePayResult((PayResult) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handlePayResult(PayResult payResult) {
                        view.onPayResult(payResult);
                    }
                });

    }

    /**
     * 处理预支付订单
     */
    @Override
    public void handlePrepay(OrderPrepayResponse payResponse,
                             int curChannel) {
        payResponse.getPayload();
        // Success and failure messages go straight to the view, and a Status that needs resolution
        // is ignored.
        PayHelper.PayListener listener = new PayHelper.PayListener() {
            @Override
            public void onSuccess(String message) {
                view.onPaySuccess(message);
            }

            @Override
            public void onFailure(String errMsg) {
                view.onPayFailed(errMsg);
            }

            @Override
            public void onResolutionRequired(Status status) {
            }
        };
        // Channel 3 is the only channel that starts a payment here; it is reached from
        // requestPrepay for "oppo". Channel 1 does nothing, and any other value reports a fixed
        // failure message to the view.
        switch (curChannel) {
            case 1:
                break;
            case 3:
                PayHelper.Companion.payWithOppo(view.getHostActivity(), payResponse.getOppoPayInfo(), listener);
                break;
            default:
                view.onPayFailed("联运支付失败了");
                break;
        }
    }

    @Override
    public void payWithHuawei(final HwPayBean payBean, final boolean isSponsor) {
        // The server response body is not read. On success the view gets back the original bean
        // and the isSponsor flag, so it can carry on with the Huawei payment.
        payRepository.payHw(payBean)
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(new BaseObserver<Object>(view) {
                    @Override
                    public void onNext(Object o) {
                        handleHwResponse((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // This observer uses the single-argument super.onSubscribe, unlike the
                        // other requests in this class.
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void handleHwResponse(BaseResponse baseResponse) {
                        view.onHwPayInfo(payBean, isSponsor);
                    }
                });
    }
}
