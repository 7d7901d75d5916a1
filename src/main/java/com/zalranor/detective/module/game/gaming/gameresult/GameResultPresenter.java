/*
 * Loads a room's game result for the view in two chained requests: first the result detail, then
 * the follow status of the other players, which is written into each item before the view receives
 * the list. It also sends follow requests and reports success through onFollowState. Constructing
 * it registers it with the view, and the subscriptions opened in followUser and loadGameResult are
 * kept in a DisposableHolder that dispose cancels.
 */
package com.zalranor.detective.module.game.gaming.gameresult;

import android.util.ArrayMap;

import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.source.bean.UserFollowBean;
import com.zalranor.detective.model.source.remote.FollowRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.FollowRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.model.source.response.FollowListRes;
import com.zalranor.detective.model.source.response.FollowState;
import com.zalranor.detective.model.source.response.FollowStateResponse;
import com.zalranor.detective.model.source.response.GameResultDetailResponse;
import com.zalranor.detective.model.source.response.ItemResultResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class GameResultPresenter implements GameResultContract.Presenter {
    private UserDataSource gameRepository;
    private DisposableHolder disposables;
    private GameResultContract.View2 view;

    /**
     * Built once per presenter through FollowRepository.Companion.setInstance with a new
     * FollowRemoteSource; it serves only the follow-status lookup, while follow requests go
     * through gameRepository.
     */
    private FollowRepository followRepository = FollowRepository.Companion.setInstance(new FollowRemoteSource());


    public GameResultPresenter(GameResultContract.View2 view) {
        this.view = view;
        // Handing itself to the view here means the view only has to construct the presenter to be
        // wired up.
        this.view.setPresenter(this);
        disposables = new DisposableHolder();
        gameRepository = UserDataSource.getInstance(new UserRemoteDataSource());
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void followUser(UserFollowBean followBean) {
        // Each subscription is kept in disposables so dispose can cancel it.
        gameRepository.followUser(followBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object object) {
                        // The cast assumes followUser emits a FollowStateResponse; the view only
                        // shows a toast for it.
                        onFollowState((FollowStateResponse) object);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        disposables.addDisposable(disposable);
                    }

                    public void onFollowState(FollowStateResponse response) {
                        view.onFollowState(response);
                    }
                });

    }

    @Override
    public void loadGameResult(String roomId) {
        // The detail is not sent to the view from this subscription; onNext sorts it and passes it
        // to fetchFollowStates, whose result is what the view receives.
        gameRepository.getGameResultDetail(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object object) {
                        sortItems((GameResultDetailResponse) object);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        disposables.addDisposable(disposable);
                    }

                    /**
                     * 玩家列表排序
                     */
                    public void sortItems(GameResultDetailResponse response) {
                        String myId = UserPreferences.getInstance().getUserId();
                        // Collections.sort is stable, so this comparator moves the current user's
                        // row to the front and keeps the other rows in server order. When item1 is
                        // the user and item2 is not, it returns 0 - 1 = -1, and two other players
                        // compare as 0; for example, [a, me, b] becomes [me, a, b].
                        Collections.sort(response.getItems(), new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareItems((ItemResultResponse) o1, (ItemResultResponse) o2);
                            }

                            public int compareItems(ItemResultResponse item1, ItemResultResponse item2) {
                                return ((item2.getUid().equals(myId) ? 1 : 0)) - ((item1.getUid().equals(myId) ? 1 : 0));
                            }
                        });
                        fetchFollowStates(response, myId);
                    }
                });
    }

    /**
     * 获取玩家关注信息
     */
    private void fetchFollowStates(GameResultDetailResponse response, String myId) {
        Iterator<ItemResultResponse> iterator = response.getItems().iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            ItemResultResponse next = iterator.next();
            // The current user's uid is skipped, so only other players are queried. The
            // separator rule appends a comma only when
            // more items follow, for example "a,b,c".
            if (myId.equals(next.getUid())) {
                continue;
            } else {
                builder.append(next.getUid());
                if (iterator.hasNext()) {
                    builder.append(",");
                }
            }
        }

        // All collected uids go out in one request. The map step indexes the returned items by id
        // and sets hasFollow on each matching player, leaving players without an entry unchanged.
        // It mutates and returns the same response object, so the sort order from loadGameResult
        // is kept.
        followRepository
                .getFollowStatus(builder.toString())
                .map(new Function() {
                    @Override
                    public Object apply(Object res) throws Exception {
                        return toFollowStates((FollowListRes) res);
                    }

                    public GameResultDetailResponse toFollowStates(FollowListRes res) throws Exception {
                        Iterator<FollowListItem> iterator = res.getItems().iterator();
                        ArrayMap<String, FollowListItem> followMap = new ArrayMap<>();
                        while (iterator.hasNext()) {
                            FollowListItem next = iterator.next();
                            // A repeated id overwrites the earlier entry, so the last one returned
                            // wins.
                            followMap.put(next.getId(), next);
                        }
                        for (ItemResultResponse item : response.getItems()) {
                            if (followMap.get(item.getUid()) != null) {
                                // FollowState.Companion.hasFollow turns the returned follow_status
                                // into the flag stored on the item.
                                item.setHasFollow(FollowState.Companion.hasFollow(followMap.get(item.getUid()).getFollow_status()));
                            }
                        }
                        return response;
                    }
                })
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver(disposables, view) {
                    @Override
                    public void onNext(Object object) {
                        // Only this step hands the combined, sorted and follow-marked result to
                        // the view.
                        showGameResult((GameResultDetailResponse) object);
                    }

                    public void showGameResult(GameResultDetailResponse response) {
                        view.showGameResult(response);
                    }
                });
    }

}
