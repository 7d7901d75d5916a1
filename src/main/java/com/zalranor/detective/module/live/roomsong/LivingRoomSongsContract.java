package com.zalranor.detective.module.live.roomsong;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.utils.audio3.AudioMixingProgress;

/**
 * 房间音乐契约类
 */
public interface LivingRoomSongsContract {

    /**
     * View side of the room music screen; the presenter hands itself over through setPresenter.
     */
    interface View2 extends ResultCallback2<Presenter> {

        /**
         * 更新播放进度
         *
         * @param total 播放进度
         */
        void updateProgress(AudioMixingProgress total);

        /**
         * 设置播放模式 0列表循环 1单曲循环  2随机播放
         *
         * @param mode 播放模式
         */
        void setMusicMode(int mode);

        /**
         * 显示指定歌曲的信息
         */
        void playSong(int songId);

        /**
         * 显示暂停状态 ui更新
         */
        void showPausedState();

    }

    /**
     * Network requests end up in View2 callbacks on the main thread; dispose drops everything
     * that is still running.
     */
    interface Presenter extends VoidCallback {
        /**
         * 切换播放模式
         *
         * @param roomId 房间id
         * @param mode   0列表循环 1单曲循环  2随机播放
         */
        void changeMusicMode(String roomId, int mode);

        /**
         * 开始播放
         *
         * @param roomId 房间id
         * @param songId 歌id
         */
        void playSong(String roomId, int songId);

        /**
         * 停止播放
         *
         * @param roomId 房间id
         */
        void stopSong(String roomId);

        /**
         * 开始获取音乐播放进度
         */
        void startProgressUpdates();

        /**
         * 停止获取音乐播放进度
         */
        void stopProgressUpdates();

        /**
         * 播放下一首音乐
         *
         * @param roomId 房间id
         * @param songId 当前歌id
         */
        void nextSong(String roomId, int songId);
    }
}
