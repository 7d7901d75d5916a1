/*
 * Turns each view request into a network call on a remote data source, casts the emitted result
 * and hands it back to the view through the contract callbacks. The constructor registers itself
 * with the view first, so the view can call it right after construction. Every subscription is
 * collected in one DisposableHolder so that dispose cancels all pending calls at once.
 * Purchase-info requests also keep the latest subscription, so that a new request cancels the
 * previous one.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting.roombg;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.PurchaseLiveBgBean;
import com.zalranor.detective.model.source.bean.UpdateLiveBgBean;
import com.zalranor.detective.model.source.remote.CosplayRemoteDataSource;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.CosplayRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.CosProductResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;

import io.reactivex.disposables.Disposable;

/**
 * 直播间背景 更换 实现
 */
public class RoomBgPresenterImpl implements RoomBgContract.RoomBgPresenter {
    private RoomBgContract.RoomBgView view;
    private DisposableHolder netHelper;
    private UserDataSource userRepository;
    private LiveRoomDataSource productRepository;
    private CosplayRemoteSource liveRepository;
    /**
     * Holds the subscription of the latest user-info request only; the other requests are tracked
     * solely through netHelper.
     */
    private Disposable disposable;

    public RoomBgPresenterImpl(RoomBgContract.RoomBgView view) {
        this.view = view;
        // Handing the presenter to the view here is what sets the fragment's presenter field, so
        // the view cannot use the presenter before this constructor has run.
        view.onSuccess2(this);
        netHelper = new DisposableHolder();
        productRepository = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
        userRepository = UserDataSource.getInstance(new UserRemoteDataSource());
        liveRepository = CosplayRemoteSource.getInstance(new CosplayRemoteDataSource());
    }

    @Override
    public void loadPurchaseInfo(CosProductResponse.SectionsBean.ItemsBean itemsBean) {
        // An earlier user-info request still in flight is cancelled, so it cannot open a second
        // dialog; only the item from the latest tap reaches showPurchaseDialog.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        userRepository.getMyInfo().compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object response) {
                // onNext receives Object from the raw BaseObserver, so this cast must match what
                // getMyInfo emits.
                handleResponse((UserDetailInfoResponse) response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                disposable = d;
                // Every request is also added to netHelper so dispose can cancel all of them
                // when the view goes away.
                netHelper.addDisposable(d);
            }

            void handleResponse(UserDetailInfoResponse response) {
                // itemsBean is captured from the call, so the dialog shows the item that started
                // this request, not any later selection.
                view.showPurchaseDialog(itemsBean, response);
            }
        });
    }

    @Override
    public void loadBgList(String roomId) {
        // The background list is passed straight to showBgs; the fragment decides which row is
        // selected and how to refresh.
        productRepository.getRoomBackground(roomId).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object response) {
                handleResponse((CosProductResponse.SectionsBean) response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                netHelper.addDisposable(d);
            }

            void handleResponse(CosProductResponse.SectionsBean response) {
                view.showBgs(response);
            }
        });
    }

    @Override
    public void updateLiveBg(String roomId, UpdateLiveBgBean updateLiveBgBean, String imgUrl) {
        liveRepository.wearLiveBackground(updateLiveBgBean).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object response) {
                handleResponse((BaseResponse) response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                netHelper.addDisposable(d);
            }

            void handleResponse(BaseResponse response) {
                // The response body is not read; any emitted response counts as success.
                view.onUpdateSuccess();
            }
        });
    }

    @Override
    public void purchaseLiveBg(PurchaseLiveBgBean purchaseCosItemBean) {
        liveRepository.purchaseLiveBackground(purchaseCosItemBean).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object response) {
                handleResponse((BaseResponse) response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                netHelper.addDisposable(d);
            }

            void handleResponse(BaseResponse response) {
                // On success the presenter only notifies the view, which reloads the list itself
                // to pick up the new ownership.
                view.onPurchaseSuccess();
            }
        });
    }

    @Override
    public void dispose() {
        // Cancels every subscription added above, including the one also held in disposable.
        netHelper.dispose();
    }
}
