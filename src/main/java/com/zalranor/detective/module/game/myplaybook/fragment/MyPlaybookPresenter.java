/*
 * Loads pages of playbooks, by playbook id or by tag, from PlaybookRepository and passes each
 * result to the view. The constructor hands the presenter to the view through onSuccess2. Each
 * load builds a parameter map with a page and a limit of 20, then subscribes through BaseObserver
 * and records the request's Disposable in subscriptions. First-page loads report through
 * showPlaybooks and later pages through showMorePlaybooks, while dispose passes all recorded
 * requests to DisposableHolder.
 */
package com.zalranor.detective.module.game.myplaybook.fragment;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.response.MyPlaybookRes;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;

public class MyPlaybookPresenter implements MyPlaybookContract.Presenter {

    private PlaybookRepository repository;
    private MyPlaybookContract.View2 view;
    /**
     * Holds the Disposable of every request started here; each observer adds it in onSubscribe.
     */
    private DisposableHolder subscriptions;

    public MyPlaybookPresenter(MyPlaybookContract.View2 view) {
        this.view = view;
        this.subscriptions = new DisposableHolder();
        // The repository is assigned only after this call, so a load started from inside
        // onSuccess2 would find it null.
        this.view.onSuccess2(this);
        repository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
    }


    @Override
    public void dispose() {
        // Every request added in onSubscribe is disposed together here, so results still in flight
        // do not reach the view afterwards.
        subscriptions.dispose();
    }

    @Override
    public void loadPlaybookFirstPage(String login) {
        HashMap<String, String> map = new HashMap<>();
        map.put("playbook_id", login);
        map.put("page", "0");
        map.put("limit", String.valueOf(20));
        repository.getPlayedEarlierPlaybooks(map)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<MyPlaybookRes>(view) {
                    @Override
                    public void onNext(MyPlaybookRes result) {
                        handleResult(result);
                    }

                    // Not an override; onNext delegates here, and the result is reported as a
                    // first page.
                    public void handleResult(MyPlaybookRes result) {
                        view.showPlaybooks(result);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // BaseObserver still receives the Disposable; keeping it in subscriptions
                        // as well lets dispose cancel the request.
                        super.onSubscribe(d, false);
                        subscriptions.addDisposable(d);
                    }
                });
    }

    @Override
    public void loadPlaybookPage(String playbookId, int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("playbook_id", playbookId);
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(20));
        repository.getMinePlaybookList(map)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<MyPlaybookRes>(view) {
                    @Override
                    public void onNext(MyPlaybookRes result) {
                        handleResult(result);
                    }

                    public void handleResult(MyPlaybookRes result) {
                        view.showMorePlaybooks(result);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        subscriptions.addDisposable(d);
                    }
                });
    }

    @Override
    public void loadTagFirstPage(String tag) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tag", tag);
        map.put("page", "0");
        map.put("limit", String.valueOf(20));
        repository.getMinePlaybookList(map)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<MyPlaybookRes>(view) {
                    @Override
                    public void onNext(MyPlaybookRes result) {
                        handleResult(result);
                    }

                    public void handleResult(MyPlaybookRes result) {
                        view.showPlaybooks(result);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        subscriptions.addDisposable(d);
                    }
                });
    }

    @Override
    public void loadTagPage(String tag, int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tag", tag);
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(20));
        repository.getMinePlaybookList(map)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<MyPlaybookRes>(view) {
                    @Override
                    public void onNext(MyPlaybookRes result) {
                        handleResult(result);
                    }

                    public void handleResult(MyPlaybookRes result) {
                        view.showMorePlaybooks(result);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        subscriptions.addDisposable(d);
                    }
                });
    }
}
