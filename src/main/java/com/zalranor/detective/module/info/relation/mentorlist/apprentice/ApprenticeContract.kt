/*
 * Declares the view–presenter pair for the recommended apprentice list. The view sends paging,
 * apply, wish and countdown requests to the presenter. Results come back through the view
 * callbacks: a refresh replaces the list, a load-more appends to it, and onRefreshSuccess reports
 * a finished refresh.
 */
package com.zalranor.detective.module.info.relation.mentorlist.apprentice

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.RefreshRecMentorBean
import com.zalranor.detective.model.source.bean.RelationApplyBean
import com.zalranor.detective.model.source.response.RecommendApprenticeResponse

interface ApprenticeContract {
    interface ApprenticeView : ResultCallback2<ApprenticePresenter> {

        /**
         * 刷新推荐列表
         */
        fun showRecommendList(response: RecommendApprenticeResponse)

        /**
         * 上拉加载
         */
        fun appendRecommendList(response: RecommendApprenticeResponse)

        /**
         * 申请成功
         */
        fun onApplySuccess(relationApplyBean: RelationApplyBean, position: Int)

        /**
         * 显示剩余刷新时间
         */
        fun showRefreshSeconds(seconds: Long)
        /**
         * 刷新成功
         */
        fun onRefreshSuccess()
    }

    /**
     * Each request here has a matching view callback. The position given to applyRelation comes
     * back unchanged in onApplySuccess, so the view can redraw just that row.
     */
    interface ApprenticePresenter : VoidCallback {
        /**
         * 下拉刷新
         */
        fun refreshList(page: Int, pageSize: Int)

        /**
         * 上拉加载
         */
        fun loadMoreList(page: Int, pageSize: Int)

        /**
         * 申请师徒关系
         */
        fun applyRelation(bean: RelationApplyBean, position: Int)

        /**
         * 收徒意向
         */
        fun submitMentorWish(bean: RefreshRecMentorBean)

        /**
         * 记录刷新剩余时间
         */
        fun setRefreshSeconds(seconds: Long)
    }
}
