/*
 * Loads an author's page data from two repositories: the author details with their playbooks, and
 * the praise records. Each result is cast from the base observer's Object and pushed to the view.
 * Each subscription is kept in the holder, so dispose cancels anything still running.
 */
package com.zalranor.detective.module.playbook.author;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote.PraiseRemoteSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.remote2.PraiseRepository;
import com.zalranor.detective.model.source.response.PlaybookAuthorResponse;
import com.zalranor.detective.model.source.response.PlaybookPraiseResponse;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;

/**
 * 剧本详情-作者主页
 */
public class AuthorPresenter implements AuthorContract.Presenter {
    /**
     * Holds every subscription so dispose can cancel both requests at once.
     */
    private DisposableHolder disposables;
    private PlaybookRepository playbookRepository;
    private PraiseRepository praiseRepository;
    private AuthorContract.View2 view;

    /**
     * The view is not told about this presenter here; the activity keeps the reference returned by
     * the constructor.
     */
    public AuthorPresenter(AuthorContract.View2 view) {
        this.view = view;
        disposables = new DisposableHolder();
        playbookRepository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
        praiseRepository = PraiseRepository.getInstance(new PraiseRemoteSource());
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    public void loadAuthor(String authorId, String type, String page) {
        playbookRepository.getPlaybookAuthor(authorId, type, page).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object baseResponse) {
                        PlaybookAuthorResponse response = (PlaybookAuthorResponse) baseResponse;
                        view.showAuthor(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The base observer sees the subscription first; it is then added to the
                        // holder so dispose can reach it.
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }

    public void loadPraise(String authorId) {
        HashMap<String, String> options = new HashMap<>();
        // Requests the first page of praise records for this author, with orderBy set to "cut".
        options.put("author_id", authorId);
        options.put("orderBy", "cut");
        options.put("page", "0");
        praiseRepository.getPraiseRecords(options).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object baseResponse) {
                        PlaybookPraiseResponse response = (PlaybookPraiseResponse) baseResponse;
                        // The response goes to showPraise, which uses at most its first three
                        // users.
                        view.showPraise(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }
}
