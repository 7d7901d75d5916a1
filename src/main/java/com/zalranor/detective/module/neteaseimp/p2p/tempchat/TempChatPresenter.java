/*
 * Runs the temporary-chat send check against the user repository and hands the result back to the
 * view, together with the message that triggered it. Each request's subscription is kept in a
 * holder, so dispose can cancel everything still pending.
 */
package com.zalranor.detective.module.neteaseimp.p2p.tempchat;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.TempSendEnableBean;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.TempSendEnableResponse;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.reactivex.disposables.Disposable;

public class TempChatPresenter implements TempChatContract.Presenter {

    private TempChatContract.View2 view;

    private UserDataSource repository = UserDataSource.getInstance(new UserRemoteDataSource());
    private DisposableHolder disposables = new DisposableHolder();


    public TempChatPresenter(TempChatContract.View2 view) {
        this.view = view;
        // Because the presenter registers itself with the view here, callers only need to
        // construct it.
        view.setPresenter(this);
    }

    @Override
    public void sendEnableCheck(IMMessage message, TempSendEnableBean bean) {
        repository.checkTempSendEnable(bean)
                .compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object baseResponse) {
                // The base observer delivers an Object, so the result is cast to the expected
                // response type.
                TempSendEnableResponse response = (TempSendEnableResponse) baseResponse;

                // The same message instance is passed back so the view can send it if the answer
                // allows.
                view.onSendEnableResult(message, response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The two-argument onSubscribe passes false, unlike the author presenter; the
                // subscription is kept so dispose can dispose it.
                super.onSubscribe(d, false);
                disposables.addDisposable(d);
            }
        });
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }
}
