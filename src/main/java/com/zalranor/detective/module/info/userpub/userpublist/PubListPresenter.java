/*
 * Runs the publish list's network calls for the view and sends each successful response to one
 * view callback. Every request comes from the shared PublishDataSource, switches to the main
 * thread through RxSchedulers.ioToMainThread, and stores its Disposable in one DisposableHolder so
 * dispose cancels whatever is still in flight. The constructor registers this presenter with the
 * view through onSuccess2 before disposables and repository are set. For that reason the view must
 * not start a request from inside onSuccess2.
 */
package com.zalranor.detective.module.info.userpub.userpublist;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.PublishRemoteSource;
import com.zalranor.detective.model.source.remote2.PublishDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.PubListResponse;
import com.zalranor.detective.model.source.response.PubStatusResponse;

/**
 * 发帖历史
 */

public class PubListPresenter implements PubListContract.Presenter {
    private PubListContract.View2 view;
    private DisposableHolder disposables;
    /**
     * The shared data source is fetched through getInstance, and each construction passes a new
     * PublishRemoteSource.
     */
    private PublishDataSource repository;

    public PubListPresenter(PubListContract.View2 view) {
        this.view = view;
        this.view.onSuccess2(this);
        disposables = new DisposableHolder();
        repository = PublishDataSource.getInstance(new PublishRemoteSource());
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    /**
     * listType 0 requests getPubList and 2 requests getPubWithMe; any other value, including 1,
     * requests getMyPubList. The first page's result goes to showRefresh, which replaces the list.
     */
    @Override
    public void loadList(int index, int size, int listType) {
        (listType == 0 ? repository.getPubList(index, size)
                : listType == 2 ? repository.getPubWithMe(index, size)
                : repository.getMyPubList(index, size))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        PubListResponse listResponse = (PubListResponse) response;
                        onListLoaded(listResponse);
                    }

                    // Registering the Disposable ties this request to dispose, so a view torn down
                    // mid-request receives no onNext.
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void onListLoaded(PubListResponse response) {
                        view.showRefresh(response);
                    }
                });
    }

    /**
     * Chooses the source exactly as loadList does. The result goes to showMore, which appends it
     * and advances the view's page index.
     */
    @Override
    public void loadMore(int index, int size, int listType) {
        (listType == 0 ? repository.getPubList(index, size)
                : listType == 2 ? repository.getPubWithMe(index, size)
                : repository.getMyPubList(index, size))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        PubListResponse listResponse = (PubListResponse) response;
                        onMoreLoaded(listResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Unlike the other requests, this one calls BaseObserver's two-argument
                        // onSubscribe and passes false.
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void onMoreLoaded(PubListResponse response) {
                        view.showMore(response);
                    }
                });
    }

    /**
     * The status carries the confirmation text the view shows before pinning; the view keeps it
     * through showStatus.
     */
    @Override
    public void loadStatus() {
        repository.getPubStatus().compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        PubStatusResponse statusResponse = (PubStatusResponse) response;
                        onStatusLoaded(statusResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void onStatusLoaded(PubStatusResponse response) {
                        view.showStatus(response);
                    }
                });
    }

    /**
     * pubId is captured so that the view removes the matching row on success; the response body is
     * not inspected.
     */
    @Override
    public void deleteItem(final int pubId) {
        repository.deletePub(pubId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        BaseResponse baseResponse = (BaseResponse) response;
                        onDeleted(baseResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void onDeleted(BaseResponse response) {
                        view.removeItem(pubId);
                    }
                });
    }

    /**
     * After a pin succeeds, the view reloads from the first page instead of moving rows locally.
     */
    @Override
    public void stickItem(int pubId, int stickType) {
        repository.stickPub(pubId, stickType)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        BaseResponse baseResponse = (BaseResponse) response;
                        onStickDone(baseResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void onStickDone(BaseResponse response) {
                        view.reloadList();
                    }
                });
    }
}
