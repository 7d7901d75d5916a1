/*
 * Sends the host controller's two server requests and reports back to its view. Each call wraps a
 * stream-stub call in an Observable, subscribes an ErrorObserver built around the view, and keeps
 * the subscription in a DisposableHolder. A response makes the view close, and dispose cancels
 * whatever subscriptions are still held.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.hostcontroller;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.ApiRequests.CountDownRequest;
import com.zalranor.detective.ApiRequests.PrivateChatToggleRequest;
import com.zalranor.detective.CommonProto.GeneralResponse;
import com.zalranor.detective.model.rpc.ErrorObserver;
import com.zalranor.detective.model.rpc.SafeObserver;
import com.zalranor.detective.model.rpc.StubFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

public class HostControllerPresenterImpl implements HostControllerContract.HostControllerPresenter {

    private HostControllerContract.HostControllerView view;
    private DisposableHolder disposables;

    /**
     * Registers itself with the view during construction, so the view's presenter field is set
     * before this constructor returns.
     */
    public HostControllerPresenterImpl(HostControllerContract.HostControllerView view) {
        this.view = view;
        this.view.setPresenter(this);
        disposables = new DisposableHolder();
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void togglePrivateChat(PrivateChatToggleRequest request) {
        // Any GeneralResponse that reaches onNext closes the view; errors and completion are
        // passed on to ErrorObserver, which was given the view.
        ErrorObserver observer = new ErrorObserver(view) {
            @Override
            public void onNext(Object o) {
                onResult((GeneralResponse) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Each subscription is kept so dispose can cancel it.
                HostControllerPresenterImpl.this.disposables.addDisposable(d);
            }

            public void onResult(GeneralResponse data) {
                HostControllerPresenterImpl.this.view.close();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        };

        // The stub call runs inside subscribe, so the request is sent only when the observer
        // subscribes below, after the RxSchedulers ioToMainThread transformer is applied;
        // SafeObserver receives the stub's callbacks and is built around the emitter.
        Observable.create(new ObservableOnSubscribe<GeneralResponse>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralResponse> emitter) throws Exception {
                SafeObserver<GeneralResponse> safeObserver = new SafeObserver<>(emitter);
                StubFactory.createStreamStub().togglePrivateChat(request, safeObserver);
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(observer);
    }

    @Override
    public void startCountDown(CountDownRequest request) {
        // Mirrors togglePrivateChat: the view closes on any response, so the host dialog dismisses
        // once the countdown request gets a reply.
        ErrorObserver observer = new ErrorObserver(view) {
            @Override
            public void onNext(Object o) {
                onResult((GeneralResponse) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                HostControllerPresenterImpl.this.disposables.addDisposable(d);
            }

            public void onResult(GeneralResponse data) {
                HostControllerPresenterImpl.this.view.close();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        };
        Observable.create(new ObservableOnSubscribe<GeneralResponse>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralResponse> emitter) throws Exception {
                SafeObserver<GeneralResponse> safeObserver = new SafeObserver<>(emitter);
                // The countdown request is sent through the stub's newVote call.
                StubFactory.createStreamStub().newVote(request, safeObserver);
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(observer);
    }
}
