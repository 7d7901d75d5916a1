package com.zalranor.detective.module.home.fragments.game;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.source.bean.UserInfoBean;
import com.zalranor.detective.model.source.remote.GameRoomRemoteDataSource;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote.OfflineStoreRemoteSource;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote.PublishRemoteSource;
import com.zalranor.detective.model.source.remote.SysRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.GameRoomRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.remote2.OfflineRemoteSource;
import com.zalranor.detective.model.source.remote2.PannelRemoteSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.remote2.PublishDataSource;
import com.zalranor.detective.model.source.remote2.SysRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.GameRecPlaybookRes;
import com.zalranor.detective.model.source.response.GameRoomRes;
import com.zalranor.detective.model.source.response.HomeRecModuleRes;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.OfflinePlaybookListResponse;
import com.zalranor.detective.model.source.response.PannelTabV2Res;
import com.zalranor.detective.model.source.response.PannelV2TabGroup;
import com.zalranor.detective.model.source.response.PannelV2TabItem;
import com.zalranor.detective.model.source.response.PlaybookFilterResponse;
import com.zalranor.detective.model.source.response.PopupActivityListRes;
import com.zalranor.detective.model.source.response.PubListResponse;
import com.zalranor.detective.model.source.response.SysBannerResponse;
import com.zalranor.detective.model.source.response.UserBuffRes;
import com.zalranor.detective.model.source.response.UserInfoResponse;
import com.zalranor.detective.model.source.response.UserRoomRes;
import com.zalranor.detective.module.info.pannel.PannelTypes;
import com.zalranor.detective.utils.log.LogHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GamePresenter implements GameContract.Presenter {

    private GameContract.View2 view;

    private DisposableHolder disposables;
    private UserDataSource userRepository;
    private SysRepository bannerRepository;
    private PublishDataSource pubListRepository;
    private GameRoomRemoteSource gameRepository;
    private PannelRemoteSource pannelRepository;
    private LiveRoomDataSource roomRepository;
    private PlaybookRepository playbookRepository;
    /**
     * The current countdown subscription, kept on its own so that a new startCountdown or reaching
     * zero can cancel just this one; it is also added to disposables.
     */
    private Disposable countdownDisposable;
    private OfflineRemoteSource offlinePlaybookRepository;

    public GamePresenter(GameContract.View2 view) {
        this.view = view;
        disposables = new DisposableHolder();
        // The view receives the presenter before any repository below is assigned, so it must not
        // call load methods from inside onSuccess2, or they would dereference null repositories.
        this.view.onSuccess2(this);
        userRepository = UserDataSource.getInstance(new UserRemoteDataSource());
        bannerRepository = SysRepository.getInstance(new SysRemoteSource());
        pubListRepository = PublishDataSource.getInstance(new PublishRemoteSource());
        gameRepository = GameRoomRemoteSource.getInstance(new GameRoomRemoteDataSource());
        // Two classes share the simple name PannelRemoteSource, so the remote one is written fully
        // qualified.
        pannelRepository = PannelRemoteSource.Companion.obtain(new com.zalranor.detective.model.source.remote.PannelRemoteSource());
        playbookRepository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
        roomRepository = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
        offlinePlaybookRepository = OfflineRemoteSource.Companion.obtain(new OfflineStoreRemoteSource());
    }


    @Override
    public void loadPopupActivities(int popupType) {
        userRepository.getPopupList()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<PopupActivityListRes>(disposables, view) {
                    @Override
                    public void onNext(PopupActivityListRes popupActivityListRes) {
                        handleResult(popupActivityListRes);
                    }

                    public void handleResult(PopupActivityListRes result) {
                        // popupType does not filter anything; it is passed through so the view
                        // knows which request this result answers.
                        view.showPopupActivities(result, popupType);
                    }
                });
    }

    @Override
    public void loadUserBuff() {

        userRepository.getExpBuff().compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<UserBuffRes>(disposables, view) {
                    @Override
                    public void onNext(UserBuffRes res) {
                        handleResult(res);
                    }

                    public void handleResult(UserBuffRes result) {
                        view.showUserBuff(result);
                    }
                });
    }

    @Override
    public void loadRecPlaybooks() {
        // Asks for three recommended covers and forwards only the item list.
        gameRepository.getRecommendedPlaybookCovers(3)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<GameRecPlaybookRes>(disposables, view) {
                    @Override
                    public void onNext(GameRecPlaybookRes recPlaybookResponses) {
                        handleResult(recPlaybookResponses);
                    }

                    public void handleResult(GameRecPlaybookRes result) {
                        view.showRecPlaybooks(result.getItems());
                    }
                });
    }

    @Override
    public void loadHomeModules() {
        userRepository.getHomeRecModules().compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<HomeRecModuleRes>(disposables, view) {
                    @Override
                    public void onNext(HomeRecModuleRes homeRecModuleRes) {
                        handleResult(homeRecModuleRes);
                    }

                    public void handleResult(HomeRecModuleRes result) {
                        view.showHomeModules(result.getItems());
                    }
                });
    }

    @Override
    public void loadTabList(String type, int index, HashMap<String, String> tags) {
        // The type string chooses the source and page size. interactive_room loads 10 rooms,
        // offline_playbook loads 10 offline playbooks and playbook loads 5 playbooks, each
        // starting at 0 with the given tags. Any other string sends no request, and the view gets
        // no callback.
        switch (type) {
            case "interactive_room":
                // The first argument is a fixed category string; the tags are passed through.
                roomRepository.getRoomList("推荐", 0, 10, tags).compose(RxSchedulers.ioToMainThread())
                        .subscribe(new CallbackObserver<List<LiveRoomDetailResponse>>(disposables, view) {
                            @Override
                            public void onNext(List<LiveRoomDetailResponse> liveRoomResponses) {
                                handleResult(liveRoomResponses);
                            }

                            public void handleResult(List<LiveRoomDetailResponse> result) {
                                view.showRoomList(index, result);
                            }
                        });
                break;
            case "offline_playbook":
                offlinePlaybookRepository.getOfflinePlaybooks(0, 10, tags).compose(RxSchedulers.ioToMainThread())
                        .subscribe(new CallbackObserver<OfflinePlaybookListResponse>(disposables, view) {
                            @Override
                            public void onNext(OfflinePlaybookListResponse playbookListResponse) {
                                handleResult(playbookListResponse);
                            }

                            public void handleResult(OfflinePlaybookListResponse result) {
                                view.showOfflinePlaybooks(index, result.getItems());
                            }
                        });
                break;
            case "playbook":
                playbookRepository.getPlaybookList("unplay", 0, 5, tags).compose(RxSchedulers.ioToMainThread())
                        .subscribe(new CallbackObserver<PlaybookFilterResponse>(disposables, view) {
                            @Override
                            public void onNext(PlaybookFilterResponse playbookListResponse) {
                                handleResult(playbookListResponse);
                            }

                            public void handleResult(PlaybookFilterResponse result) {
                                // Only the first item is given item type 1; an empty list skips
                                // this step.
                                if (result.getItems().size() > 0) {
                                    result.getItems().get(0).setItemType(1);
                                }
                                // Caps the list at five items even if more come back. For example,
                                // 7 items show items 0 to 4, while 3 items show all 3. subList
                                // returns a view of the original list, not a copy.
                                if (result.getItems().size() > 5) {
                                    view.showPlaybookList(index, result.getItems().subList(0, 5));
                                } else {
                                    view.showPlaybookList(index, result.getItems());
                                }
                            }
                        });
                break;
            default:
        }
    }

    @Override
    public void dispose() {
        // Disposing the holder also stops a running countdown, because startCountdown adds its
        // subscription here too.
        disposables.dispose();
    }

    @Override
    public void loadUserRoom(View userRoomView) {
        userRepository.getUserRoom().compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<UserRoomRes>(view) {
                    @Override
                    public void onNext(UserRoomRes userRoomResponse) {
                        handleResult(userRoomResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The false flag is passed to BaseObserver as given; the holder
                        // registration on the next line is what ties this request to dispose().
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handleResult(UserRoomRes result) {
                        view.showUserRoom(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // super.onError runs first, so the base error handling still happens;
                        // INVISIBLE, rather than GONE, keeps the view's space in the layout.
                        userRoomView.setVisibility(View.INVISIBLE);
                    }
                });
    }

    @Override
    public void loadGameRoom() {
        gameRepository.getMyAppointments().compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<GameRoomRes>(view) {
                    @Override
                    public void onNext(GameRoomRes gameRoomResponse) {
                        handleResult(gameRoomResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handleResult(GameRoomRes result) {
                        view.showGameRoom(result);
                    }
                });
    }

    @Override
    public void updateGuideStatus() {
        UserInfoBean infoBean = new UserInfoBean();
        // Only the guide field is set on a fresh bean, so the update carries just that flag;
        // success is only logged, and the view is not notified.
        infoBean.setGuide("1");
        userRepository.updateUserInfo(infoBean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<UserInfoResponse>(view) {
                    @Override
                    public void onNext(UserInfoResponse userInfoResponse) {
                        handleResult(userInfoResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handleResult(UserInfoResponse result) {
                        LogHelper.logError("update guide success");
                    }
                });
    }

    @Override
    public void loadBanner(int pos) {
        // The first argument is fixed at 1, and pos is passed as the second.
        bannerRepository.getBanners(1, pos).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<SysBannerResponse>(view) {
                    @Override
                    public void onNext(SysBannerResponse sysBannerResponse) {
                        handleResult(sysBannerResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handleResult(SysBannerResponse result) {
                        view.showBanner(result);
                    }
                });

    }

    @Override
    public void loadPubList(int page) {
        // The first argument is fixed at 0, and page is passed as the second.
        pubListRepository.getPubList(0, page)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<PubListResponse>(view) {
                    @Override
                    public void onNext(PubListResponse pubListResponse) {
                        handleResult(pubListResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handleResult(PubListResponse result) {
                        view.showPubList(result);
                    }
                });
    }

    /**
     * Private because only a countdown reaching zero triggers it. It rebuilds the flat tab list
     * and tells the view in two steps: showTabs with the list, then onTabsLoaded.
     */
    private void loadTabs() {
        pannelRepository.getPanelTabs()
                .map(new Function<PannelTabV2Res, List<PannelV2TabItem>>() {
                    @Override
                    public List<PannelV2TabItem> apply(PannelTabV2Res pannelTabV2Res) throws Exception {
                        List<PannelV2TabItem> tabItems = new ArrayList<>();
                        // Flattens the groups into one list, keeping the order of groups and
                        // items. Groups whose item list is null or empty are skipped, and items
                        // whose type PannelTypes rejects are dropped. For example, groups A with 2
                        // valid items, B empty, and C with 1 valid and 1 invalid item give 3
                        // items.
                        for (PannelV2TabGroup group : pannelTabV2Res.getTabs()) {
                            if (group.getItems() == null || group.getItems().isEmpty()) {
                                continue;
                            }
                            for (PannelV2TabItem item : group.getItems()) {
                                if (PannelTypes.Companion.isValidType(item.getType())) {
                                    tabItems.add(item);
                                }
                            }
                        }

                        return tabItems;
                    }
                })
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<List<PannelV2TabItem>>(view) {
                    @Override
                    public void onNext(List<PannelV2TabItem> pannelV2TabItems) {
                        handleResult(pannelV2TabItems);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handleResult(List<PannelV2TabItem> result) {
                        view.showTabs(result);
                        view.onTabsLoaded();
                    }
                });
    }

    @Override
    public void cacheActivityIds(HashSet<String> cachedActivityIdSet) {
        if (cachedActivityIdSet != null) {
            // Stores a copy, so later changes to the caller's set do not alter what was written; a
            // null set writes nothing and leaves the stored value as it was.
            HashSet<String> set = new HashSet<>(cachedActivityIdSet);
            SPUtils.getInstance().put("CACHED_ACTIVITY", set);
        }
    }

    @Override
    public PannelV2TabItem findTodoTab(List<PannelV2TabItem> tabItems) {
        for (PannelV2TabItem tab : tabItems) {
            if (tab.getTodo_t() != null && tab.getTodo_t() > 0) {
                return tab;
            }
        }

        return null;
    }

    @Override
    public void startCountdown(PannelV2TabItem pannelV2TabItem, TextView timeText) {
        // Only one countdown runs at a time: a previous one that is still active is cancelled
        // before the new one starts.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        Observable.intervalRange(0L, pannelV2TabItem.getTodo_t() + 1, 0L, 1L, TimeUnit.SECONDS).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<Long>(view) {
                    @Override
                    public void onNext(Long tick) {
                        handleResult(tick);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored before anything else, so handleResult can dispose this
                        // subscription when the count reaches zero.
                        countdownDisposable = d;
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handleResult(Long result) {
                        if (result != 0 && pannelV2TabItem.getTodo_t() != null) {
                            // The tab item itself is changed, so anything holding the same object
                            // sees the lower value.
                            pannelV2TabItem.setTodo_t(pannelV2TabItem.getTodo_t() - 1);
                        }
                        if (pannelV2TabItem.getTodo_t() > 0) {
                            timeText.setText(TimeUtil.getFormatTime(pannelV2TabItem.getTodo_t()));
                        } else {
                            loadTabs();
                            if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                                countdownDisposable.dispose();
                            }
                        }

                    }
                });
    }
}
