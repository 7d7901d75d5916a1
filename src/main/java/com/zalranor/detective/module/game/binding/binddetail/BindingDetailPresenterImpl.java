/*
 * Carries out the unbind request for the binding detail screen. The constructor registers itself
 * with the view through setPresenter and gets the user data source, so the view must be able to
 * accept the presenter during construction. unbind sends the disconnect request for the given
 * type, keeps its subscription in a holder and tells the view when it succeeds. dispose cancels
 * whatever the holder still tracks.
 */
package com.zalranor.detective.module.game.binding.binddetail;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;

import io.reactivex.disposables.Disposable;

public class BindingDetailPresenterImpl implements BindingDetailContract.BindingDetailPresenter {
    private UserDataSource repository;
    private BindingDetailContract.BindingDetailView view;
    private DisposableHolder disposables;

    public BindingDetailPresenterImpl(BindingDetailContract.BindingDetailView bindingView) {
        this.view = bindingView;
        view.setPresenter(this);
        disposables = new DisposableHolder();
        this.repository = UserDataSource.getInstance(new UserRemoteDataSource());
    }

    @Override
    public void unbind(String type) {
        // Any response that reaches onNext counts as success. Its content is not checked here.
        repository.disconnectSns(type).compose(RxSchedulers.<BaseResponse>ioToMainThread()).subscribe(new BaseObserver<BaseResponse>(view) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Kept so dispose can cancel a request still in flight.
                disposables.addDisposable(d);
            }

            @Override
            public void onNext(BaseResponse response) {
                view.onUnbindSuccess();
            }
        });
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }
}
