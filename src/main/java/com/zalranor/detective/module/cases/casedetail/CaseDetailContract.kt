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
     * Result callbacks for the case detail screen; the presenter drives every show/append call.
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
        fun showError(errMsg: String)

        /**
         * 展示信息
         */
        fun showMessage(msg: String)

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
        fun showCaseCode(caseCode: String?)

        /**
         * 展示题目开始
         */
        fun showQuestionStart(questionStart: CaseQuestionStartResponse)

        /**
         * 展示搜证房间开始
         */
        fun showCaseStart(caseStart: CaseStartResponse)

        /**
         * Time value for the countdown display; units follow what the presenter passes.
         */
        fun showTimer(time: Long)
    }

    /**
     * The id types differ between calls: loadCaseById takes a Long, the comment and follow calls
     * take an Int, and replyToComment and checkCaseCode take Strings, so callers must convert to
     * match.
     */
    interface CaseDetailPresenter : VoidCallback {
        /**
         *     获取详情
         */
        fun loadCaseById(caseId: Long)

        /**
         *  分享
         */
        fun shareCase(shareView: View, shareBean: ShareBean)

        /**
         *  关注
         */
        fun followCase(caseId: Int)

        /**
         *  评论
         */
        fun sendComment(caseId: Int, commentStr: String)

        /**
         *  回复评论
         */
        fun replyToComment(commentId: String, comment: CaseCommentBean)

        /**
         * 回复评论
         */
        fun replyComment(caseId: Int, comment: CaseCommentBean)

        /**
         *  删除评论
         */
        fun deleteComment(commentId: Int)

        /**
         * 点赞
         */
        fun likeComment(commentId: Int)

        /**
         * 获取无界搜证
         */
        fun checkCaseCode(caseId: String)

        /**
         * 获取问题开始
         */
        fun loadCaseStart(code: String)

        /**
         * submitAnswer and submitQuestionAnswer share one signature; which to call depends on the
         * answer flow, as the signatures alone do not tell them apart.
         */
        fun submitAnswer(caseId: Int, qId: Int, answer: Int)

        fun submitQuestionAnswer(caseId: Int, qId: Int, answer: Int)
    }
}
