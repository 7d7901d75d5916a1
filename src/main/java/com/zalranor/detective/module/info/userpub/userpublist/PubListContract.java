/*
 * Pairs the publish list screen with its presenter: the presenter fetches pages, status, delete
 * and pin results, and calls back into the view to show each one.
 */
package com.zalranor.detective.module.info.userpub.userpublist;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.PubListResponse;
import com.zalranor.detective.model.source.response.PubStatusResponse;

/**
 * 发帖历史
 */

public interface PubListContract {
    /**
     * The view receives its presenter through ResultCallback2's onSuccess2, which the presenter
     * calls from its constructor.
     */
    interface View2 extends ResultCallback2<Presenter> {
        void showRefresh(PubListResponse response);

        void showMore(PubListResponse response);

        void showStatus(PubStatusResponse status);

        /**
         * 删除
         */
        void removeItem(int pubId);

        void reloadList();
    }

    interface Presenter extends VoidCallback {
        /**
         * listType selects which list is fetched; loadMore must be given the same value as
         * loadList so the pages belong to one list.
         */
        void loadList(int index, int size,int listType);

        void loadMore(int index, int size,int listType);

        void loadStatus();

        /**
         * 删除条目
         */
        void deleteItem(int pubId);

        void stickItem(int pubId, int stickType);
    }
}
