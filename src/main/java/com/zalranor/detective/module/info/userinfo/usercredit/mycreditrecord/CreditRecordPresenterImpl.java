/*
 * Fetches one page of the user's credit records for the view and cancels outstanding requests when
 * the view is torn down. The constructor registers itself with the view through onSuccess2 and
 * gets the shared UserDataSource. loadCreditRecords sends page and limit and passes each result to
 * showCreditRecords. Every subscription goes into netHelper so that dispose can cancel it.
 */
package com.zalranor.detective.module.info.userinfo.usercredit.mycreditrecord;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.UserCreditResponse;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;

public class CreditRecordPresenterImpl implements CreditRecordContract.CreditRecordPresenter {
    private CreditRecordContract.CreditRecordView view;
    /**
     * This holds every subscription made by loadCreditRecords, so dispose can cancel them all
     * together.
     */
    private DisposableHolder netHelper = new DisposableHolder();
    private UserDataSource repository;

    public CreditRecordPresenterImpl(CreditRecordContract.CreditRecordView view) {
        this.view = view;
        this.view.onSuccess2(this);
        repository = UserDataSource.getInstance(new UserRemoteDataSource());
    }

    @Override
    public void loadCreditRecords(int page, int pageSize) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", pageSize);
        // The request runs off the main thread, and its result is handled on the main thread.
        // BaseObserver receives the view, which is a ResultCallback2.
        repository.getCredit(map).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<UserCreditResponse>(view) {
            @Override
            public void onNext(UserCreditResponse response) {
                view.showCreditRecords(response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The super call comes first so BaseObserver sees the subscription before it is
                // tracked for dispose.
                super.onSubscribe(d);
                netHelper.addDisposable(d);
            }
        });
    }

    @Override
    public void dispose() {
        netHelper.dispose();
    }
}
