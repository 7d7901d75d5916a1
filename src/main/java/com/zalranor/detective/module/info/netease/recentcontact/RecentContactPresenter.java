/*
 * Runs the network and SDK work behind the recent contact screen. It fetches a user's details for
 * showUserDetail, pages the followed users' posts into showDynamicTopic, fetches recommendations
 * for showRecommendedRooms and clears unread counts through the NIM message service. Each network
 * call runs on the IO scheduler and delivers on the main thread. Each one also registers its
 * subscription in disposables, so dispose() cancels any that are still pending.
 */
package com.zalranor.detective.module.info.netease.recentcontact;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.PlazaRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.DynamicRemoteSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserRecRoomResItem;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 最近联系人: looks up a friend to add, loads the followed users' posts and the recommendations,
 * and clears the unread counts of every recent chat.
 */
public class RecentContactPresenter implements RecentContract.Presenter {

    /**
     * Passed to every BaseObserver below.
     */
    private final RecentContract.View2 view;
    private final DisposableHolder disposables = new DisposableHolder();
    private final UserDataSource userRepository = UserDataSource.getInstance(new UserRemoteDataSource());

    public RecentContactPresenter(RecentContract.View2 view) {
        this.view = view;
        // The view receives this presenter during construction, so it can be used as soon as the
        // constructor returns.
        view.setPresenter(this);
    }

    @Override
    public void addFriend(String uid) {
        // The uid is only looked up here; the result goes to showUserDetail.
        userRepository.getUserInfo(uid)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<UserDetailInfoResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registered so that dispose() can cancel the lookup if the screen goes
                        // away first.
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(UserDetailInfoResponse response) {
                        view.showUserDetail(response);
                    }
                });
    }

    /**
     * The posts are paged by number: nextPage is the page already shown ("0" before the first).
     */
    @Override
    public void loadDynamicList(int pageSize, String pageDirection, String nextPage) {
        // Turns the last page shown into the page to fetch: "0" gives 1 and "3" gives 4. A
        // non-numeric nextPage throws NumberFormatException before any request is made.
        int page = Integer.parseInt(nextPage) + 1;
        DynamicRemoteSource.Companion.obtain(new PlazaRemoteSource()).getMyNewsList(page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<DynamicTopicResponse.DynamicListResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(DynamicTopicResponse.DynamicListResponse response) {
                        view.showDynamicTopic(response);
                    }
                });
    }

    @Override
    public void clearAllUnread() {
        // A direct SDK call with no subscription, so dispose() has nothing to cancel for it.
        NIMClient.getService(MsgService.class).clearAllUnreadCount();
    }

    @Override
    public void loadRecommendations() {
        userRepository.getRecommendFollow(10, "message", "")
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<List<UserRecRoomResItem>>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(List<UserRecRoomResItem> items) {
                        // The list is passed on as received, even when it is empty.
                        view.showRecommendedRooms(items);
                    }
                });
    }

    @Override
    public void dispose() {
        // Cancels every subscription added above; results still in flight are then not delivered
        // to the view.
        disposables.dispose();
    }
}
