/*
 * Turns the comment screen's inputs into network requests and sends each result back to the view.
 * submitComment and updateComment build or take an UpdateCommentBean. When a GameCommentBean is
 * also given, they zip the room comment post with the playbook request, so the view hears one
 * outcome only after both finish. loadComment and loadGameComment fetch the user's comment and the
 * room's comments for a room id. Each observer adds its Disposable to the shared holder in
 * onSubscribe, and dispose cancels them through that holder.
 */
package com.zalranor.detective.module.playbook.playbookComment;

import android.text.TextUtils;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.GameCommentBean;
import com.zalranor.detective.model.source.bean.UpdateCommentBean;
import com.zalranor.detective.model.source.remote.CommentRemoteSource;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote2.CommentDataSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.CommentContentResponse;
import com.zalranor.detective.model.source.response.GameCommentResponse;
import com.zalranor.detective.model.source.response.PlayBookCommentResultResponse;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import retrofit2.HttpException;

/**
 * Presenter for writing, editing and loading a playbook comment; every request it starts is held
 * in one DisposableHolder so dispose can cancel them all together.
 */
public class PlayBookCommentPresenter implements PlaybookCommentContract.PlaybookCommentPresenter {

    private PlaybookCommentContract.PlaybookCommentView view;
    private PlaybookRepository playBookRepository;
    private CommentDataSource commentRepository;
    private DisposableHolder disposables;

    /**
     * view.onSuccess2(this) runs before the holder and repositories are assigned, so the view must
     * not start a request from inside that call. The repositories come from getInstance factories
     * given new remote sources.
     */
    public PlayBookCommentPresenter(PlaybookCommentContract.PlaybookCommentView view) {
        this.view = view;
        this.view.onSuccess2(this);
        disposables = new DisposableHolder();
        commentRepository = CommentDataSource.getInstance(new CommentRemoteSource());
        playBookRepository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
    }

    /**
     * Builds an UpdateCommentBean from the raw scores and caps each of mark, reasoning, story,
     * amusement and difficulty at 10. room_id is left unset when roomId is null or empty.
     * spoilerLevel and possiblyReveals go through unchanged as spoiler and news_visible_range.
     */
    @Override
    public void submitComment(GameCommentBean gameCommentBean, String roomId, int playbookId, String comment, int mark, int reasoning, int story, int amusement, int difficulty, int spoilerLevel, int possiblyReveals) {
        UpdateCommentBean updateCommentBean = new UpdateCommentBean();
        if (!TextUtils.isEmpty(roomId)) {
            updateCommentBean.setRoom_id(roomId);
        }
        updateCommentBean.setId(playbookId);
        updateCommentBean.setComment(comment);
        // The score is only capped from above: 12 becomes 10, while 0 or a negative score passes
        // as it is.
        updateCommentBean.setMark(mark > 10 ? 10 : mark);
        updateCommentBean.setReasoning(reasoning > 10 ? 10 : reasoning);
        updateCommentBean.setStory(story > 10 ? 10 : story);
        updateCommentBean.setAmusement(amusement > 10 ? 10 : amusement);
        updateCommentBean.setDifficulty(difficulty > 10 ? 10 : difficulty);
        updateCommentBean.setSpoiler(spoilerLevel);
        updateCommentBean.setNews_visible_range(possiblyReveals);

        // The view is told true only when the response is non-null and its msg equals "ok"
        // exactly; any other msg, even in another letter case, reports false. Errors are left to
        // BaseObserver, since onError is not overridden here.
        BaseObserver<PlayBookCommentResultResponse> observer = new BaseObserver<PlayBookCommentResultResponse>(view) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                disposables.addDisposable(d);
            }

            @Override
            public void onNext(PlayBookCommentResultResponse resp) {
                if (resp == null || !"ok".equals(resp.getMsg())) {
                    view.onSubmitResult(false);
                } else {
                    view.onSubmitResult(true);
                }
            }
        };

        // Without a game comment, only the playbook comment is sent.
        if (gameCommentBean == null) {
            commentRepository
                    .updatePlaybookComment(updateCommentBean)
                    .compose(RxSchedulers.<PlayBookCommentResultResponse>ioToMainThread())
                    .subscribe(observer);
        } else {
            // zip waits until both the room comment post and the playbook update have emitted,
            // then passes only the playbook response on, so the "ok" check never looks at the room
            // post's body. An error from either source ends the zip with that error, and disposing
            // the zip's subscription cancels both requests.
            Observable.zip(commentRepository.postRoomComment(gameCommentBean).compose(RxSchedulers.ioToMainThread()),
                    commentRepository.updatePlaybookComment(updateCommentBean).compose(RxSchedulers.ioToMainThread()),
                    new BiFunction<BaseResponse, PlayBookCommentResultResponse, PlayBookCommentResultResponse>() {
                        @Override
                        public PlayBookCommentResultResponse apply(BaseResponse objectBaseResponse, PlayBookCommentResultResponse playBookCommentResultResponse) throws Exception {
                            return playBookCommentResultResponse;
                        }
                    }).subscribe(observer);
        }
    }

    /**
     * A 400 from the server is treated as "no comment" and sent to onCommentNotFound; every other
     * failure is converted by ErrorHandler and shown. onError is overridden without calling super,
     * so BaseObserver's own error handling does not run, which is why dismissLoading is called
     * here first.
     */
    @Override
    public void loadComment(String room_id) {
        commentRepository.getUserCommentDetail(room_id)
                .compose(RxSchedulers.<CommentContentResponse>ioToMainThread())
                .subscribe(new BaseObserver<CommentContentResponse>(view) {
                    @Override
                    public void onNext(CommentContentResponse resp) {
                        view.showComment(resp);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        if (e instanceof HttpException && ((HttpException) e).code() == 400) {
                            view.onCommentNotFound();
                        } else {
                            ErrorHandler.ApiException2 ex = ErrorHandler.toApiException(e);
                            view.showError(ex);
                        }
                    }
                });
    }

    /**
     * Unlike submitComment, this takes a ready UpdateCommentBean with no score capping and sends
     * it with replacePlaybookComment. The view gets the whole response through showUpdateResult,
     * with no "ok" check.
     */
    @Override
    public void updateComment(GameCommentBean gameCommentBean, UpdateCommentBean updateCommentBean) {
        BaseObserver<PlayBookCommentResultResponse> observer = new BaseObserver<PlayBookCommentResultResponse>(view) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                disposables.addDisposable(d);
            }

            @Override
            public void onNext(PlayBookCommentResultResponse resp) {
                view.showUpdateResult(resp);
            }
        };

        if (gameCommentBean == null) {
            commentRepository
                    .replacePlaybookComment(updateCommentBean)
                    .compose(RxSchedulers.<PlayBookCommentResultResponse>ioToMainThread())
                    .subscribe(observer);
        } else {
            // This is the same zip as in submitComment: both requests must emit before the view
            // hears anything, and only the replace response is forwarded.
            Observable.zip(commentRepository.postRoomComment(gameCommentBean).compose(RxSchedulers.<BaseResponse>ioToMainThread()),
                    commentRepository.replacePlaybookComment(updateCommentBean).compose(RxSchedulers.<PlayBookCommentResultResponse>ioToMainThread()),
                    new BiFunction<BaseResponse, PlayBookCommentResultResponse, PlayBookCommentResultResponse>() {


                        @Override
                        public PlayBookCommentResultResponse apply(BaseResponse objectBaseResponse, PlayBookCommentResultResponse playBookCommentResultResponse) throws Exception {
                            return playBookCommentResultResponse;
                        }
                    }).subscribe(observer);
        }
    }

    @Override
    public void loadGameComment(String room_id) {
        commentRepository.getRoomComments(room_id)
                .compose(RxSchedulers.<GameCommentResponse>ioToMainThread())
                .subscribe(new BaseObserver<GameCommentResponse>(view) {
                    @Override
                    public void onNext(GameCommentResponse resp) {
                        view.showGameComment(resp);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Uses the two-argument onSubscribe with false, unlike loadComment's
                        // one-argument call; the Disposable is still added to the holder.
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }
                });
    }

    /**
     * After this, requests whose Disposable was added no longer deliver onNext or onError to the
     * view.
     */
    @Override
    public void dispose() {
        disposables.dispose();
    }

}
