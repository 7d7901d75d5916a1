/*
 * Drives a playbook detail screen by turning each view request into one remote call, or a short
 * chain of calls, and passing the result back to the bound view. Every call is composed with
 * RxSchedulers.ioToMainThread, so view callbacks run on the main thread. Each subscription either
 * hands the shared DisposableHolder to a CallbackObserver or adds its Disposable to that holder in
 * onSubscribe, and that holder is what dispose() clears. Comment loading zips two comment queries
 * into one list and may then look up the commenters' follow status before showing them. Sharing to
 * WeChat first downloads the cover image and turns it into a small JPEG thumbnail.
 */
package com.zalranor.detective.module.playbook.playbookdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.CommentLikeBeam;
import com.zalranor.detective.model.source.bean.CommentMarkBean;
import com.zalranor.detective.model.source.bean.GameCreateBean;
import com.zalranor.detective.model.source.bean.PlayBookDiamondPurchaseBean;
import com.zalranor.detective.model.source.bean.PlayBookShareBean;
import com.zalranor.detective.model.source.bean.PlaybookRecBean;
import com.zalranor.detective.model.source.bean.PlaybookShareTeamBean;
import com.zalranor.detective.model.source.bean.PresenteMessageBean;
import com.zalranor.detective.model.source.bean.SharePlaybookClubBean;
import com.zalranor.detective.model.source.bean.UserFollowBean;
import com.zalranor.detective.model.source.bean.UserSalepackBean;
import com.zalranor.detective.model.source.remote.CommentRemoteSource;
import com.zalranor.detective.model.source.remote.FollowRemoteSource;
import com.zalranor.detective.model.source.remote.GameRoomRemoteDataSource;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.remote2.FollowRepository;
import com.zalranor.detective.model.source.remote2.GameRoomRemoteSource;
import com.zalranor.detective.model.source.remote2.CommentDataSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.response.AuthorDetailResponse;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.model.source.response.FollowListRes;
import com.zalranor.detective.model.source.response.FollowState;
import com.zalranor.detective.model.source.response.FollowStateResponse;
import com.zalranor.detective.model.source.response.GameCreateResponse;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.PlayBookShareResponse;
import com.zalranor.detective.model.source.response.PlaybookComment;
import com.zalranor.detective.model.source.response.PlaybookCommentResponse;
import com.zalranor.detective.model.source.response.PlaybookFanRes;
import com.zalranor.detective.model.source.response.PlaybookRankRes;
import com.zalranor.detective.model.source.response.PlaybookRecRes;
import com.zalranor.detective.model.source.response.PlaybookStartDistributionRes;
import com.zalranor.detective.model.source.response.PlaybookWantResponse;
import com.zalranor.detective.model.source.response.PrepareBuyPlaybookresponse;
import com.zalranor.detective.model.source.response.PresenteMessageResponse;
import com.zalranor.detective.model.source.response.RoomJoinResponse;
import com.zalranor.detective.model.source.response.SalePackDetailResponse;
import com.zalranor.detective.model.source.response.SalePackResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Keeps no screen data between calls: its only state is the view and the data sources, so each
 * result goes to the view as it arrives and is not cached here.
 */
public class PlaybookDetailPresenter implements PlaybookDetailContract.PlaybookDetailPresenter {


    /**
     * Receives every result and error report; the presenter never checks whether the view is still
     * alive, so callers rely on dispose() to stop late callbacks.
     */
    private PlaybookDetailContract.PlaybookDetailView view;
    /**
     * Shared by all subscriptions in this class; dispose() clears it, which is the one teardown
     * point for requests still in flight.
     */
    private DisposableHolder disposableHolder;
    /**
     * Like the other data sources below, this is obtained from its getInstance factory with a new
     * remote source passed in.
     */
    private PlaybookRepository playbookRepository;
    private CommentDataSource commentDataSource;
    private GameRoomRemoteSource gameRoomRemoteSource;
    private UserDataSource userDataSource;
    private FollowRepository followRepository;

    public PlaybookDetailPresenter(PlaybookDetailContract.PlaybookDetailView view) {
        this.view = view;
        // The view is given this presenter before the holder and data sources are assigned, so the
        // view must not start a request from inside this callback.
        this.view.onSuccess2(this);
        this.disposableHolder = new DisposableHolder();
        this.playbookRepository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
        this.commentDataSource = CommentDataSource.getInstance(new CommentRemoteSource());
        this.gameRoomRemoteSource = GameRoomRemoteSource.getInstance(new GameRoomRemoteDataSource());
        this.userDataSource = UserDataSource.getInstance(new UserRemoteDataSource());
        this.followRepository = FollowRepository.Companion.getInstance(new FollowRemoteSource());
    }


    @Override
    public void loadAuthorList(List<AuthorDetailResponse> authorList) {
        // Builds a comma-separated id list for a single follow-status request, plus a
        // uid-to-author map used to write the answers back. For authors with uids a, b and c the
        // request string is "a,b,c". An empty list sends an empty string. If two authors share a
        // uid, both appear in the string but only the later one is kept in the map.
        Iterator<AuthorDetailResponse> iterator = authorList.iterator();
        StringBuilder stringBuilder = new StringBuilder();
        HashMap<String, AuthorDetailResponse> map = new HashMap<>();
        while (iterator.hasNext()) {
            AuthorDetailResponse userDetailInfoResponse = iterator.next();
            stringBuilder.append(userDetailInfoResponse.getUid());
            map.put(userDetailInfoResponse.getUid(), userDetailInfoResponse);

            // Adds a separator only when another author follows, so the string never ends with a
            // comma.
            if (iterator.hasNext()) {
                stringBuilder.append(",");
            }
        }

        followRepository.getFollowStatus(stringBuilder.toString())
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<FollowListRes>(disposableHolder, view) {
                    @Override
                    public void onNext(@NonNull FollowListRes baseResponse) {
                        // Starts as true and is cleared by any returned item that is not followed,
                        // so the view receives true only if every returned item is followed. An
                        // empty item list also gives true.
                        boolean isFollowed = true;
                        for (FollowListItem followDetailRes : baseResponse.getItems()) {
                            // Items whose id is not among the requested authors get no state
                            // update, but they still count toward isFollowed.
                            if (map.containsKey(followDetailRes.getId()))
                                map.get(followDetailRes.getId()).setFollowState(followDetailRes.getFollow_status());
                            if (!followDetailRes.hasFollow())
                                isFollowed = false;
                        }

                        // The author objects were updated in place, so only the combined flag is
                        // passed to the view.
                        view.dismissLoading(isFollowed);
                    }


                });
    }


    @Override
    public void followUser(UserFollowBean followBean, int position, AuthorAdapter mAuthorAdapter, int pos) {
        userDataSource.followUser(followBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<FollowStateResponse>(disposableHolder, view) {
                    @Override
                    public void onNext(@NonNull FollowStateResponse baseResponse) {
                        if (position == 0) {
                            // The size check guards against the adapter list having shrunk while
                            // the request was in flight; a null adapter or a missing row skips the
                            // local update but still notifies the view.
                            if (mAuthorAdapter != null && mAuthorAdapter.getData().size() > pos) {
                                // Writes follow state 2 into the row's data and redraws only that
                                // row, so the list does not need a full reload.
                                mAuthorAdapter.getData().get(pos).setFollowState(2);
                                mAuthorAdapter.notifyItemChanged(pos);
                            }
                        }
                        view.showFollowResult(followBean, position);
                    }
                });
    }

    @Override
    public void loadRank(String id) {
        playbookRepository.getPlaybookTopRank(id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<PlaybookRankRes>(disposableHolder, view) {
                    @Override
                    public void onNext(PlaybookRankRes baseResponse) {
                        view.showRank(baseResponse);
                    }


                });
    }

    @Override
    public void loadStartDistribution(String id) {
        playbookRepository.getStarDistribution(id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<PlaybookStartDistributionRes>(disposableHolder, view) {
                    @Override
                    public void onNext(PlaybookStartDistributionRes baseResponse) {
                        view.showStartDistribution(baseResponse);
                    }


                });
    }

    @Override
    public void sharePlaybookToTeam(PlaybookShareTeamBean shareTeamBean) {
        playbookRepository.sharePlaybookToTeam(shareTeamBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<BaseResponse>(disposableHolder, view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void loadPlaybookByType(String followUserId, int position) {
        userDataSource.followUser(new UserFollowBean(followUserId))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<FollowStateResponse>(view) {
                    @Override
                    public void onNext(FollowStateResponse baseResponse) {
                        view.showFollowState(baseResponse, position);
                    }

                    // BaseObserver is not given the holder, so the Disposable is added here by
                    // hand, after the base class has seen it.
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposableHolder.addDisposable(d);
                    }
                });
    }

    @Override
    public void loadCommentsPage(String playbookId, int position) {
        followRepository.getFollowStatus(playbookId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<FollowListRes>(disposableHolder, view) {
                    @Override
                    public void onNext(FollowListRes baseResponse) {
                        // Only the first returned item is passed on. An empty item list passes
                        // nothing on.
                        if (!baseResponse.getItems().isEmpty())
                            view.showFollowListItem(baseResponse.getItems().get(0), position);
                    }


                });
    }

    @Override
    public void unfollowPlaybook(String commentId, int position) {
        commentDataSource.markCommentHighQuality(commentId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<BaseResponse>(disposableHolder, view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.showCount(position);
                    }


                });
    }

    @Override
    public void dispose() {
        disposableHolder.dispose();
    }

    @Override
    public void loadPlaybookDetail(String id) {
        playbookRepository.getPlaybookDetail(id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<PlayBookDetailResponse>(view) {
                    @Override
                    public void onNext(PlayBookDetailResponse baseResponse) {
                        view.showPlaybookDetail(baseResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposableHolder.addDisposable(d);
                    }
                });
    }

    @Override
    public void loadComments(String id) {
        Observable.zip(
                commentDataSource.getPlaybookComments(id, 1, 0, 1, null)
                        .compose(RxSchedulers.ioToMainThread()),
                playbookRepository.getCommentHomepage(id)
                        .compose(RxSchedulers.ioToMainThread()),
                new io.reactivex.functions.BiFunction<PlaybookCommentResponse, PlaybookCommentResponse, PlaybookCommentResponse>() {
                    @Override
                    public PlaybookCommentResponse apply(PlaybookCommentResponse playbookCommentResponse, PlaybookCommentResponse playbookCommentResponse2) throws Exception {
                        // Holds the uid of the first comment in the first response. Comments by
                        // that user are removed from the second list so the same author is not
                        // shown twice.
                        String uidStr = "";
                        StringBuilder stringBuilder = new StringBuilder();
                        // A null item list is replaced by an empty one, so the addAll and the
                        // iteration below never see null.
                        if (playbookCommentResponse.getItems() == null) {
                            playbookCommentResponse.setItems(new ArrayList<>());
                        } else if (playbookCommentResponse.getItems().size() > 0) {
                            uidStr = playbookCommentResponse.getItems().get(0).getUid();
                        }

                        if (playbookCommentResponse2.getItems() == null) {
                            playbookCommentResponse2.setItems(new ArrayList<>());
                        } else {
                            // Uses the iterator's remove, so entries can be dropped while the loop
                            // is still walking the list. Example: with the first response led by
                            // uid u1 and a second list of u1, u2, u1, u3, the second list becomes
                            // u2, u3.
                            Iterator<PlaybookComment> iterator = playbookCommentResponse2.getItems().iterator();
                            while (iterator.hasNext()) {
                                PlaybookComment next = iterator.next();
                                if (next.getUid().equals(uidStr)) {
                                    iterator.remove();
                                }
                            }
                        }

                        // Filters come only from the second response; any filters in the first one
                        // are overwritten.
                        playbookCommentResponse.setFilters(playbookCommentResponse2.getFilters());
                        // The first response becomes the merged result: its own items first, then
                        // the filtered second list. In the example above that gives u1, u2, u3.
                        playbookCommentResponse.getItems().addAll(playbookCommentResponse2.getItems());
                        // Only uids from the second list are collected, so in the example the
                        // follow lookup is sent for "u2,u3" and the first comment's author is not
                        // looked up.
                        Iterator<PlaybookComment> iterator = playbookCommentResponse2.getItems().iterator();
                        while (iterator.hasNext()) {
                            stringBuilder.append(iterator.next().getUid());
                            if (iterator.hasNext()) {
                                stringBuilder.append(",");
                            }
                        }

                        playbookCommentResponse.setUids(stringBuilder.toString());
                        return playbookCommentResponse;
                    }
                }
        ).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<PlaybookCommentResponse>(view) {
                    @Override
                    public void onNext(PlaybookCommentResponse baseResponse) {
                        // An empty uid string means the second list ended up empty, so the
                        // comments are shown at once without a follow-status request.
                        if (TextUtils.isEmpty(baseResponse.getUids())) {
                            view.showComments(baseResponse);
                        } else {
                            loadCommentFollows(baseResponse);
                        }
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Unlike most subscriptions here, this one calls the two-argument base
                        // onSubscribe with false before registering the Disposable.
                        super.onSubscribe(d, false);
                        disposableHolder.addDisposable(d);
                    }
                });
    }

    /**
     * Looks up follow status for the uids stored in the response, marks the matching comments,
     * then shows the whole response. Comments with no matching entry keep whatever hasFollow value
     * they already had.
     */
    public void loadCommentFollows(final PlaybookCommentResponse commentResponse) {
        followRepository.getFollowStatus(commentResponse.getUids()).map(new Function<FollowListRes, PlaybookCommentResponse>() {
            @Override
            public PlaybookCommentResponse apply(FollowListRes followRes) throws Exception {

                Iterator<FollowListItem> iterator = followRes.getItems().iterator();
                // Indexes the follow items by id so each comment needs a single lookup; if an id
                // appears twice, the later item wins.
                ArrayMap<String, FollowListItem> arrayMap = new ArrayMap<>();
                while (iterator.hasNext()) {
                    FollowListItem next = iterator.next();
                    arrayMap.put(next.getId(), next);
                }
                for (PlaybookComment item : commentResponse.getItems()) {
                    if (arrayMap.get(item.getUid()) != null)
                        item.setHasFollow(FollowState.Companion.hasFollow(arrayMap.get(item.getUid()).getFollow_status()));
                }
                return commentResponse;
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(new CallbackObserver<PlaybookCommentResponse>(disposableHolder, view) {
            @Override
            public void onNext(PlaybookCommentResponse baseResponse) {
                view.showComments(baseResponse);
            }

        });
    }

    @Override
    public void loadRecommendations(String id) {
        playbookRepository.getRecommendedPlaybooks(id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<PlaybookRecRes>(disposableHolder, view) {
                    @Override
                    public void onNext(PlaybookRecRes baseResponse) {
                        view.showRecommendations(baseResponse);
                    }


                });
    }

    @Override
    public void sharePlaybookBean(PlayBookShareBean shareBean) {
        playbookRepository.sharePlaybook(shareBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<PlayBookShareResponse>(view) {
                    @Override
                    public void onNext(PlayBookShareResponse baseResponse) {
                        view.showShareResult(baseResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposableHolder.addDisposable(d);
                    }
                });
    }

    @Override
    public void sharePlaybook(Context context, PlayBookShareResponse shareResponse) {
        // The thumbnail source blocks while the image downloads; composing it with ioToMainThread
        // runs that work off the main thread, while the WeChat request below is built on the main
        // thread.
        Observable<byte[]> byteArrayFlowable = createThumbnail(context, shareResponse.getImage());
        byteArrayFlowable
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<byte[]>(view) {
                    @Override
                    public void onNext(byte[] baseResponse) {
                        // A WeChat API handle is created on each share with the given app id
                        // string. If WeChat is not installed, a toast is shown and nothing is
                        // sent.
                        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                        if (!api.isWXAppInstalled()) {
                            ToastUtils.showLongToast(StringHelper.getResourceString(com.zalranor.detective.R.string.you_uninstalled_wx));
                            return;
                        }
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = shareResponse.getLink();
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = shareResponse.getTitle();
                        msg.description = shareResponse.getDesc();
                        // The JPEG bytes from createThumbnail become the preview image of the web
                        // page card.
                        msg.thumbData = baseResponse;

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // Uses the current time in milliseconds as the request's transaction id,
                        // which is enough to tell one share from the next.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        // WXSceneSession sends the card to a chat conversation, not to a public
                        // feed.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                    }
                });
    }

    /**
     * Wraps a blocking image download in an Observable that emits one JPEG byte array and then
     * completes. It must be subscribed on a background thread, because submit().get() waits for
     * the download to finish.
     */
    public Observable<byte[]> createThumbnail(final Context context, final String url) {
        return Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(ObservableEmitter<byte[]> e) {
                com.bumptech.glide.request.FutureTarget<Bitmap> submit = com.bumptech.glide.Glide.with(context).asBitmap().load(url).submit();
                try {
                    Bitmap bitmap = submit.get();
                    // Crops and scales the image to 100 by 100 around its center, so the later
                    // square crop in compressBitmap keeps all of it.
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
                    e.onNext(compressBitmap(bitmap, true));
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } catch (ExecutionException e1) {
                    e1.printStackTrace();
                    // tryOnError delivers the failure only if the subscriber is still there. The
                    // onComplete call that follows is ignored after an error, because the emitter
                    // has already terminated.
                    e.tryOnError(e1);
                }
                e.onComplete();
            }
        });
    }

    /**
     * Returns the top-left square of the bitmap as JPEG bytes, using the shorter side as the
     * square's length. For a 120 by 80 bitmap the square is 80 by 80, and for the 100 by 100
     * thumbnail it is the whole image.
     */
    public byte[] compressBitmap(Bitmap bitmap, boolean recycleSource) {
        int width, height;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            width = bitmap.getWidth();
            height = bitmap.getWidth();
        } else {
            width = bitmap.getHeight();
            height = bitmap.getHeight();
        }
        // RGB_565 has no alpha channel, so any transparent pixels come out black or otherwise
        // opaque in the JPEG.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        // The loop only repeats if closing the stream throws. Closing a ByteArrayOutputStream has
        // no effect, so the first pass returns the bytes.
        while (true) {
            // Uses the same rectangle for source and destination, so pixels are copied one-to-one
            // with no scaling.
            canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
            if (recycleSource) {
                // Recycling is needed only when the caller passes true; createThumbnail does,
                // because the thumbnail bitmap is not used after this.
                bitmap.recycle();
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 keeps the most detail; the output is still small because the image is at
            // most the size of the thumbnail.
            result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // The bytes are already in the stream, so the intermediate bitmap is released before
            // the array is copied out.
            result.recycle();
            byte[] bytes = baos.toByteArray();
            try {
                baos.close();
                return bytes;
            } catch (Exception ex) {
                // retry with the source height as the side length
                width = bitmap.getHeight();
                height = bitmap.getHeight();
            }
        }
    }

    @Override
    public void presentMessage(PresenteMessageBean messageBean) {
        playbookRepository.getPresentMessage(messageBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<PresenteMessageResponse>(view) {
                    @Override
                    public void onNext(PresenteMessageResponse baseResponse) {
                        // Only a message of exactly "ok" (case-sensitive) enables the view; null,
                        // empty or any other text disables it.
                        if (!TextUtils.isEmpty(baseResponse.getMsg()) && "ok".equals(baseResponse.getMsg())) {
                            view.showEnabled(true);
                        } else {
                            view.showEnabled(false);
                        }
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposableHolder.addDisposable(d);
                    }
                });
    }

    @Override
    public void purchasePlaybook(PlayBookDiamondPurchaseBean purchaseBean, int position) {
        playbookRepository.purchasePlaybook(purchaseBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.showBuyResult(baseResponse, purchaseBean, position);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposableHolder.addDisposable(d);
                    }
                });
    }

    @Override
    public void loadPlaybookList(final String id, final int orderType, final int cate, final int payType, @Nullable final String couponId, final boolean direct) {
        userDataSource.getMyInfo().compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<UserDetailInfoResponse>(view) {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                disposableHolder.addDisposable(d);
            }

            @Override
            public void onNext(UserDetailInfoResponse response) {
                if (direct) {
                    view.showUserDetail(response, orderType, cate, couponId, true, null);
                } else {
                    prepareBuy(response, id, orderType, cate, payType, couponId);
                }
            }
        });
    }

    private void prepareBuy(final UserDetailInfoResponse userDetailInfoResponse, String id, final int orderType, final int cate, int payType, @Nullable final String couponId) {
        // Copies the caller's order parameters into a new purchase bean; couponId may be null, and
        // it is set as given.
        final PlayBookDiamondPurchaseBean purchaseBean = new PlayBookDiamondPurchaseBean();
        purchaseBean.setCate(cate);
        purchaseBean.setOrder_type(orderType);
        purchaseBean.setId(id);
        purchaseBean.setPay_type(payType);
        purchaseBean.setCoupon_id(couponId);
        playbookRepository.preparePurchase(purchaseBean).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<PrepareBuyPlaybookresponse>(view) {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d, false);
                disposableHolder.addDisposable(d);
            }

            @Override
            public void onNext(PrepareBuyPlaybookresponse prepareBuyPlaybookresponse) {
                view.showUserDetail(userDetailInfoResponse, orderType, cate, couponId, false, prepareBuyPlaybookresponse);
            }

            // The default error handling runs first; the view is then still given the user info
            // with a null prepared order, so the purchase flow continues after a failed
            // preparation.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.showUserDetail(userDetailInfoResponse, orderType, cate, couponId, false, null);
            }
        });
    }

    @Override
    public void loadRoomJoin(String id) {
        gameRoomRemoteSource.joinRoom(id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<RoomJoinResponse>(view) {
                    @Override
                    public void onNext(RoomJoinResponse baseResponse) {
                        view.showRoomJoined(baseResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposableHolder.addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error with API code 402 skips the default error handling: the loading
                        // state is cleared through the observer's dismissLoading and the content
                        // view is hidden. Any other code goes to the base onError.
                        if (ErrorHandler.toApiException(e).code == 402) {
                            dismissLoading();
                            view.hideContentView();
                        } else {
                            super.onError(e);
                        }
                    }

                });
    }

    @Override
    public void loadPlaybookWithFlag(final String playbookId, String uid, final boolean isFollow) {
        CommentLikeBeam likeBeam = new CommentLikeBeam(playbookId, uid);
        playbookRepository.likeComment(likeBeam).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<BaseResponse>(view) {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                disposableHolder.addDisposable(d);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                view.showActionState(isFollow, true);
            }

            @Override
            public void onError(Throwable throwable) {
                // Default error handling runs before the view is told the action failed.
                super.onError(throwable);
                view.showActionState(isFollow, false);
            }
        });
    }

    @Override
    public void loadSalePackDetail(String salepackId) {
        playbookRepository.getSalePackDetail(salepackId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<SalePackDetailResponse>(view) {
                    @Override
                    public void onNext(SalePackDetailResponse baseResponse) {
                        view.showSalePackDetail(baseResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposableHolder.addDisposable(d);
                    }
                });
    }

    @Override
    public void loadPlaybookByName(String salepackId, String playbookId) {
        playbookRepository.getSalePacks(salepackId, "0", "1", "0", playbookId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<SalePackResponse>(view) {
                    @Override
                    public void onNext(SalePackResponse baseResponse) {
                        view.showSalePackList(baseResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposableHolder.addDisposable(d);
                    }
                });
    }

    @Override
    public void buySalepack(UserSalepackBean salepackBean) {
        playbookRepository.submitUserSalePack(salepackBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.showBaseResponse(baseResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposableHolder.addDisposable(d);
                    }
                });
    }

    @Override
    public void createGame(GameCreateBean gameCreateBean) {
        gameRoomRemoteSource.createGameRoom(gameCreateBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<GameCreateResponse>(view) {
                    @Override
                    public void onNext(GameCreateResponse baseResponse) {
                        view.showGameCreated(baseResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposableHolder.addDisposable(d);
                    }
                });
    }

    @Override
    public void markComment(final String entryId, CommentMarkBean commentMarkBean) {
        commentDataSource.markComment(entryId, commentMarkBean).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<BaseResponse>(view) {
            @Override
            public void onNext(BaseResponse baseResponse) {
                view.showMessage(entryId);

            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d, false);
                disposableHolder.addDisposable(d);
            }
        });
    }

    @Override
    public void recommendPlaybook(PlaybookRecBean recBean) {
        playbookRepository.sharePlaybookToUser(recBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.hideEmptyView();
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d, false);
                        disposableHolder.addDisposable(d);
                    }
                });
    }

    @Override
    public void sharePlaybookToClub(SharePlaybookClubBean shareClubBean) {
        playbookRepository.sharePlaybookToClub(shareClubBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.hideLoading();
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d, false);
                        disposableHolder.addDisposable(d);
                    }
                });
    }

    @Override
    public void deletePlaybookComment(String shelfId) {
        commentDataSource.deletePlaybookComment(shelfId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.onCommentDeleted();
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d, false);
                        disposableHolder.addDisposable(d);
                    }
                });
    }

    @Override
    public void loadWantList(String playbookId) {
        playbookRepository.getPlaybookWantState(playbookId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<PlaybookWantResponse>(view) {
                    @Override
                    public void onNext(PlaybookWantResponse baseResponse) {
                        view.showWantList(baseResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d, false);
                        disposableHolder.addDisposable(d);
                    }
                });
    }

    @Override
    public void addPlaybookWant(String playbookId) {
        playbookRepository.addPlaybookWant(playbookId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.showErrorView();
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d, false);
                        disposableHolder.addDisposable(d);
                    }
                });
    }

    @Override
    public void removePlaybookWant(String playbookId) {
        playbookRepository.removePlaybookWant(playbookId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.showContentView();
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d, false);
                        disposableHolder.addDisposable(d);
                    }
                });
    }

    @Override
    public void loadFans(String playbookId) {
        playbookRepository.getTopFans(playbookId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<PlaybookFanRes>(view) {
                    @Override
                    public void onNext(PlaybookFanRes baseResponse) {
                        view.showFans(baseResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d, false);
                        disposableHolder.addDisposable(d);
                    }
                });
    }

}
