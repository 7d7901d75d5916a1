/*
 * Reports a page refresh, a switch to a page by position, and the stages of a load: start,
 * success, failure and completion.
 */
package com.zalranor.detective.model.callback;

public interface PageStateCallback {
    /**
     * 刷新回调
     */
    void onRefresh();

    /**
     * 页面切换
     *
     * @param position 目标页面position
     */
    void onPageSelected(int position);

    void onLoadStart();

    void onLoadSuccess();

    void onLoadFail();

    void onLoadComplete();
}
