/*
 * Loads the three user lists for the online-user dialog and converts each one into OnlineUserItem
 * values for the view. Online users and broadcasters come from the LiveRoomDataSource repository
 * as Rx streams mapped to items. Watchers come from an RPC stub call whose callback is bridged
 * into an Observable. Every stream passes through RxSchedulers.ioToMainThread() and ends in
 * view.showOnlineUsers. Rx disposables go into a DisposableHolder and RPC observers into a list,
 * and dispose releases both.
 */
package com.zalranor.detective.module.live.livingroom.fragment.onlineusers;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.rpc.ErrorObserver;
import com.zalranor.detective.model.rpc.SafeObserver;
import com.zalranor.detective.model.rpc.StubFactory;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.LiveUserResponse;
import com.zalranor.detective.model.source.response.OnlineUserItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class OnlineUsersPresenterImpl implements OnlineUsersContract.OnlineUsersPresenter {

    private OnlineUsersContract.OnlineUsersView view;
    private LiveRoomDataSource repository;
    private DisposableHolder disposables;

    /**
     * Hands itself to the view through onSuccess2 as the last step, after the holder and
     * repository exist, so the view can call the load methods right away.
     */
    public OnlineUsersPresenterImpl(OnlineUsersContract.OnlineUsersView view) {
        this.view = view;
        disposables = new DisposableHolder();
        repository = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
        view.onSuccess2(this);
    }

    /**
     * Callbacks for the watcher calls. They are kept here so dispose can dispose of them.
     */
    private List<SafeObserver> subscriptions = new ArrayList<>();

    @Override
    public void dispose() {
        // RPC observers are disposed first, then every Rx subscription in the holder.
        for (SafeObserver subs : subscriptions) {
            subs.dispose();
        }
        disposables.dispose();
    }

    @Override
    public void loadOnlineUsers(String roomId) {
        // Each LiveUserResponse maps to one item with id, nickname, avatar, avatar mask and
        // gender, in that order. An empty response gives an empty list, which the view shows as
        // the empty layout.
        repository.getRoomUsers(roomId).map(new Function<List<LiveUserResponse>, List<OnlineUserItem>>() {
            @Override
            public List<OnlineUserItem> apply(List<LiveUserResponse> userResponses) throws Exception {
                List<OnlineUserItem> users = new ArrayList<>();
                for (LiveUserResponse u : userResponses) {
                    users.add(new OnlineUserItem(u.getId(), u.getNickname(), u.getAvatar(), u.getAvatar_mask(), u.getGender()));
                }
                return users;
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<List<OnlineUserItem>>(view) {
            @Override
            public void onNext(List<OnlineUserItem> onlineUserItems) {
                OnlineUsersPresenterImpl.this.view.showOnlineUsers(onlineUserItems);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Passes false to the base observer, then records the subscription so dispose
                // can dispose it.
                super.onSubscribe(d, false);
                disposables.addDisposable(d);
            }
        });
    }

    @Override
    public void loadBroadcasters(String roomId) {
        // Same as loadOnlineUsers, except that the item fields are read from each broadcaster's
        // nested user.
        repository.getRoomBroadcasters(roomId).map(new Function<List<BroadcastersResponse>, List<OnlineUserItem>>() {
            @Override
            public List<OnlineUserItem> apply(List<BroadcastersResponse> userResponses) throws Exception {
                List<OnlineUserItem> users = new ArrayList<>();
                for (BroadcastersResponse u : userResponses) {
                    users.add(new OnlineUserItem(u.getUser().getId(), u.getUser().getNickname(), u.getUser().getAvatar(), u.getUser().getAvatar_mask(), u.getUser().getGender()));
                }
                return users;
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<List<OnlineUserItem>>(view) {
            @Override
            public void onNext(List<OnlineUserItem> onlineUserItems) {
                OnlineUsersPresenterImpl.this.view.showOnlineUsers(onlineUserItems);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                disposables.addDisposable(d);
            }
        });
    }

    @Override
    public void loadWatchers(String label) {
        // Delivers each converted list to the view. Its onSubscribe only records the disposable in
        // the holder, and its onComplete does nothing.
        ErrorObserver<List<OnlineUserItem>> subscription = new ErrorObserver<List<OnlineUserItem>>(view) {
            @Override
            public void onNext(List<OnlineUserItem> onlineUserItems) {
                OnlineUsersPresenterImpl.this.view.showOnlineUsers(onlineUserItems);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }

            @Override
            public void onComplete() {
            }
        };
        // Observable.create turns the callback-style RPC into a stream. Each subscribe builds a
        // new SafeObserver over the emitter and starts one getRoomWatchers call.
        Observable.create(new ObservableOnSubscribe<List<OnlineUserItem>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<OnlineUserItem>> emitter) throws Exception {
                SafeObserver<DetectiveMessages.RoomWatchersResponse> observer = new SafeObserver<DetectiveMessages.RoomWatchersResponse>(emitter) {
                    @Override
                    public void onNext(DetectiveMessages.RoomWatchersResponse recordList) {
                        // A response that arrives after the emitter is disposed is dropped.
                        // Otherwise each record becomes one item built from name, tag, label, note
                        // and type, in that order.
                        if (!emitter.isDisposed()) {
                            List<OnlineUserItem> users = new ArrayList<>();
                            for (DetectiveMessages.Item u : recordList.getRecordsList()) {
                                users.add(new OnlineUserItem(u.getName(), u.getTag(), u.getLabel(), u.getNote(), u.getType()));
                            }
                            emitter.onNext(users);
                        }
                    }
                };
                // The observer is added to the list before the call starts, so a later dispose
                // can dispose of it.
                subscriptions.add(observer);
                // Results arrive asynchronously in observer.onNext rather than as a return value.
                StubFactory.createStub().getRoomWatchers(DetectiveMessages.GetRoomWatchersRequest.newBuilder().setLabel(label).setWidth(0).setHeight(100).build(), observer);
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(subscription);

    }

}
