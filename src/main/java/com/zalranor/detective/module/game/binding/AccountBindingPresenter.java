/*
 * Loads the current user's details and binds a WeChat account for the binding screen, sending each
 * success to the view. Both requests go through the shared UserDataSource. Each subscription is
 * added to one DisposableHolder so dispose can cancel whatever is still running. The view is not
 * told about this presenter here; the activity keeps its own reference.
 */
package com.zalranor.detective.module.game.binding;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.BindingWechatBean;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;

public class AccountBindingPresenter implements AccountBindingContract.Presenter {

    private AccountBindingContract.View2 view;
    private UserDataSource repository;
    /**
     * Created with the field so it exists before the first request adds a subscription.
     */
    private DisposableHolder disposables = new DisposableHolder();

    public AccountBindingPresenter(AccountBindingContract.View2 view) {
        this.view = view;
        this.repository = UserDataSource.getInstance(new UserRemoteDataSource());
    }

    @Override
    public void loadUserInfo() {
        // Each call starts a new request, so every reload after a bind or a returned screen adds
        // its own subscription to the holder.
        repository.getMyInfo().compose(RxSchedulers.<UserDetailInfoResponse>ioToMainThread()).subscribe(new BaseObserver<UserDetailInfoResponse>(view) {
            @Override
            public void onNext(UserDetailInfoResponse userDetailInfoResponse) {
                handleUserInfo(userDetailInfoResponse);
            }

            public void handleUserInfo(UserDetailInfoResponse userDetailInfoResponse) {
                view.showUserInfo(userDetailInfoResponse);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                // Adding the subscription to the holder lets dispose cancel a pending info load.
                super.onSubscribe(d);
                disposables.addDisposable(d);
            }
        });
    }

    @Override
    public void bindWechat(String code) {
        // The authorization code is sent wrapped in a BindingWechatBean. Only a successful
        // response reaches showBindSuccess, which reloads the user info.
        BindingWechatBean bean = new BindingWechatBean();
        bean.setCode(code);
        repository.bindWechat(bean)
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        handleBound(baseResponse);
                    }

                    public void handleBound(BaseResponse baseResponse) {
                        view.showBindSuccess(baseResponse);
                    }

                    // Tracking the subscription lets dispose cancel a bind request still in
                    // flight.
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });

    }


    /**
     * Cancels every subscription added so far, from both info loads and bind requests.
     */
    @Override
    public void dispose() {
        disposables.dispose();
    }


}
