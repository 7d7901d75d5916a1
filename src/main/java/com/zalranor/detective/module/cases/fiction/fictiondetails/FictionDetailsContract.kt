/*
 * Declares the pair of interfaces for the novel details screen: the presenter sends requests for a
 * novel, its comments, likes and follows, and the view receives each result through one matching
 * callback. Several requests share a callback, so loadNovelDetails and loadNovelInfo both end in
 * showNovelDetails, while the At variants and showCommentDeleted carry back the list position the
 * request was made with.
 */
package com.zalranor.detective.module.cases.fiction.fictiondetails

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.fiction.NovelCommentListResponse
import com.zalranor.detective.model.source.bean.fiction.NovelCommentRequest
import com.zalranor.detective.model.source.bean.fiction.NovelCommentResponse
import com.zalranor.detective.model.source.bean.fiction.NovelDetailsResponse
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.response.FollowListItem

/**
 * 小说详情
 */
interface FictionDetailsContract {

    /**
     * View2 extends ResultCallback2 of Presenter; the presenter passes itself to the view through
     * onSuccess2 in its constructor, which is how the view obtains the presenter it calls.
     */
    interface View2 : ResultCallback2<Presenter> {
        //小说详情
        fun showNovelDetails(response: NovelDetailsResponse)

        //小说评论
        fun showComments(response: NovelCommentListResponse)

        // 更多小说评论
        fun showMoreComments(response: NovelCommentListResponse)

        //发表评论
        fun showCommentPublished(response: NovelCommentResponse)

        //点赞小说
        fun showNovelLiked(response: NovelLikeResponse)
        //点赞小说带位置参数
        fun showNovelLikedAt(response: NovelLikeResponse, position: Int)

        //取消点赞小说
        fun showNovelUnliked(response: NovelLikeResponse)
        //取消点赞小说带位置参数
        fun showNovelUnlikedAt(response: NovelLikeResponse, position: Int)

        //删除评论
        fun showCommentDeleted(response: NovelCommentResponse, position: Int)
        //用户是否关注
        fun showFollowState(item: FollowListItem, isfollowed: Boolean)
    }

    /**
     * The presenter side; dispose from VoidCallback is used to cancel pending requests.
     */
    interface Presenter : VoidCallback {
        //小说详情
        fun loadNovelDetails(novelId: String)

        //小说详情
        fun loadNovelInfo(novelId: String)

        //点赞小说
        fun likeNovel(novelId: String)

        //取消点赞小说
        fun unlikeNovel(novelId: String)

        //小说评论
        fun loadComments(novelId: String, page: Int, pagesize: Int, sort: String)

        //加载更多小说评论
        fun loadMoreComments(novelId: String, page: Int, pagesize: Int, sort: String)

        //发表评论
        fun publishComment(novelId: String, comment: NovelCommentRequest)

        //点赞小说评论
        fun toggleNovelLike(novelId: String, position: Int)

        //取消点赞小说评论
        fun toggleNovelUnlike(novelId: String, position: Int)

        //删除评论
        fun deleteComment(novelId: String, comment_id: String, itemPosition: Int)

        /**关注用户 */
        fun followUser(uid: String)

        /** 检测关注状态 */
        fun checkFollowState(uid: String)
    }
}
