/*
 * Fetches praise records and praise products from PraiseRepository and passes each result to the
 * view after the ioToMainThread transformer. loadByPlaybook and loadByAuthor send the same record
 * request, differing only in which id is filled, and report to showPlaybook or showAuthorPlaybook;
 * loadProducts reports to showProducts. Every subscription is added to one DisposableHolder, so
 * dispose cancels any request still in flight.
 */
package com.zalranor.detective.module.playbook.praise.playbookpraise;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.source.remote.PraiseRemoteSource;
import com.zalranor.detective.model.source.remote2.PraiseRepository;
import com.zalranor.detective.model.source.response.PlaybookPraiseResponse;
import com.zalranor.detective.model.source.response.PraiseProductResponse;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;

/**
 * 点赞剧本
 */

public class PlaybookPraisePresenter implements PlaybookPraiseContract.Presenter {
    private PlaybookPraiseContract.View2 view;
    private PraiseRepository dataSource;
    /**
     * Collects every subscription so dispose can cancel them all at once.
     */
    private DisposableHolder disposables = new DisposableHolder();

    /**
     * The view receives every result; the repository comes from getInstance with a new remote
     * source.
     */
    public PlaybookPraisePresenter(PlaybookPraiseContract.View2 view) {
        this.view = view;
        this.dataSource = PraiseRepository.getInstance(new PraiseRemoteSource());
    }

    @Override
    public void loadByPlaybook(String playbookId) {
        // The unused author id is sent as an empty string, results are ordered by cut, and only
        // page 0 with 6 records is requested, matching the six avatars the view shows.
        HashMap<String, String> params = new HashMap<>();
        params.put("playbook_id", playbookId);
        params.put("author_id", "");
        params.put("orderBy", "cut");
        params.put("page", "0");
        params.put("limit", 6 + "");
        dataSource.getPraiseRecords(params)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new com.zalranor.detective.model.net.BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The emission is cast to PlaybookPraiseResponse; any other type throws
                        // ClassCastException.
                        onPlaybookLoaded((PlaybookPraiseResponse) o);
                    }

                    public void onPlaybookLoaded(PlaybookPraiseResponse response) {
                        view.showPlaybook(response);
                    }
                });
    }

    @Override
    public void loadByAuthor(String authorId) {
        // Mirrors loadByPlaybook with the ids swapped: playbook_id is empty and author_id is set.
        HashMap<String, String> params = new HashMap<>();
        params.put("playbook_id", "");
        params.put("author_id", authorId);
        params.put("orderBy", "cut");
        params.put("page", "0");
        params.put("limit", 6 + "");
        dataSource.getPraiseRecords(params)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new com.zalranor.detective.model.net.BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Same cast, but routed to showAuthorPlaybook so that the author layout is
                        // filled.
                        onAuthorPlaybookLoaded((PlaybookPraiseResponse) o);
                    }

                    public void onAuthorPlaybookLoaded(PlaybookPraiseResponse response) {
                        view.showAuthorPlaybook(response);
                    }
                });
    }

    @Override
    public void loadProducts() {
        // Takes no parameters, so the product list is the same in both modes.
        dataSource.getPraiseProducts()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new com.zalranor.detective.model.net.BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        onProductsLoaded((PraiseProductResponse) o);
                    }

                    public void onProductsLoaded(PraiseProductResponse response) {
                        view.showProducts(response);
                    }
                });
    }

    @Override
    public void dispose() {
        // Cancels every subscription recorded by the three load methods.
        disposables.dispose();
    }
}
