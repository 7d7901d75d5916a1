/*
 * Sends the profile screen's post requests (comment switch, visible range, pinning, like, unlike,
 * delete), loads favorite books and a page of posts, and reports each success to the view. Every
 * request follows one path: the source's Observable is composed with
 * RxSchedulers.ioToMainThread(), then subscribed with an anonymous observer whose onNext forwards
 * to a local onSuccess that calls a single view method. Each subscription is tied to the shared
 * disposables holder, either by passing the holder to the CallbackObserver constructor or by an
 * explicit addDisposable in onSubscribe. Apart from the two loads, no success path reads the
 * response; any values sent to the view come from the request bean or the caller's arguments.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.comment;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse;
import com.zalranor.detective.model.source.bean.plaza.StickyDynamicBean;
import com.zalranor.detective.model.source.bean.plaza.UpdateDynamicComemntBean;
import com.zalranor.detective.model.source.bean.plaza.VisibleRangeRequest;
import com.zalranor.detective.model.source.remote.PlazaRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.DynamicRemoteSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.DynamicCommentUpdateRes;
import com.zalranor.detective.model.source.response.FavoriteBookResponse;

import io.reactivex.disposables.Disposable;

/**
 * 个人主页 历史评论
 */
public class ProfileCommentPresenter implements CommentContract.Presenter {

    /**
     * Receives every result and error; set once in the constructor and passed to each observer.
     */
    private CommentContract.View2 view;
    /**
     * Shared by every request in this class, so dispose() can end them all with one call.
     */
    private DisposableHolder disposables;
    private UserDataSource userRepository;
    private DynamicRemoteSource dynamicRepository;

    public ProfileCommentPresenter(CommentContract.View2 view) {
        this.view = view;
        // The view receives this presenter before its fields are filled, so the view must not call
        // back into it from onSuccess2.
        this.view.onSuccess2(this);
        this.disposables = new DisposableHolder();
        // Only loadFavoriteBooks uses userRepository; every other request goes through
        // dynamicRepository.
        userRepository = UserDataSource.getInstance(new UserRemoteDataSource());
        dynamicRepository = DynamicRemoteSource.Companion.obtain(new PlazaRemoteSource());
    }

    @Override
    public void dispose() {
        // Disposes the one holder all requests in this class were attached to, so a single call
        // covers every subscription made so far.
        disposables.dispose();
    }

    @Override
    public void updateComment(UpdateDynamicComemntBean bean) {
        // On success the view is updated from the bean itself, with bean.getNews_id() and
        // bean.is_no_comment(); the DynamicCommentUpdateRes is never read. If the request fails,
        // updateCommentSetting is not called.
        dynamicRepository.updateNewsCommentSwitch(bean).compose(RxSchedulers.ioToMainThread()).subscribe(
                new CallbackObserver<DynamicCommentUpdateRes>(disposables, view) {
                    @Override
                    public void onNext(DynamicCommentUpdateRes dynamicCommentUpdateRes) {
                        // Each observer in this file has this onNext-to-onSuccess hand-off;
                        // onSuccess is a plain method, reachable only through onNext.
                        onSuccess(dynamicCommentUpdateRes);
                    }

                    public void onSuccess(DynamicCommentUpdateRes response) {
                        view.updateCommentSetting(bean.getNews_id(), bean.is_no_comment());
                    }
                });
    }

    @Override
    public void updateVisibleRange(VisibleRangeRequest bean, int position) {
        // position is the caller's row index, captured with the bean and handed back unchanged.
        // For example, updateVisibleRange(bean, 3) calls onVisibleRangeUpdated(3,
        // bean.getVisible_range()) on success, so the view never depends on the server echoing the
        // new range.
        dynamicRepository.changeNewsVisibleRange(bean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<BaseResponse>(disposables, view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        onSuccess(baseResponse);
                    }

                    public void onSuccess(BaseResponse response) {
                        view.onVisibleRangeUpdated(position, bean.getVisible_range());
                    }
                });
    }

    @Override
    public void stickDynamic(StickyDynamicBean bean) {
        // Only success is reported; showStickSuccess carries no id, so the view has to know which
        // post it asked to pin.
        dynamicRepository.toppingNews(bean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<BaseResponse>(disposables, view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        onSuccess(baseResponse);
                    }

                    public void onSuccess(BaseResponse response) {
                        view.showStickSuccess();
                    }
                });
    }

    @Override
    public void loadFavoriteBooks(String uid) {
        // This observer takes only the view, unlike the three above, so onSubscribe must add the
        // Disposable to the holder itself. Without that line the request would be left out of
        // dispose().
        userRepository.getFavoriteBooks(uid).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<FavoriteBookResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d,false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(FavoriteBookResponse favoriteBookResponse) {
                        onSuccess(favoriteBookResponse);
                    }

                    public void onSuccess(FavoriteBookResponse data) {
                        view.showFavoriteBooks(data);
                    }
                });
    }

    @Override
    public void loadComments(int id, int page, int perPage) {
        // page and perPage pass through unchanged, and the whole DynamicListResponse goes to
        // showDynamicList as one page.
        dynamicRepository.getSquareNews(0, id, page, perPage, null)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<DynamicTopicResponse.DynamicListResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d,false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(DynamicTopicResponse.DynamicListResponse dynamicListResponse) {
                        onSuccess(dynamicListResponse);
                    }

                    public void onSuccess(DynamicTopicResponse.DynamicListResponse data) {
                        view.showDynamicList(data);
                    }
                });
    }

    @Override
    public void likeDynamic(int id) {
        // Like and unlike differ only in the source call and the view message; neither passes the
        // id back to the view.
        dynamicRepository.likeNews(id).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d,false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        onSuccess(baseResponse);
                    }

                    public void onSuccess(BaseResponse data) {
                        view.showPraisedMessage();
                    }
                });
    }

    @Override
    public void unlikeDynamic(int id) {
        dynamicRepository.unlikeNews(id).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d,false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        onSuccess(baseResponse);
                    }

                    public void onSuccess(BaseResponse data) {
                        view.showRemovePraiseMessage();
                    }
                });
    }


    @Override
    public void deleteDynamic(int dynamicID, int position) {
        // dynamicID is only sent to the server; the position captured at call time is what
        // onDeleteSuccess receives.
        dynamicRepository.deleteNews(dynamicID).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d,false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        onSuccess(baseResponse);
                    }

                    public void onSuccess(BaseResponse data) {
                        view.onDeleteSuccess(position);
                    }
                });
    }
}
