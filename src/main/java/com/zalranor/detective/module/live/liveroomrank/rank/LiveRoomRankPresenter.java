/*
 * Loads one ranking list for a live room and hands it to the view. Daily, weekly and monthly
 * reward ranks come directly from LiveRoomDataSource. The charm rank comes from UserDataSource and
 * is mapped into the same LiveRankItemResponse shape, so the view has a single display path. Each
 * request is moved to the main thread by RxSchedulers and observed by a BaseObserver tied to the
 * view, and its Disposable is stored in one shared DisposableHolder so that dispose cancels all of
 * them together.
 */
package com.zalranor.detective.module.live.liveroomrank.rank;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.CharmResponse;
import com.zalranor.detective.model.source.response.LiveRankItemResponse;
import com.zalranor.detective.model.source.response.LiveUserResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomRankPresenter implements LiveRoomRankContract.Presenter {


    private LiveRoomRankContract.View view;
    private DisposableHolder disposableHolder;
    private LiveRoomDataSource liveRoomDataSource;
    private UserDataSource userDataSource;

    /**
     * Registers itself through setPresenter, which is the only way RoomRankFragment obtains its
     * presenter reference; this must happen before any load call.
     */
    public LiveRoomRankPresenter(LiveRoomRankContract.View view) {
        this.view=view;
        view.setPresenter(this);
        disposableHolder = new DisposableHolder();
        liveRoomDataSource = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
        userDataSource=UserDataSource.getInstance(new UserRemoteDataSource());
    }


    @Override
    public void dispose() {
        disposableHolder.dispose();
    }

    @Override
    public void loadDailyRank(String roomId) {
        liveRoomDataSource.getDailyRewardRank(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        // BaseObserver is used raw, so the item arrives as Object and is cast to
                        // List before it reaches the view.
                        handleResult((List) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The base class sees the subscription first, and it is then stored so
                        // that dispose can cancel it later.
                        super.onSubscribe(d);
                        disposableHolder.addDisposable(d);
                    }

                    public void handleResult(List<LiveRankItemResponse> rankList) {
                        LiveRoomRankPresenter.this.view.showRankList(rankList);
                    }
                });
    }

    @Override
    public void loadWeeklyRank(String roomId) {
        liveRoomDataSource.getWeeklyRewardRank(roomId).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object o) {
                handleResult((List) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                disposableHolder.addDisposable(d);
            }

            public void handleResult(List<LiveRankItemResponse> rankList) {
                LiveRoomRankPresenter.this.view.showRankList(rankList);
            }

        });
    }

    @Override
    public void loadMonthlyRank(String roomId) {
        liveRoomDataSource.getMonthlyRewardRank(roomId).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object o) {
                handleResult((List) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Calls the two-argument onSubscribe with false, unlike the daily and weekly
                // loaders; the charm loader uses the same form.
                super.onSubscribe(d, false);
                disposableHolder.addDisposable(d);
            }

            public void handleResult(List<LiveRankItemResponse> rankList) {
                LiveRoomRankPresenter.this.view.showRankList(rankList);
            }
        });
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void loadCharmRank(String roomId, int type) {
        // The mapping sits before compose, so the result is already converted into rank rows when
        // it is handed to the main thread.
        userDataSource.getCharm(roomId,type).map(new Function<CharmResponse, List<LiveRankItemResponse>>() {
            @Override
            public List<LiveRankItemResponse> apply(CharmResponse charmResponse) throws Exception {
                List<LiveRankItemResponse> liveRankItemResponseList = new ArrayList<>();
                // A null response, or a null or empty item list, yields an empty list rather than
                // an error, so the view shows its empty state.
                if (charmResponse != null && charmResponse.getItems() != null && charmResponse.getItems().size() > 0) {
                        for (CharmResponse.ItemsBean item : charmResponse.getItems()) {
                            LiveRankItemResponse liveRankItemResponse=new LiveRankItemResponse();
                            // Each charm entry becomes one rank row. Its score fills total_cost,
                            // which the view prints as the amount; uid, avatar and nickname fill
                            // the user, and the mask and level icons are left as empty strings.
                            liveRankItemResponse.setTotal_cost(item.getScore());
                            LiveUserResponse liveUserResponse=new LiveUserResponse();
                            liveUserResponse.setAvatar(item.getAvatar());
                            liveUserResponse.setAvatar_mask("");
                            liveUserResponse.setId(item.getUid());
                            liveUserResponse.setNickname(item.getNickname());
                            liveUserResponse.setRich_level_icon("");
                            liveUserResponse.setCharm_level_icon("");
                            liveRankItemResponse.setUser(liveUserResponse);
                            liveRankItemResponseList.add(liveRankItemResponse);
                        }
                }
                return liveRankItemResponseList;
            }
        })
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object o) {
                handleResult((List) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                disposableHolder.addDisposable(d);
            }

            public void handleResult(List<LiveRankItemResponse> rankList) {
                LiveRoomRankPresenter.this.view.showRankList(rankList);
            }
        });
    }

}
