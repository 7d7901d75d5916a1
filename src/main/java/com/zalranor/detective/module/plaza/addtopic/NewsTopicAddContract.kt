/*
 * Defines the two sides of the topic-adding screen: the view takes search results and newly
 * created topics and receives its presenter through ResultCallback2, while the presenter runs
 * topic searches and topic creation.
 */
package com.zalranor.detective.module.plaza.addtopic

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.bean.plaza.NewsSearchTopicResponse

interface NewsTopicAddContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showSearchResult(newsSearchTopicResponse: NewsSearchTopicResponse)

        fun onTopicSelected(dynamicTopicResponse: DynamicTopicResponse)
    }

    interface Presenter : VoidCallback {
        fun search(name: String)
        /**
         * The map holds the request fields; the fragment sends the typed name under tag_name.
         */
        fun addTopic(map: Map<String, String>)
    }
}
