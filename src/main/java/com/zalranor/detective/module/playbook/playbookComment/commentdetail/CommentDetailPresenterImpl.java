/*
 * Starts each comment detail request on its repository and forwards the result to one matching
 * view callback. Comment reads and writes go through commentRepository, likes and playbook detail
 * through the PlaybookRepository held as likeRepository, user info and following through
 * userRepository, and the follow list through followRepository. Requests observed with
 * BaseObserver add their Disposable in an overridden onSubscribe after calling the superclass.
 * Those observed with CallbackObserver receive the holder in their constructor. No method here
 * overrides onError, so failures are handled by the observer base classes.
 */
package com.zalranor.detective.module.playbook.playbookComment.commentdetail;

import androidx.annotation.NonNull;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.source.bean.CommentLikeBeam;
import com.zalranor.detective.model.source.bean.CommentMarkBean;
import com.zalranor.detective.model.source.bean.CommentReplyBean;
import com.zalranor.detective.model.source.bean.DeleteReplyBean;
import com.zalranor.detective.model.source.bean.ReportReplyBean;
import com.zalranor.detective.model.source.bean.UserFollowBean;
import com.zalranor.detective.model.source.remote.CommentRemoteSource;
import com.zalranor.detective.model.source.remote.FollowRemoteSource;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.CommentDataSource;
import com.zalranor.detective.model.source.remote2.FollowRepository;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.CommentDetailResponse;
import com.zalranor.detective.model.source.response.CommentReplyResponse;
import com.zalranor.detective.model.source.response.FollowListRes;
import com.zalranor.detective.model.source.response.FollowStateResponse;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Presenter for the comment detail screen. Most requests are added to one DisposableHolder so
 * dispose cancels them together; CallbackObserver is given the same holder.
 */
public class CommentDetailPresenterImpl implements CommentDetailContract.CommentDetailPresenter {

    private CommentDetailContract.CommentDetailView view;

    private CommentDataSource commentRepository;

    /**
     * Despite its name, this repository also serves loadPlayBookDetail.
     */
    private PlaybookRepository likeRepository;

    private DisposableHolder disposables;
    private UserDataSource userRepository;
    private FollowRepository followRepository;

    /**
     * view.onSuccess2(this) runs before the holder and repositories are assigned, so the view must
     * not call into the presenter from inside it. FollowRepository is reached through its
     * Companion, while the other repositories use a static getInstance.
     */
    public CommentDetailPresenterImpl(CommentDetailContract.CommentDetailView view) {
        this.view = view;
        this.view.onSuccess2(this);
        disposables = new DisposableHolder();
        userRepository = UserDataSource.getInstance(new UserRemoteDataSource());
        commentRepository = CommentDataSource.getInstance(new CommentRemoteSource());
        likeRepository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
        followRepository = FollowRepository.Companion.getInstance(new FollowRemoteSource());
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void loadCommentDetail(String commentId) {
        commentRepository
                .getCommentDetail(commentId)
                .compose(RxSchedulers.<CommentDetailResponse>ioToMainThread())
                .subscribe(new BaseObserver<CommentDetailResponse>(view) {

                    @Override
                    public void onNext(CommentDetailResponse resp) {
                        view.showCommentDetail(resp);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }


    /**
     * Only a successful response leads to onCommentDeleted; a failure gets no view callback of its
     * own here.
     */
    @Override
    public void deleteComment(String commentId) {

        commentRepository
                .deletePlaybookComment(commentId)
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {


                    @Override
                    public void onNext(BaseResponse resp) {
                        // A successful delete is reported through onCommentDeleted; the
                        // response body is ignored.
                        view.onCommentDeleted();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Uses the two-argument onSubscribe with false, as markComment does,
                        // whereas the loads pass only the Disposable.
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }
                });

    }

    /**
     * CallbackObserver is given the holder, so this method needs no onSubscribe override.
     */
    @Override
    public void loadUserDetail(String uid) {
        userRepository.getUserInfo(uid)
                .compose(RxSchedulers.<UserDetailInfoResponse>ioToMainThread())
                .subscribe(new CallbackObserver<UserDetailInfoResponse>(disposables, view) {
                    @Override
                    public void onNext(@NonNull UserDetailInfoResponse userDetailInfoResponse) {
                        view.showUserDetail(userDetailInfoResponse);
                    }
                });
    }

    /**
     * Loads one page of replies, chosen by page and pageSize, into showCommentReplies.
     * loadMoreReplies sends the identical request and differs only in calling showMoreReplies, so
     * the caller picks the method by how the page should be shown.
     */
    @Override
    public void loadCommentReplies(String commentId, int page, final int pageSize) {
        commentRepository
                .getCommentReplies(commentId, page, pageSize)
                .compose(RxSchedulers.<CommentReplyResponse>ioToMainThread())
                .subscribe(new BaseObserver<CommentReplyResponse>(view) {
                    @Override
                    public void onNext(CommentReplyResponse resp) {
                        view.showCommentReplies(resp);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }


    @Override
    public void loadMoreReplies(String commentId, int page, final int pageSize) {
        commentRepository
                .getCommentReplies(commentId, page, pageSize)
                .compose(RxSchedulers.<CommentReplyResponse>ioToMainThread())
                .subscribe(new BaseObserver<CommentReplyResponse>(view) {
                    @Override
                    public void onNext(CommentReplyResponse resp) {
                        view.showMoreReplies(resp);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }


    @Override
    public void followUser(String uid) {
        // The follow is done through userRepository.followUser with the given uid, and
        // its FollowStateResponse goes to showFollowState.
        userRepository.followUser(new UserFollowBean(uid))
                .compose(RxSchedulers.<FollowStateResponse>ioToMainThread())
                .subscribe(new BaseObserver<FollowStateResponse>(view) {
                    @Override
                    public void onNext(FollowStateResponse resp) {
                        view.showFollowState(resp);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }

    @Override
    public void applyHotComment(String commentId) {
        // This calls markCommentHighQuality with the comment id, then reports onHotCommentApplied on success.
        commentRepository.markCommentHighQuality(commentId)
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new CallbackObserver<BaseResponse>(disposables, view) {
                    @Override
                    public void onNext(BaseResponse resp) {
                        view.onHotCommentApplied();
                    }
                });
    }

    /**
     * Builds a CommentLikeBeam from both ids and sends it through the playbook repository. onLiked
     * takes no data, so the response body is not used.
     */
    @Override
    public void likeComment(String playbookId, String commentId) {

        CommentLikeBeam commentLikeBeam = new CommentLikeBeam(playbookId, commentId);

        likeRepository
                .likeComment(commentLikeBeam)
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse resp) {
                        view.onLiked();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });

    }

    /**
     * The reply is sent for commentId, and the single ItemsResponse returned is passed to
     * showReplyItem.
     */
    @Override
    public void replyComment(String commentId, CommentReplyBean commentReplyBean) {

        commentRepository
                .replyComment(commentId, commentReplyBean)
                .compose(RxSchedulers.<CommentReplyResponse.ItemsResponse>ioToMainThread())
                .subscribe(new BaseObserver<CommentReplyResponse.ItemsResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(CommentReplyResponse.ItemsResponse resp) {
                        view.showReplyItem(resp);
                    }


                });
    }


    /**
     * replyId addresses the request, while the view is told deleteReplyBean.getReply_id(). The two
     * must name the same reply for the screen to drop the right item.
     */
    @Override
    public void deleteReply(final String replyId, final DeleteReplyBean deleteReplyBean) {

        commentRepository
                .deleteCommentReply(replyId, deleteReplyBean)
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(BaseResponse resp) {
                        view.onReplyRemoved(deleteReplyBean.getReply_id());
                    }
                });
    }

    /**
     * Reports a reply and gives the whole BaseResponse to showActionResult.
     */
    @Override
    public void reportReply(ReportReplyBean reportReplyBean) {

        commentRepository
                .reportReply(reportReplyBean)
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(BaseResponse resp) {
                        view.showActionResult(resp);
                    }
                });
    }


    /**
     * Observable.timer emits a single 0L after delay milliseconds; for example, 1500 gives one
     * onDelayFinished call about 1.5 seconds later. The emitted value itself is not used.
     */
    @Override
    public void waitThenFinish(int delay) {

        Observable
                .timer(delay, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.<Long>ioToMainThread())
                .subscribe(new CallbackObserver<Long>(disposables, view) {
                    // CallbackObserver adds the timer's Disposable to the holder, so dispose
                    // cancels it and onDelayFinished does not fire after teardown.
                    @Override
                    public void onNext(Long resp) {
                        view.onDelayFinished();
                    }
                });
    }


    /**
     * Fetches the playbook through the PlaybookRepository held as likeRepository and passes it to
     * showPlayBookDetail.
     */
    @Override
    public void loadPlayBookDetail(String playbookId) {
        likeRepository.getPlaybookDetail(playbookId)
                .compose(RxSchedulers.<PlayBookDetailResponse>ioToMainThread())
                .subscribe(new BaseObserver<PlayBookDetailResponse>(view) {
                    @Override
                    public void onNext(PlayBookDetailResponse resp) {
                        view.showPlayBookDetail(resp);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }

    /**
     * On success the view gets back the commentId captured from the argument, not anything from
     * the response; the mark itself travels in commentMarkBean.
     */
    @Override
    public void markComment(String commentId, CommentMarkBean commentMarkBean) {
        commentRepository
                .markComment(commentId, commentMarkBean)
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse resp) {
                        view.onCommentMarked(commentId);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                });

    }

    /**
     * Reads the follow status for userId as a list and shows only its first item; an empty list
     * produces no view callback for this call.
     */
    @Override
    public void loadFollowList(String userId) {
        followRepository.getFollowStatus(userId).compose(RxSchedulers.<FollowListRes>ioToMainThread())
                .subscribe(new CallbackObserver<FollowListRes>(disposables, view) {
                    @Override
                    public void onNext(@NonNull FollowListRes followListRes) {
                        if (!followListRes.getItems().isEmpty()) {
                            view.showFollowItem(followListRes.getItems().get(0));
                        }
                    }
                });
    }


}
