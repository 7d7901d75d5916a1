/*
 * Drives the private-chat countdown: a one-second RxJava interval counts down from the playbook's
 * page size and pushes each remaining value to the view on the main thread. The constructor
 * registers the presenter with the view. Each started subscription is held in a DisposableHolder,
 * so a restart or dispose cancels it.
 */
package com.zalranor.detective.module.game.gaming.privatechat;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.utils.extract.PlayBookManager;

import java.util.concurrent.TimeUnit;

public class PrivateChatPresenter implements PrivateChatContract.Presenter {
    private PrivateChatContract.View2 view;
    private DisposableHolder disposables;

    public PrivateChatPresenter(PrivateChatContract.View2 view2) {
        this.view = view2;
        disposables = new DisposableHolder();
        view.setPresenter(this);
    }

    @Override
    public void startCountDown() {
        // Cancels any earlier countdown first, so calling this again restarts the count instead of
        // running two timers.
        disposables.dispose();
        int countDown = PlayBookManager.getInstance().getPageSize();
        // Emits 1 up to countDown, one per second, starting after the first second. With a count
        // of 3 the view gets 2, 1 and then 0, and a count of 0 gives no ticks.
        Observable.intervalRange(1, countDown, 1, 1, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        tick((Long) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept so that startCountDown and dispose can
                        // cancel it.
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    private void tick(Long tick) {
                        if (tick <= countDown && view != null)
                            view.showCountDown((int) (countDown - tick));
                    }
                });
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }
}
