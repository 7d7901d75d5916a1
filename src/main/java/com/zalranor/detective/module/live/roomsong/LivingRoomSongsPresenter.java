/*
 * Sends room music commands to the server through LiveRoomDataSource, moves the results to the
 * main thread and reports them to View2. A mode change ends in setMusicMode, play ends in playSong
 * with the requested id, stop ends in showPausedState, and next only sends its request. It also
 * runs a one-second timer that samples VoiceManager and pushes an AudioMixingProgress to the view.
 * Every subscription is added to the shared DisposableHolder, so dispose ends them all; the
 * timer's handle is also kept apart so it can be stopped alone.
 */
package com.zalranor.detective.module.live.roomsong;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.utils.audio3.AudioMixingProgress;
import com.zalranor.detective.utils.audio3.VoiceManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * Requests and the progress timer are all held in one DisposableHolder, so dispose cancels
 * them together.
 */
public class LivingRoomSongsPresenter implements LivingRoomSongsContract.Presenter {
    private LivingRoomSongsContract.View2 view;

    private final DisposableHolder disposables;

    private LiveRoomDataSource repository;
    private Disposable progressDisposable;

    /**
     * Binds itself to the view through setPresenter, so the view only has to construct it.
     */
    public LivingRoomSongsPresenter(LivingRoomSongsContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);

        disposables = new DisposableHolder();
        repository = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
    }

    @Override
    public void changeMusicMode(String roomId, final int mode) {
        // The view's mode is updated only after the server succeeds, using the captured mode
        // rather than the response.
        repository.updatePlaylistMode(roomId, mode)
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        handleResponse((BaseResponse) response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        disposables.addDisposable(disposable);
                    }

                    public void handleResponse(BaseResponse baseResponse) {
                        view.setMusicMode(mode);
                    }

                });
    }

    @Override
    public void playSong(String roomId, final int songId) {
        // On success the view is told to show the requested songId; the response body is not read.
        repository.playMusic(roomId, songId)
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        handleResponse((BaseResponse) response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    public void handleResponse(BaseResponse baseResponse) {
                        view.playSong(songId);
                    }

                });
    }

    @Override
    public void stopSong(String roomId) {
        // The play button switches to paused only after the server confirms the pause.
        repository.pausePlaying(roomId)
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        handleResponse((BaseResponse) response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    public void handleResponse(BaseResponse baseResponse) {
                        view.showPausedState();
                    }

                });
    }

    @Override
    public void startProgressUpdates() {
        // Any earlier timer is cancelled first, so repeated calls to showPlayingState never stack
        // several timers.
        stopProgressUpdates();
        // The first tick comes after one second, then one tick each second.
        Observable.interval(1L, 1L, TimeUnit.SECONDS)
                .map(new Function<Long, AudioMixingProgress>() {
                    @Override
                    public AudioMixingProgress apply(Long aLong) throws Exception {
                        // Each tick builds a fresh progress object from two VoiceManager readings
                        // taken at that moment.
                        return new AudioMixingProgress(VoiceManager.getInstance().getVoiceLevel(), VoiceManager.getInstance().getSoundLevel());
                    }
                })
                .compose(RxSchedulers.<AudioMixingProgress>ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handleProgress((AudioMixingProgress) o);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        // Kept separately so stopProgressUpdates can cancel just the timer while
                        // the requests keep running.
                        progressDisposable = disposable;
                        disposables.addDisposable(disposable);
                    }

                    public void handleProgress(AudioMixingProgress progress) {
                        view.updateProgress(progress);
                    }
                });
    }

    @Override
    public void stopProgressUpdates() {
        // The handle is null before the first start; a timer that is already disposed is left
        // alone.
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
    }

    @Override
    public void nextSong(String roomId, int songId) {
        // Sends the current song id so the server can move on from it.
        repository.playNextMusic(roomId, songId)
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        handleResponse((BaseResponse) response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    public void handleResponse(BaseResponse baseResponse) {
                    }

                });
    }

    @Override
    public void dispose() {
        // Cancels every pending request and the progress timer together.
        disposables.dispose();
    }

}
