/*
 * Loads the clue list for ClueFragment through an RPC stub and hands the response back to the
 * view. Each loadClues call wraps the stub call in an Observable. The call's SafeObserver is kept
 * in subscriptions, and the subscriber's Disposable goes into a DisposableHolder; dispose() uses
 * both to cancel pending calls and end subscriptions. The constructor registers itself with the
 * view, so creating it wires the pair.
 */
package com.zalranor.detective.module.game.gaming.clueFragment;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.DetectiveMessages.ClueListResponse;
import com.zalranor.detective.DetectiveMessages.GetCluesRequest;
import com.zalranor.detective.model.rpc.ErrorObserver;
import com.zalranor.detective.model.rpc.SafeObserver;
import com.zalranor.detective.model.rpc.StubFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CluePresenterImpl implements ClueContract.CluePresenter {

    private ClueContract.ClueView view;
    private DisposableHolder compositeDisposable;
    /**
     * Holds one SafeObserver per call still running; each is removed when its emitter is
     * cancelled.
     */
    private List<SafeObserver> subscriptions = new CopyOnWriteArrayList<>();

    public CluePresenterImpl(ClueContract.ClueView view) {

        this.view = view;
        this.compositeDisposable = new DisposableHolder();
        view.setPresenter(this);
    }

    /**
     * This is the teardown hook: it cancels every pending call and disposes every
     * subscription.
     */
    @Override
    public void dispose() {
        for (SafeObserver sub : subscriptions) {
            sub.cancel();
        }
        compositeDisposable.dispose();
    }

    @Override
    public void loadClues(final GetCluesRequest request) {
        // Only onNext is forwarded to the view; errors are left to the ErrorObserver base built
        // with the view, and completion needs no action.
        final ErrorObserver<ClueListResponse> observer = new ErrorObserver<ClueListResponse>(view) {
            @Override
            public void onNext(ClueListResponse m) {
                view.onClueList(m);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Registering the Disposable lets dispose() end this subscription.
                compositeDisposable.addDisposable(d);
            }

            @Override
            public void onComplete() {
            }
        };
        Observable.create(new ObservableOnSubscribe<ClueListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ClueListResponse> e) throws Exception {
                final SafeObserver<ClueListResponse> safeObserver = new SafeObserver<>(e);
                // Kept so dispose() can cancel RPCs still in flight; the copy-on-write list
                // allows adds during that iteration.
                subscriptions.add(safeObserver);
                // Removal on cancel keeps finished or disposed calls from piling up in the list.
                e.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        subscriptions.remove(safeObserver);
                    }
                });
                // The stub answers through safeObserver, which feeds the emitter; subscribe runs
                // once per subscription, so each loadClues makes exactly one call.
                StubFactory.createStub().getClues(request, safeObserver);
            }
        })
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(observer);

    }
}
