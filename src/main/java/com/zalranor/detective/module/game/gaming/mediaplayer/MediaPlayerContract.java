/*
 * Links the audio dialog to its presenter: the presenter loads audio by id, and the view gets
 * progress ticks with the player and an end-of-playback signal.
 */
package com.zalranor.detective.module.game.gaming.mediaplayer;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.utils.audio2.AudioPlayer;

/**
 * 多媒体播放器
 */

public interface MediaPlayerContract {
    interface Presenter extends VoidCallback {

        //加载音频并准备播放
        void loadAudio(String audioId);
    }

    interface View2 extends ResultCallback2<MediaPlayerContract.Presenter> {
        void onProgressUpdate(AudioPlayer player, Long progress);

        void onPlaybackFinished();
    }
}
