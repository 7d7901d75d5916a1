/*
 * Fetches a playbook's detail and its comment summary for the share page and forwards each result
 * to the view. Each request subscribes with a BaseObserver built on the view, casts the untyped
 * result in onNext and calls the matching view method. Every subscription is added to one holder,
 * so dispose() releases the requests started by this presenter.
 */
package com.zalranor.detective.module.playbook.playbookComment.sharepage;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.CommentRemoteSource;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote2.CommentDataSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.PlaybookCommentResponse;

public class CommentSharePresenter implements CommentShareContract.Presenter {
    private CommentShareContract.View2 view;
    private DisposableHolder compositeDisposable = new DisposableHolder();
    private PlaybookRepository playbookRepository;
    private CommentDataSource commentRepository;

    public CommentSharePresenter(CommentShareContract.View2 view) {
        this.view = view;
        // Hands itself to the view before the repositories below are assigned, so the view must
        // not call a request method from inside onSuccess2.
        view.onSuccess2(this);
        playbookRepository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
        commentRepository = CommentDataSource.getInstance(new CommentRemoteSource());
    }

    @Override
    public void dispose() {
        // Releases the subscriptions that both requests added in onSubscribe.
        compositeDisposable.dispose();
    }

    @Override
    public void getPlaybookDetail(String playbookID) {
        playbookRepository.getPlaybookDetail(playbookID)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object data) {
                        handleDetail((PlayBookDetailResponse) data);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // super runs first so BaseObserver's own handling of the subscription is
                        // kept, then the holder records it for dispose().
                        super.onSubscribe(d);
                        compositeDisposable.addDisposable(d);
                    }

                    public void handleDetail(PlayBookDetailResponse response) {
                        view.showPlaybookDetail(response);
                    }
                });
    }

    @Override
    public void getPlaybookComment(String playbookID) {
        // The three trailing numeric arguments are fixed; only the playbook id varies between
        // calls.
        commentRepository.getPlaybookComments(playbookID, 0, 0, 1)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object data) {
                        // The cast relies on the comment source emitting a
                        // PlaybookCommentResponse; any other type throws ClassCastException here.
                        handleComment((PlaybookCommentResponse) data);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        compositeDisposable.addDisposable(d);
                    }

                    public void handleComment(PlaybookCommentResponse response) {
                        view.showComment(response);
                    }
                });
    }
}
