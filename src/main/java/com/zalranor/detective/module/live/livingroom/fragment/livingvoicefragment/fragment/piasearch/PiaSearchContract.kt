/*
 * Defines the playbook search screen's view and presenter. The presenter runs searches, loads
 * filters and hottest entries, and saves a room's pia configuration. The view receives each result
 * through its matching show or callback method.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.fragment.piasearch

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.UpdatePiaConfigbean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.PiaFilterResponse
import com.zalranor.detective.model.source.response.PiaHottestResponse
import com.zalranor.detective.model.source.response.PiaPlaybookResponse

interface PiaSearchContract {
    interface PiaSearchView : ResultCallback2<PiaSearchPresenter> {
        /**
         * Used for plain searches: the presenter hands back the sort together with the keyword.
         */
        fun showPlaybooks(data: List<PiaPlaybookResponse>, keyword: String?, sort: String?)
        /**
         * Used for filtered searches, which hand back only the keyword.
         */
        fun showPlaybooks(data: List<PiaPlaybookResponse>, keyword: String?)
        fun showFilters(data: List<PiaFilterResponse>)
        fun showHottest(data: PiaHottestResponse)
        fun onPiaConfigUpdated(data: BaseResponse)//更新剧本配置之后回调

    }

    interface PiaSearchPresenter : VoidCallback {
        /**
         * page and pageSize are passed straight to the data source, so paging is done there.
         */
        fun searchPiaArticles(keyword: String?, filter: String?, sort: String?, page: Int, pageSize: Int)
        fun updatePiaConfig(roomId: String,bean: UpdatePiaConfigbean)
        fun searchPiaArticlesFiltered(keyword: String?, filter: String?, sort: String?, page: Int, pageSize: Int)
        fun loadFilters()
        fun loadHottest()
    }

}
