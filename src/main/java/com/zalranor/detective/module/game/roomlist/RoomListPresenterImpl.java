/*
 * Turns each view request into one remote call and sends the reply to a matching view method.
 * Every load composes its Observable with RxSchedulers.ioToMainThread and subscribes a
 * CallbackObserver built from the shared rxManager holder and the view; dispose() disposes that
 * holder. The first-page methods end in showRoomList. Each loadMore variant sends the same request
 * and ends in appendRoomList, so a pair differs only in whether the view replaces or extends its
 * list.
 */
package com.zalranor.detective.module.game.roomlist;

import androidx.annotation.Nullable;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.source.remote.GameRoomRemoteDataSource;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote2.GameRoomRemoteSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.GameRoomFastIdsRes;
import com.zalranor.detective.model.source.response.GameRoomRes;
import com.zalranor.detective.model.source.response.NewerPlaybookRes;
import com.zalranor.detective.model.source.response.RoomSalaTagNavRes;

public class RoomListPresenterImpl implements RoomListContract.RoomListPresenter {
    private RoomListContract.RoomListView view;
    private DisposableHolder rxManager;
    private GameRoomRemoteSource gameRoomRepo;
    private PlaybookRepository playbookRepo;

    /**
     * The view must exist first, because the constructor registers this presenter on it through
     * setPresenter; both repositories come from getInstance, each wrapping a remote data source.
     */
    public RoomListPresenterImpl(RoomListContract.RoomListView view) {
        this.view = view;
        this.view.setPresenter(this);
        rxManager = new DisposableHolder();
        gameRoomRepo = GameRoomRemoteSource.getInstance(new GameRoomRemoteDataSource());
        playbookRepo = PlaybookRepository.getInstance(new PlaybookRemoteSource());
    }

    /**
     * Disposes the DisposableHolder that every CallbackObserver below receives.
     */
    @Override
    public void dispose() {
        rxManager.dispose();
    }

    /**
     * The parameter is named sortType here, while the contract calls it type; it goes unchanged to
     * getRunningLobbyGames with the paging values.
     */
    @Override
    public void loadRoomsFiltered(int sortType, int page, int pageSize) {
        gameRoomRepo.getRunningLobbyGames(sortType, page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<GameRoomRes>(rxManager, view) {
                    @Override
                    public void onSuccess(GameRoomRes result) {
                        view.showRoomList(result);
                    }
                });
    }

    @Override
    public void loadRoomsBySearch(int page, int pageSize, @Nullable String keyword, @Nullable String playbook_id, @Nullable String sub_tag_id) {
        // The repository takes the filters first and the paging values last, the reverse of this
        // method's parameter order; null filters pass through as they are.
        gameRoomRepo.getGameLobby(keyword, playbook_id, sub_tag_id, page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<GameRoomRes>(rxManager, view) {
                    @Override
                    public void onSuccess(GameRoomRes result) {
                        view.showRoomList(result);
                    }
                });
    }


    @Override
    public void loadMoreRoomsBySearch(int page, int pageSize, @Nullable String keyword, @Nullable String playbook_id, @Nullable String sub_tag_id) {
        // Same query as loadRoomsBySearch; only the view callback differs, so this page is
        // appended rather than replacing the list.
        gameRoomRepo.getGameLobby(keyword, playbook_id, sub_tag_id, page, pageSize).
                compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<GameRoomRes>(rxManager, view) {
                    @Override
                    public void onSuccess(GameRoomRes result) {
                        view.appendRoomList(result);
                    }
                });
    }

    @Override
    public void loadMoreRoomsFiltered(int sortType, int page, int pageSize) {
        gameRoomRepo.getRunningLobbyGames(sortType, page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<GameRoomRes>(rxManager, view) {
                    @Override
                    public void onSuccess(GameRoomRes result) {
                        view.appendRoomList(result);
                    }
                });
    }

    @Override
    public void loadRooms(int page, int pageSize) {
        // Appointment list with no sort type; page and pageSize go straight to
        // getGameAppointments.
        gameRoomRepo.getGameAppointments(page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<GameRoomRes>(rxManager, view) {
                    @Override
                    public void onSuccess(GameRoomRes result) {
                        view.showRoomList(result);
                    }
                });
    }

    @Override
    public void loadMoreRooms(int page, int pageSize) {
        gameRoomRepo.getGameAppointments(page, pageSize).
                compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<GameRoomRes>(rxManager, view) {
                    @Override
                    public void onSuccess(GameRoomRes result) {
                        view.appendRoomList(result);
                    }
                });
    }


    @Override
    public void loadNewerPlaybook() {
        // Unlike the room loads, this goes through playbookRepo and takes no paging arguments.
        playbookRepo.getFreeNewPlaybooks()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<NewerPlaybookRes>(rxManager, view) {
                    @Override
                    public void onSuccess(NewerPlaybookRes result) {
                        view.showNewerPlaybook(result);
                    }
                });
    }

    @Override
    public void reportPublicAccount() {
        // Calls claimFreeNewPlaybook; the success handler has no body, so the view gets no
        // callback when this succeeds.
        playbookRepo.claimFreeNewPlaybook().compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<BaseResponse>(rxManager, view) {
                    @Override
                    public void onSuccess(BaseResponse result) {

                    }
                });
    }

    @Override
    public void loadTagNav() {
        gameRoomRepo.getGameLobbyNav()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<RoomSalaTagNavRes>(rxManager, view) {
                    @Override
                    public void onSuccess(RoomSalaTagNavRes result) {
                        view.showTagNav(result);
                    }
                });
    }

    @Override
    public void loadFastRoomIds() {
        // The response wrapper is unpacked here, and only its items list reaches the view through
        // showFastRoomIds.
        gameRoomRepo.getFastGameIds()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<GameRoomFastIdsRes>(rxManager, view) {
                    @Override
                    public void onSuccess(GameRoomFastIdsRes result) {
                        view.showFastRoomIds(result.getItems());
                    }
                });
    }
}
