/*
 * Fetches the publish status, the user's club, and playbook and live-room details, and sends the
 * publish request, each through its own data source, then forwards each reply to the matching view
 * method. The constructor hands itself to the view through onSuccess2 before its other fields are
 * assigned, so the view must not call the presenter from inside onSuccess2. queryPubStatus is the
 * only method that subscribes with the one-argument onSubscribe; the others pass false as a second
 * argument, whose effect lies in BaseObserver. Errors are not handled here; each BaseObserver is
 * built with the view as its callback.
 */
package com.zalranor.detective.module.info.userpub.userpub;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.UserPublishBean;
import com.zalranor.detective.model.source.remote2.ClubRemoteSource;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote.PublishRemoteSource;
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.remote2.PublishDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.PubStatusResponse;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;

/**
 * Runs the network calls for the publish screen and hands each result to the view on the main
 * thread. All subscriptions go into one holder so dispose can cancel them together.
 */
public class UserPubPresenterImpl implements UserPubContract.UserPubPresenter {
    private UserPubContract.UserPubView view;
    /**
     * Collects every subscription made by this presenter, so one dispose call reaches all of them.
     */
    private DisposableHolder disposables;
    private PublishDataSource userRepository;
    private ClubRemoteSource clubRepository;
    private PlaybookRepository playbookRepository;
    private LiveRoomDataSource liveRoomRepository;

    public UserPubPresenterImpl(UserPubContract.UserPubView view) {
        this.view = view;
        // Runs before the fields below are assigned, so at that moment the view already holds this
        // presenter while disposables and the repositories are still null.
        this.view.onSuccess2(this);
        disposables = new DisposableHolder();
        // Each repository is obtained through getInstance, with a new remote source built on every
        // construction.
        userRepository = PublishDataSource.getInstance(new PublishRemoteSource());
        clubRepository = ClubRemoteSource.getInstance(new ClubRemoteDataSource());
        playbookRepository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
        liveRoomRepository = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
    }

    @Override
    public void queryPubStatus() {
        userRepository.getPubStatus()
                .compose(RxSchedulers.<PubStatusResponse>ioToMainThread()).subscribe(new BaseObserver<PubStatusResponse>(view) {

            @Override
            public void onNext(PubStatusResponse pubStatusResponse) {
                // The reply goes to the view unchanged, including its confirmation text, which
                // gates publishing on the screen.
                handleStatus(pubStatusResponse);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                // Registering the subscription lets dispose cancel this request if the screen goes
                // away before the reply arrives. The other queries do the same.
                disposables.addDisposable(disposable);
            }

            public void handleStatus(PubStatusResponse response) {
                view.showPubStatus(response);
            }
        });
    }

    @Override
    public void queryClub() {
        // No query parameters are sent; the reply is forwarded whichever tab is current, and the
        // view filters it.
        clubRepository.getClubDetail(new HashMap<String, String>()).compose(RxSchedulers.<ClubDetailResponse>ioToMainThread()).subscribe(new BaseObserver<ClubDetailResponse>(view) {

            @Override
            public void onNext(ClubDetailResponse clubDetailResponse) {
                handleClub(clubDetailResponse);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable, false);
                disposables.addDisposable(disposable);
            }

            public void handleClub(ClubDetailResponse response) {
                view.showClubDetail(response);
            }
        });
    }

    @Override
    public void publish(UserPublishBean userPublishBean) {
        userRepository.publish(userPublishBean).compose(RxSchedulers.<BaseResponse>ioToMainThread()).subscribe(new BaseObserver<BaseResponse>(view) {

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The response body is not inspected: any onNext counts as success and closes the
                // screen through onPublishSuccess.
                handleResult(baseResponse);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable, false);
                disposables.addDisposable(disposable);
            }

            public void handleResult(BaseResponse response) {
                view.onPublishSuccess();
            }
        });
    }


    @Override
    public void queryPlaybook(String playbookId) {
        // The id is passed on as given by the picker; the view checks that the playbook tab is
        // still current before using the reply.
        playbookRepository.getPlaybookDetail(playbookId)
                .compose(RxSchedulers.<PlayBookDetailResponse>ioToMainThread())
                .subscribe(new BaseObserver<PlayBookDetailResponse>(view) {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(PlayBookDetailResponse playBookDetailResponse) {
                        handlePlaybook(playBookDetailResponse);
                    }

                    public void handlePlaybook(PlayBookDetailResponse response) {
                        view.showPlaybookDetail(response);
                    }
                });
    }

    @Override
    public void queryLiveRoom(String roomId) {
        // roomId is the raw digits typed in the room dialog; an unknown room is left to the
        // request and BaseObserver.
        liveRoomRepository.getRoomDetail(roomId).compose(RxSchedulers.<LiveRoomDetailResponse>ioToMainThread()).subscribe(new BaseObserver<LiveRoomDetailResponse>(view) {

            @Override
            public void onNext(LiveRoomDetailResponse liveRoomDetailResponse) {
                handleLiveRoom(liveRoomDetailResponse);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable, false);
                disposables.addDisposable(disposable);
            }

            public void handleLiveRoom(LiveRoomDetailResponse response) {
                view.showLiveRoomDetail(response);
            }
        });
    }

    @Override
    public void dispose() {
        // Cancels the held subscriptions, including a publish request still in flight.
        disposables.dispose();
    }
}
