/*
 * Declares the paired view and presenter interfaces for a single post's detail screen. View2 gets
 * onSuccess2 from ResultCallback2, and the presenter calls it with itself during construction.
 * Presenter gets dispose() from VoidCallback.
 */
package com.zalranor.detective.module.plaza.dynamicdetail

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.bean.plaza.StickyDynamicBean
import com.zalranor.detective.model.source.bean.plaza.UpdateDynamicComemntBean
import com.zalranor.detective.model.source.response.FollowListItem

interface DynamicDetailContract {
    interface View2 : ResultCallback2<Presenter> {
        /**
         * 新增评论
         */
        fun showNewComment(response: DynamicTopicResponse.DynamicCommentResponse)

        /**
         * 动态详情数据
         */
        fun showDynamic(response: DynamicTopicResponse.DynamicResponse)

        /**
         * Gets true after likeDynamic succeeds and false after unlikeDynamic succeeds.
         */
        fun updateLikeState(like: Boolean)

        /**
         * 显示关注状态
         */
        fun showFollowState(item: FollowListItem)

        /**
         * Carries no data. It fires only after the setSticky request succeeds.
         */
        fun showStickyUpdated()

        /**
         * 关闭评论或开启评论
         */
        fun onCommentSwitchUpdated(newsId: Int, isNoComment: Int)

        /**
         * 删除动态
         */
        fun onDynamicDeleted()
    }

    interface Presenter : VoidCallback {
        /*获取动态详情*/
        fun loadDynamicDetail(id: Int)

        /*新增评论*/
        fun addComment(id: Int, content: Map<String, Any>)

        /*加载关注状态*/
        fun loadFollowState(uid: String)

        /*关注该用户*/
        fun followUser(uid: String)

        /*喜欢这条动态*/
        fun likeDynamic(id: Int)

        /*取消喜欢这条动态*/
        fun unlikeDynamic(id: Int)

        /**
         * On success the view gets showStickyUpdated.
         */
        fun setSticky(bean: StickyDynamicBean)

        /**
         * On success the view gets onDynamicDeleted.
         */
        fun deleteDynamic(id: Int)

        /**
         * Turns comments off or on; on success the view receives onCommentSwitchUpdated with the bean's own
         * news_id and is_no_comment.
         */
        fun updateComment(bean: UpdateDynamicComemntBean)
    }
}
