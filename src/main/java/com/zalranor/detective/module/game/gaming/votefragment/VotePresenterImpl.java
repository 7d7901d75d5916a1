/*
 * Presenter for the vote screen that turns stub RPC calls and a local timer into view callbacks.
 * Each RPC is wrapped in an Observable whose subscribe hands a SafeObserver around the emitter to
 * the room service stub. The stream is composed with RxSchedulers.ioToMainThread before the view
 * is called. Every SafeObserver is kept in requests and every Rx subscription in disposables, so
 * dispose tears down pending calls and the countdown together. The constructor registers itself
 * with the view, so the view must be able to accept it during construction.
 */
package com.zalranor.detective.module.game.gaming.votefragment;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.RoomServiceMethods;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.rpc.ErrorObserver;
import com.zalranor.detective.model.rpc.SafeObserver;
import com.zalranor.detective.model.rpc.StubFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class VotePresenterImpl implements VoteContract.VotePresenter {

    private final RoomServiceMethods.RoomServiceStub repository;

    private DisposableHolder disposables;
    private VoteContract.VoteView view;

    /**
     * A copy-on-write list lets dispose iterate while subscribe calls are still adding entries.
     */
    private List<SafeObserver> requests;

    public VotePresenterImpl(VoteContract.VoteView view) {
        this.view = view;
        this.view.setPresenter(this);
        repository = StubFactory.createStub();
        disposables = new DisposableHolder();
        requests = new CopyOnWriteArrayList<>();
    }

    @Override
    public void dispose() {
        // Cancels the outstanding RPC observers first, then the Rx subscriptions.
        for (SafeObserver request : requests) {
            if (request != null) {
                request.dispose();
            }
        }
        disposables.dispose();
    }

    @Override
    public void loadVoteList(final DetectiveMessages.GetVoteRequest request) {
        Observable.create(new ObservableOnSubscribe<DetectiveMessages.VoteResponse>() {
            @Override
            public void subscribe(ObservableEmitter<DetectiveMessages.VoteResponse> e) throws Exception {
                // Tracked so that dispose can cancel the call even before a response arrives.
                SafeObserver<DetectiveMessages.VoteResponse> safeObserver = new SafeObserver<>(e);
                requests.add(safeObserver);

                repository.getVote(request, safeObserver);
            }
        }).compose(RxSchedulers.<Object>ioToMainThread())
                .subscribe(new ErrorObserver(view) {
                    @Override
                    public void onNext(Object value) {
                        DetectiveMessages.VoteResponse response = (DetectiveMessages.VoteResponse) value;
                        onVoteListLoaded(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.addDisposable(d);
                    }

                    void onVoteListLoaded(DetectiveMessages.VoteResponse response) {
                        view.showVoteList(response);
                    }
                });
    }

    @Override
    public void submitVote(final DetectiveMessages.SubmitVoteRequest request, boolean isNotify) {
        // isNotify is captured for the callbacks so the view can tell countdown submissions apart.
        final boolean notify = isNotify;
        Observable.create(new ObservableOnSubscribe<DetectiveMessages.SubmitVoteResponse>() {
            @Override
            public void subscribe(ObservableEmitter<DetectiveMessages.SubmitVoteResponse> e) throws Exception {
                SafeObserver<DetectiveMessages.SubmitVoteResponse> safeObserver = new SafeObserver<>(e);
                requests.add(safeObserver);

                // Sends through a newly created stub instead of the repository field.
                StubFactory.createStub().submitVote(request, safeObserver);
            }
        }).compose(RxSchedulers.<Object>ioToMainThread())
                .subscribe(new ErrorObserver(view) {
                    @Override
                    public void onNext(Object value) {
                        DetectiveMessages.SubmitVoteResponse response = (DetectiveMessages.SubmitVoteResponse) value;
                        onVoteResult(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.addDisposable(d);
                    }

                    void onVoteResult(DetectiveMessages.SubmitVoteResponse response) {
                        view.showVoteResult(response, notify);
                    }

                    // After ErrorObserver's own handling, the view still gets onVoteSubmitted with
                    // the same notify flag.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onVoteSubmitted(notify);
                    }
                });

    }

    /**
     * 本地倒计时
     *
     * @param second 秒
     */
    @Override
    public void startCountDown(final Long second) {
        // interval emits 0, 1, 2 and so on, one per second, and take keeps second + 1 values. For
        // 30, the view receives 30, 29 down to 0, the first one second after subscribing.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(second + 1)
                .compose(RxSchedulers.<Object>ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object value) {
                        onTick((Long) value);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    void onTick(Long time) {
                        // Remaining time is second minus the tick count, which ends exactly at 0;
                        // the view uses that 0 to auto-submit.
                        view.updateCountDown(second - time);
                    }
                });


    }
}
