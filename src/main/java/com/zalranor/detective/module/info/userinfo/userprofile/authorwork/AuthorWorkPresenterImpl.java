/*
 * Fetches an author's cases, novels and playbook pages and passes each result to the matching view
 * method. Case and playbook subscriptions add their disposables to rxManager in onSubscribe, while
 * the novel request passes rxManager to CallbackObserver. loadPlaybooks and loadMorePlaybooks send
 * the same request and differ only in the view callback, replacing the list or appending to it.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.authorwork;

import androidx.annotation.NonNull;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.fiction.NovelListResponse;
import com.zalranor.detective.model.source.remote.CaseRemoteSource;
import com.zalranor.detective.model.source.remote.NovelRemoteSource;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote2.CaseRepository;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.response.PlaybookAuthorResponse;
import com.zalranor.detective.model.source.response.UserReleaseCaseResponse;

public class AuthorWorkPresenterImpl implements AuthorWorkContract.AuthorWorkPresenter {
    /**
     * This PlaybookRepository serves both playbook loads.
     */
    private PlaybookRepository authorRepository;
    private AuthorWorkContract.AuthorWorkView view;
    private DisposableHolder rxManager;
    /**
     * Holds the CaseRepository and is used only by loadCases.
     */
    private CaseRepository playbookRepository;
    /**
     * Initialized with the field declarations, before the constructor body runs, unlike the other
     * two repositories.
     */
    private com.zalranor.detective.model.source.remote2.NovelRemoteSource novelRepository = com.zalranor.detective.model.source.remote2.NovelRemoteSource.Companion.getInstance(new NovelRemoteSource());

    public AuthorWorkPresenterImpl(AuthorWorkContract.AuthorWorkView view) {
        this.view = view;
        // The view is given this presenter before rxManager and the case and playbook repositories
        // are set, so no load method may run from inside onSuccess2.
        this.view.onSuccess2(this);
        rxManager = new DisposableHolder();
        authorRepository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
        playbookRepository = CaseRepository.Companion.getInstance(new CaseRemoteSource());

    }

    @Override
    public void dispose() {
        rxManager.dispose();
    }

    @Override
    public void loadCases(String account) {
        playbookRepository.getAuthorCases(account)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onHandleSuccess((UserReleaseCaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Uses BaseObserver's two-argument onSubscribe with false, as both
                        // playbook loads do; publish in the album presenter uses the one-argument
                        // form.
                        super.onSubscribe(d, false);
                        rxManager.addDisposable(d);
                    }

                    public void onHandleSuccess(UserReleaseCaseResponse userReleaseCaseResponse) {
                        // Forwards only the item list; the fragment hides the case section when it
                        // is empty.
                        view.showCases(userReleaseCaseResponse.getItems());
                    }
                });
    }

    @Override
    public void loadNovels(String account) {
        // Passes the account with the fixed arguments 0, 3 and "newest"; the fragment sizes the
        // novel list for at most three rows.
        novelRepository.getAuthorNovels(account, 0, 3, "newest")
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver(rxManager, view) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResponse((NovelListResponse) o);
                    }

                    public void handleResponse(@NonNull NovelListResponse data) {
                        view.showNovels(data.getItems());
                    }
                });
    }

    @Override
    public void loadPlaybooks(String authorId, int page, int pageSize) {
        // page and pageSize go to the repository as strings.
        authorRepository.getPlaybookAuthor(authorId, String.valueOf(page), String.valueOf(pageSize))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onHandleSuccess((PlaybookAuthorResponse) o);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d, false);
                        rxManager.addDisposable(d);
                    }

                    public void onHandleSuccess(PlaybookAuthorResponse playbookAuthorResponse) {
                        // showPlaybooks replaces the adapter data and sets the fragment's page to
                        // 1.
                        view.showPlaybooks(playbookAuthorResponse.getPlaybooks());
                    }
                });
    }

    @Override
    public void loadMorePlaybooks(String authorId, int page, int pageSize) {
        authorRepository.getPlaybookAuthor(authorId, String.valueOf(page), String.valueOf(pageSize))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onHandleSuccess((PlaybookAuthorResponse) o);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d, false);
                        rxManager.addDisposable(d);
                    }

                    public void onHandleSuccess(PlaybookAuthorResponse playbookAuthorResponse) {
                        // appendPlaybooks adds to the existing list and advances the fragment's
                        // page by 1.
                        view.appendPlaybooks(playbookAuthorResponse.getPlaybooks());
                    }
                });
    }
}
