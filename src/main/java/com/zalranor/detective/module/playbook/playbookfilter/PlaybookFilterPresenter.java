/*
 * Connects the playbook filter screen's view to a playbook repository. Each load method builds an
 * Rx request, runs it through the ioToMainThread transformer, casts each emitted value to the
 * expected response type and hands it to one view method. The constructor hands this presenter to
 * the view through onSuccess2 before it creates the disposable holder and the repositories. Every
 * subscription is added to the shared DisposableHolder, and dispose cancels them all at once.
 * Observer callbacks other than onSubscribe and onNext are left to BaseObserver, which is given
 * the view.
 */
package com.zalranor.detective.module.playbook.playbookfilter;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.GameRoomRemoteDataSource;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote2.GameRoomRemoteSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.response.GuidePlayBookResponse;
import com.zalranor.detective.model.source.response.PlaybookFilterResponse;
import com.zalranor.detective.model.source.response.PlaybookFilterTabResponse;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;

/**
 * 剧本筛选页面对应的p层
 */
public class PlaybookFilterPresenter implements PlaybookFilterContract.PlaybookFilterPresenter {

    private PlaybookFilterContract.PlaybookFilterView view;
    private PlaybookRepository repository;
    private DisposableHolder disposables;
    private GameRoomRemoteSource guideRepository;

    public PlaybookFilterPresenter(PlaybookFilterContract.PlaybookFilterView view) {
        this.view = view;
        // This passes the presenter to the view before the fields below are set, so the view must
        // not start a load from inside onSuccess2: repository would still be null then.
        this.view.onSuccess2(this);
        disposables = new DisposableHolder();
        repository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
        guideRepository = GameRoomRemoteSource.getInstance(new GameRoomRemoteDataSource());
    }

    @Override
    public void dispose() {
        // This tears down every request subscribed through this presenter; after
        // it runs, pending responses no longer reach the view.
        disposables.dispose();
    }

    /**
     * Fetches the filter tabs for num, passing num to the repository unchanged, and shows the
     * response as it is.
     */
    @Override
    public void loadFilterTabs(int num) {
        repository.getPlaybookFilterTabs(num).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                // Registering the subscription lets dispose reach it; without this, dispose would
                // not stop the request and its result could still reach the view.
                disposables.addDisposable(disposable);
            }

            @Override
            public void onNext(Object t) {
                handleFilterTabs((PlaybookFilterTabResponse) t);
            }

            public void handleFilterTabs(PlaybookFilterTabResponse tabResponse) {
                view.showFilterTabs(tabResponse);
            }

        });
    }

    /**
     * Sends the same filter request as loadPlaybooks, but the result goes to showPlaybooks
     * together with isLoadMore, which the inner class reads from the method parameter.
     */
    @Override
    public void searchPlaybooks(HashMap<String, String> map, boolean isLoadMore) {
        repository.filterPlaybooks(map).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                disposables.addDisposable(disposable);
            }

            @Override
            public void onNext(Object t) {
                handlePlaybooks((PlaybookFilterResponse) t);
            }

            public void handlePlaybooks(PlaybookFilterResponse bookResponse) {
                view.showPlaybooks(bookResponse, isLoadMore);
            }

        });
    }

    @Override
    public void loadPlaybooks(HashMap<String, String> map) {
        repository.filterPlaybooks(map).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Unlike the other loads, this calls BaseObserver's two-argument onSubscribe with
                // false; the disposable is still registered the same way.
                super.onSubscribe(disposable, false);
                disposables.addDisposable(disposable);
            }

            @Override
            public void onNext(Object t) {
                handleMorePlaybooks((PlaybookFilterResponse) t);
            }

            public void handleMorePlaybooks(PlaybookFilterResponse response) {
                view.showMorePlaybooks(response);
            }

        });
    }

    /**
     * Loads the guide playbook; the request takes no parameters.
     */
    @Override
    public void loadGuidePlaybook() {
        repository.getGuidePlaybook().compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                disposables.addDisposable(disposable);
            }

            @Override
            public void onNext(Object t) {
                handleGuide((GuidePlayBookResponse) t);
            }

            public void handleGuide(GuidePlayBookResponse guideResponse) {
                view.showGuide(guideResponse);
            }

        });
    }

    /**
     * Uses the repository's searchPlaybooks rather than filterPlaybooks, and always passes the
     * result to showPlaybooks with isLoadMore fixed to false.
     */
    @Override
    public void loadHostPlaybooks(HashMap<String, String> map) {
        repository.searchPlaybooks(map).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                disposables.addDisposable(disposable);
            }

            @Override
            public void onNext(Object t) {
                handlePlaybooks((PlaybookFilterResponse) t);
            }

            public void handlePlaybooks(PlaybookFilterResponse bookResponse) {
                view.showPlaybooks(bookResponse, false);
            }

        });
    }

}
