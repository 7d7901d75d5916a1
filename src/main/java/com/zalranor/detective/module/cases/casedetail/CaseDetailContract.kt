/*
 * Declares the view and presenter pair for the case detail screen. The presenter exposes requests:
 * load detail or a preview, start a case or a question, page through comments, post, reply, like
 * or delete a comment, share, and time. The view offers display callbacks named for the same
 * topics, plus loading state and a pending draft. Comment operations take String ids, and
 * case-level requests take Int case ids.
 */
package com.zalranor.detective.module.cases.casedetail

import android.view.View
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.CaseCommentBean
import com.zalranor.detective.model.source.bean.ShareBean
import com.zalranor.detective.model.source.response.CaseCommentResponse
import com.zalranor.detective.model.source.response.CaseDetailResponse
import com.zalranor.detective.model.source.response.CaseQuestionStartResponse
import com.zalranor.detective.model.source.response.CaseStartResponse

/**
 * 案件详情接口
 */
interface CaseDetailContract {
    /**
     * The view is typed with CaseDetailPresenter through ResultCallback2, which binds each view to
     * this presenter contract.
     */
    interface CaseDetailView : ResultCallback2<CaseDetailPresenter> {
        /**
         * 开始载入中
         */
        fun showLoading()

        /**
         * 结束载入中
         */
        fun hideLoading()

        /**
         * 展示加载错误
         */
        fun onCommentDeleted(commentId: String)

        /**
         * 展示信息
         */
        fun onCommentLiked(commentId: String)

        /**
         * 展示案件详情
         */
        fun showCaseDetail(detail: CaseDetailResponse)

        /**
         * 展示评论
         */
        fun showComments(data: CaseCommentResponse)

        /**
         * 展示评论
         */
        fun appendComments(data: CaseCommentResponse)

        /**
         * 展示分享
         */
        fun showShare(shareBean: ShareBean)

        /**
         * 展示无界搜证码
         */
        fun setPendingDraft(draft: String?)

        /**
         * 展示题目开始
         */
        fun showQuestionStart(questionStart: CaseQuestionStartResponse)

        /**
         * 展示搜证房间开始
         */
        fun showCaseStart(caseStart: CaseStartResponse)

        /**
         * Display counterpart of the presenter's showTimerFor; this declaration fixes no unit for
         * time.
         */
        fun showTimer(time: Long)
    }

    /**
     * Comment ids are Strings, case ids Ints; showTimerFor takes the start time in milliseconds.
     */
    interface CaseDetailPresenter : VoidCallback {
        /**
         *     计时
         */
        fun showTimerFor(time: Long)

        /**
         *  分享
         */
        fun shareCase(shareView: View, shareBean: ShareBean)

        /**
         *  开始答题
         */
        fun startQuestion(caseId: Int)

        /**
         *  预览详情
         */
        fun loadPreviewDetail(caseId: Int, previewToken: String?)

        /**
         *  回复评论
         */
        fun replyToComment(commentId: String, comment: CaseCommentBean)

        /**
         * 评论
         */
        fun postComment(caseId: Int, comment: CaseCommentBean)

        /**
         *  获取详情
         */
        fun loadCaseDetail(caseId: Int)

        /**
         * 开始案件
         */
        fun loadCaseStart(caseId: Int)

        /**
         * 删除评论
         */
        fun deleteComment(commentId: String)

        /**
         * 点赞评论
         */
        fun likeComment(commentId: String)

        /**
         * loadComments replaces the shown comments with the page, loadMoreComments appends it.
         */
        fun loadComments(caseId: Int, page: Int, pageSize: Int)

        /**
         * Takes the same arguments as loadComments. page and pageSize are passed as given, and
         * nothing here fixes whether pages count from 0 or 1.
         */
        fun loadMoreComments(caseId: Int, page: Int, pageSize: Int)
    }
}
