/*
 * Plays an audio file, found through PlayBookManager by id, in the shared AudioPlayer from
 * MediaManager. When the player is ready, a one-second interval sends the current position to the
 * view; the end of playback or an error tells the view to finish. dispose detaches the listener,
 * stops the player and cancels the interval. The constructor registers itself with the view, so
 * creating it is enough to connect the two.
 */
package com.zalranor.detective.module.game.gaming.mediaplayer;

import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.R;
import com.zalranor.detective.utils.audio2.AudioPlayer;
import com.zalranor.detective.utils.audio2.ExoAudioPlayer;
import com.zalranor.detective.utils.audio2.MediaManager;
import com.zalranor.detective.utils.extract.PlayBookManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 多媒体播放器 presenter 类
 */

public class MediaPlayerPresenter implements MediaPlayerContract.Presenter {
    private MediaPlayerContract.View2 view;
    private DisposableHolder disposables;
    private Disposable progressDisposable;


    public MediaPlayerPresenter(MediaPlayerContract.View2 view) {
        this.view = view;
        this.disposables = new DisposableHolder();
        // Registering here lets the view call presenter methods right after construction.
        this.view.setPresenter(this);
    }

    @Override
    public void dispose() {
        AudioPlayer audioPlayer = MediaManager.getInstance().getRecorder();
        if (audioPlayer != null) {
            // The listener is cleared before stopping, so later player events no longer reach this
            // presenter or its view.
            audioPlayer.getPlayer().setListener(null);
            audioPlayer.stop2();
        }
        this.disposables.dispose();
    }

    @Override
    public void loadAudio(String audioId) {
        final File imageFile = PlayBookManager.getInstance().getImageFile(audioId);
        final AudioPlayer player = MediaManager.getInstance().getRecorder();
        // The view creates the player before calling loadAudio. A missing file only shows a toast,
        // and the dialog stays open.
        if (imageFile != null && player != null) {
            player.accept(imageFile);
            player.getPlayer().setListener(new ExoAudioPlayer.PlaybackListener() {
                @Override
                public void onReady() {
                    startProgressTimer(player);
                }

                @Override
                public void onEnded() {
                    view.onPlaybackFinished();
                }

                @Override
                public void onError(String err) {
                    ToastUtils.showToast(err);
                    view.onPlaybackFinished();
                }
            });
        } else {
            ToastUtils.showToastResId(R.string.load_media_source_failed);
        }
    }

    private void startProgressTimer(final AudioPlayer player) {
        // The subscription is held in disposables, so dispose() stops the ticks together with
        // the player.
        progressDisposable = Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The position comes from ExoPlayer in milliseconds and is delivered on
                        // the main thread through ioToMainThread.
                        view.onProgressUpdate(player, player.getPlayer().getExoPlayer().getCurrentPosition());
                    }
                });
        disposables.addDisposable(progressDisposable);
    }
}
