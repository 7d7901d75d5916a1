/*
 * Declares the topic-details screen's contract. The presenter loads a topic and its list of
 * dynamics, follows users, likes or unlikes topics and dynamics, deletes a dynamic and schedules a
 * delayed refresh. The view gets one callback for each successful result.
 */
package com.zalranor.detective.module.plaza.topicdetails

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse

interface TopicDetailsContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showDynamicList(response: DynamicTopicResponse.DynamicListResponse)
        fun showTopicDetail(response: DynamicTopicResponse)
        fun onFollowChanged(bean: UserFollowBean)
        fun onTopicLikeChanged(liked: Boolean)
        fun onDynamicRemoved(pos: Int)
        fun onRefreshRequested()
        fun onDynamicLiked()
        fun onDynamicUnliked()
    }

    interface Presenter : VoidCallback {
        /**
         * All five values, including the nullable sort, are forwarded as they are to the remote
         * list call.
         */
        fun loadDynamicList(tagId: Int, firstId: Int, lastId: Int, type: Int, sort: Int?)
        fun followUser(bean: UserFollowBean)
        fun loadTopicDetail(tagId: Int)
        fun likeTopic(tagId: Int)
        fun unlikeTopic(tagId: Int)
        fun scheduleRefresh(time: Long)
        fun removeDynamic(id: Int, pos: Int)
        fun unlikeDynamic(dynamicId: Int)
        fun likeDynamic(dynamicId: Int)
    }
}
