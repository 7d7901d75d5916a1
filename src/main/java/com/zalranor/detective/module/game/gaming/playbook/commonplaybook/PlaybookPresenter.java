/*
 * Runs the playbook and user network requests and passes each result back to the view. The
 * constructor registers the presenter with the view, so the view can call it as soon as
 * construction returns. Each request is composed with ioToMainThread, and its Disposable goes into
 * one shared DisposableHolder, so dispose() cancels every request still in flight. Each onNext
 * calls exactly one view callback, so chaining one request after another is up to the view.
 */
package com.zalranor.detective.module.game.gaming.playbook.commonplaybook;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.PlaybookUnlockBean;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.PlaybookUnlockResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserGameCheckResponse;

import io.reactivex.disposables.Disposable;

public class PlaybookPresenter implements PlaybookContract.Presenter {

    /**
     * The view gets every result, and each BaseObserver is also built with it.
     */
    private PlaybookContract.PlaybookView view;
    /**
     * Collects the subscription of every request so that dispose() can cancel them together.
     */
    private DisposableHolder disposables;
    private PlaybookRepository playbookRepository;
    private UserDataSource userDataSource;

    public PlaybookPresenter(PlaybookContract.PlaybookView view) {
        this.view = view;
        // Must run first: the view keeps this reference and calls it in its own setup.
        this.view.setPresenter(this);
        disposables = new DisposableHolder();
        // Repositories come from getInstance and are given fresh remote sources as arguments.
        playbookRepository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
        userDataSource = UserDataSource.getInstance(new UserRemoteDataSource());
    }

    @Override
    public void dispose() {
        // Cancels every subscription added in the onSubscribe overrides below.
        disposables.dispose();
    }

    @Override
    public void checkGameStatus(String playbookId) {
        playbookRepository.checkUserGame(playbookId).compose(RxSchedulers.<UserGameCheckResponse>ioToMainThread()).subscribe(new BaseObserver<UserGameCheckResponse>(view) {
            @Override
            public void onSubscribe(Disposable disposable) {
                // The super call runs first so BaseObserver keeps its own handling; the holder
                // then tracks the Disposable.
                super.onSubscribe(disposable);
                PlaybookPresenter.this.disposables.addDisposable(disposable);
            }

            @Override
            public void onNext(UserGameCheckResponse response) {
                // Results reach the view on the main thread because of the ioToMainThread
                // composition.
                PlaybookPresenter.this.view.onGameCheckLoaded(response);
            }
        });
    }

    @Override
    public void loadUnlockStatus(String playbookId) {
        // Same subscribe pattern as checkGameStatus; only the source call and the view callback
        // differ.
        playbookRepository.getPlaybookUnlockState(playbookId).compose(RxSchedulers.<PlaybookUnlockResponse>ioToMainThread()).subscribe(new BaseObserver<PlaybookUnlockResponse>(view) {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                PlaybookPresenter.this.disposables.addDisposable(disposable);
            }

            @Override
            public void onNext(PlaybookUnlockResponse response) {
                PlaybookPresenter.this.view.onUnlockStatusLoaded(response);
            }
        });
    }

    @Override
    public void unlockPlaybook(PlaybookUnlockBean bean) {
        // The view's onUnlockSucceeded is called whenever onNext fires.
        playbookRepository.unlockPlaybook(bean).compose(RxSchedulers.<BaseResponse>ioToMainThread()).subscribe(new BaseObserver<BaseResponse>(view) {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                PlaybookPresenter.this.disposables.addDisposable(disposable);
            }

            @Override
            public void onNext(BaseResponse response) {
                PlaybookPresenter.this.view.onUnlockSucceeded(response);
            }
        });
    }

    @Override
    public void loadUserDetail() {
        // Reads the current user's own info; the view uses its coin count to price the unlock.
        userDataSource.getMyInfo().compose(RxSchedulers.<UserDetailInfoResponse>ioToMainThread()).subscribe(new BaseObserver<UserDetailInfoResponse>(view) {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                PlaybookPresenter.this.disposables.addDisposable(disposable);
            }

            @Override
            public void onNext(UserDetailInfoResponse response) {
                PlaybookPresenter.this.view.onUserDetailLoaded(response);
            }
        });
    }
}
