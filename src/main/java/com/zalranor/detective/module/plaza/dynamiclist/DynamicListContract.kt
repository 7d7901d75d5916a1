/*
 * Pairs the dynamic list screen with its presenter: the presenter interface lists the requests the
 * screen can make, and the view interface lists the callbacks that deliver their results. The
 * presenter extends VoidCallback, whose dispose the implementation uses to clear its
 * subscriptions. The view extends ResultCallback2, which receives the presenter through onSuccess2
 * when the presenter is built. Most requests have a matching view callback, and position arguments
 * come back unchanged so the screen can update the right row.
 */
package com.zalranor.detective.module.plaza.dynamiclist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.bean.plaza.NewsSearchTopicResponse
import com.zalranor.detective.model.source.bean.plaza.PubVisibleRangeBean
import com.zalranor.detective.model.source.bean.plaza.RecommendFriendResponse
import com.zalranor.detective.model.source.bean.plaza.StickyDynamicBean
import com.zalranor.detective.model.source.bean.plaza.UpdateDynamicComemntBean

interface DynamicListContract {
    interface DynamicListPresenter : VoidCallback {
        /**
         * obj_id is nullable. In the implementation only type 6 with obj_id 2 selects the own-list
         * request, so a null obj_id always takes the square list path.
         */
        fun loadDynamicList(type: Int, obj_id: Int?, news_visible: Int, page: Int, pageSize: Int)

        fun followUser(followBean: UserFollowBean)

        fun followUserWithPosition(followBean: UserFollowBean, position: Int)

        fun loadRecommendFriends(pos: Int)
        /**
         * The delay is in milliseconds, and onDelayFinished is called once it elapses.
         */
        fun scheduleRefresh(delay: Long)

        fun updateVisibleRange(range: PubVisibleRangeBean)

        fun deleteDynamic(id: Int)

        fun shieldComment(id: Int, pos: Int)

        fun updateComment(updateDynamicComemntBean: UpdateDynamicComemntBean)

        fun searchTopics(newsId: Int)

        fun stickDynamic(stickyDynamicBean: StickyDynamicBean)

        fun unstickDynamic(newsId: Int)

    }

    interface DynamicListView : ResultCallback2<DynamicListPresenter> {
        fun showDynamicList(dynamicList: DynamicTopicResponse.DynamicListResponse)

        fun onFollowSuccess(userFollowBean: UserFollowBean)

        fun onFollowSuccessAt(userFollowBean: UserFollowBean, pos: Int)

        fun showRecommendFriends(recommendFriendResponse: RecommendFriendResponse, pos: Int)

        fun onDelayFinished()

        fun onVisibleRangeUpdated(range: PubVisibleRangeBean)

        fun onDynamicDeleted()

        fun onItemRemoved(pos: Int)

        fun onShieldCommentSuccess(id: Int, isActive: Int)

        fun showNewsTopics(list: NewsSearchTopicResponse)

        fun onLoadError(throwable: Throwable)

        fun onStickSuccess()

        fun onUnstickSuccess()

    }
}
