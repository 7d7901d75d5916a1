/*
 * Defines the mentor list screen's contract between a view and a presenter. The view takes
 * refresh, load-more, recommendation, apply and countdown results, and the presenter takes the
 * matching requests. The view receives its presenter through onSuccess2, and the presenter has
 * dispose through VoidCallback.
 */
package com.zalranor.detective.module.info.relation.mentorlist.mentor

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.RefreshRecMentorBean
import com.zalranor.detective.model.source.bean.RelationApplyBean
import com.zalranor.detective.model.source.response.RecommendMentorResponse

/**
 * @desc 拜师
 */
interface MentorListContract {
    /**
     * The fragment stores the presenter it receives through onSuccess2 and calls it afterwards.
     */
    interface View2 : ResultCallback2<Presenter> {
        fun onRefreshSuccess(response: RecommendMentorResponse)

        fun onLoadMoreSuccess(response: RecommendMentorResponse)

        fun onRecommendRequested()

        /**
         * The position comes back unchanged from applyMentor, so the view can mark and redraw that
         * one row.
         */
        fun onApplySuccess(bean: RelationApplyBean, position: Int)

        /**
         * Called once per second during a countdown, with the seconds still left.
         */
        fun updateCountdown(seconds: Long)
    }

    /**
     * Each request method reports its success to exactly one View2 callback.
     */
    interface Presenter : VoidCallback {
        fun refreshMentors(page: Int, pageSize: Int)

        fun loadMoreMentors(page: Int, pageSize: Int)

        /**
         * Restarting replaces any running countdown; a view only receives seconds remaining,
         * counting down to 0.
         */
        fun startCountdown(seconds: Long)

        fun refreshRecommend(request: RefreshRecMentorBean)

        fun applyMentor(bean: RelationApplyBean, position: Int)
    }
}
