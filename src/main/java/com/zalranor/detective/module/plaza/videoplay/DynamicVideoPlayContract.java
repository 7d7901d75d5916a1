/*
 * Pairs the video screen with its presenter: the view receives progress ticks and like results,
 * and the presenter runs a progress timer and sends like or unlike requests.
 */
package com.zalranor.detective.module.plaza.videoplay;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

/**
 * 动态-视频-播放页面
 */
public interface DynamicVideoPlayContract {

    interface DynamicVideoPlayView extends ResultCallback2<DynamicVideoPlayContract.DynamicVideoPlayPresenterApi> {

        void updateProgress();

        void dismissLoading(boolean unlike);
    }

    interface DynamicVideoPlayPresenterApi extends VoidCallback {
        void startProgressTimer();

        void stopProgressTimer();

        void likeVideo(int id);

        void unlikeVideo(int id);
    }
}
