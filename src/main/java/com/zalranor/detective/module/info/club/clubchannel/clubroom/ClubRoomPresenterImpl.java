/*
 * Loads pages of a club's game rooms through the club remote source and hands each page to the
 * view. The constructor registers the presenter with the view. Every subscription goes to the
 * holder that dispose() clears. loadRooms and loadMoreRooms send the same request and differ only
 * in which view method receives the result.
 */
package com.zalranor.detective.module.info.club.clubchannel.clubroom;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource;
import com.zalranor.detective.model.source.remote.GameRoomRemoteDataSource;
import com.zalranor.detective.model.source.remote2.ClubRemoteSource;
import com.zalranor.detective.model.source.remote2.GameRoomRemoteSource;
import com.zalranor.detective.model.source.response.GameRoomRes;

public class ClubRoomPresenterImpl implements ClubRoomContract.ClubRoomPresenter {
    private ClubRoomContract.ClubRoomView view;
    private DisposableHolder disposables;
    private GameRoomRemoteSource roomModel;
    /**
     * Source of the room pages requested by both load methods.
     */
    private ClubRemoteSource model;

    public ClubRoomPresenterImpl(ClubRoomContract.ClubRoomView view) {
        this.view = view;
        // Registers with the view before disposables and the sources exist, so setPresenter must
        // not start a load.
        this.view.setPresenter(this);
        disposables = new DisposableHolder();
        model = ClubRemoteSource.getInstance(new ClubRemoteDataSource());
        roomModel = GameRoomRemoteSource.getInstance(new GameRoomRemoteDataSource());
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void loadRooms(String clubId, int page, int pageSize) {
        // Page and size come from the view. The result replaces the list in showRooms.
        model.getClubGames(clubId, page, pageSize)
                .compose(RxSchedulers.<GameRoomRes>ioToMainThread())
                .subscribe(new BaseObserver<GameRoomRes>(view) {
                    @Override
                    public void onNext(GameRoomRes baseResponse) {
                        view.showRooms(baseResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        // Kept so dispose() can end this request together with the others.
                        disposables.addDisposable(d);
                    }
                });
    }

    @Override
    public void loadMoreRooms(String clubId, int page, int pageSize) {
        model.getClubGames(clubId, page, pageSize)
                .compose(RxSchedulers.<GameRoomRes>ioToMainThread())
                .subscribe(new BaseObserver<GameRoomRes>(view) {
                    @Override
                    public void onNext(GameRoomRes baseResponse) {
                        // Appends through showMoreRooms, which also advances the view's page
                        // counter.
                        view.showMoreRooms(baseResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }
}
