/*
 * Runs the daily sign-in requests for a SignContractView: loadSignInfo fetches the sign state,
 * loadGifts fetches the gift list, and receiveGift signs the user in. Each call subscribes a raw
 * BaseObserver, whose onNext casts the untyped value to its response class and forwards it to the
 * matching show method on the main thread. Every subscription adds its Disposable to
 * requestManager in onSubscribe, so dispose reaches whatever is still running.
 */
package com.zalranor.detective.module.home.fragments.game.signfragment;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.PropRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.PropRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.SignGiftResponse;
import com.zalranor.detective.model.source.response.UserSignResponse;

import io.reactivex.disposables.Disposable;

/**
 * 每日签到的 Presenter
 */

public class SignPresenterImpl implements SignContract.SignContractPresenter {
    private SignContract.SignContractView view;
    private DisposableHolder requestManager;
    private UserDataSource signRepository;
    private PropRepository giftRepository;


    /**
     * The presenter hands itself to the view before its other fields are set; no request starts
     * here, so the view has to call the load methods.
     */
    public SignPresenterImpl(SignContract.SignContractView view) {
        this.view = view;
        view.onSuccess2(this);
        requestManager = new DisposableHolder();
        // Both repositories come from getInstance factories, each given a new remote source.
        signRepository = UserDataSource.getInstance(new UserRemoteDataSource());
        giftRepository = PropRepository.getInstance(new PropRemoteSource());

    }


    @Override
    public void dispose() {
        requestManager.dispose();
    }

    @Override
    public void loadSignInfo() {
        signRepository.getSignInfo()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object value) {
                        // getSignInfo is expected to emit a UserSignResponse, which the raw
                        // BaseObserver delivers as an Object.
                        onSuccess((UserSignResponse) value);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // super.onSubscribe runs first so BaseObserver keeps its own handling; the
                        // request is then registered so that dispose can stop it.
                        super.onSubscribe(disposable);
                        requestManager.addDisposable(disposable);
                    }

                    public void onSuccess(UserSignResponse userSignResponse) {
                        view.showSignInfo(userSignResponse);
                    }
                });
    }

    @Override
    public void receiveGift(String gift) {
        // sign() takes no gift argument; the gift string only travels on to showSignSuccess to
        // build the toast text.
        signRepository.sign()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object value) {
                        onSuccess((BaseResponse) value);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        requestManager.addDisposable(disposable);
                    }

                    public void onSuccess(BaseResponse baseResponse) {
                        view.showSignSuccess(baseResponse, gift);
                    }
                });
    }

    @Override
    public void loadGifts() {
        // Gifts come from PropRepository, whereas the sign state and the sign call use
        // UserDataSource.
        giftRepository.getSignGifts()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object value) {
                        onSuccess((SignGiftResponse) value);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        requestManager.addDisposable(disposable);
                    }

                    public void onSuccess(SignGiftResponse reponse) {
                        view.showGifts(reponse);
                    }
                });
    }
}
