/*
 * Defines the pairing for the applicable relations list: the presenter takes a first or further
 * page request, and the view gets each result through the matching show method.
 */
package com.zalranor.detective.module.info.relation.relationlist.applicablerelations

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.ApplicableRelationRes

interface ApplicableRelationsContract {
    interface Presenter : VoidCallback {
        fun loadRelations(page: Int, pageSize: Int)
        fun loadMoreRelations(page: Int, pageSize: Int)
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showRelations(res: ApplicableRelationRes)
        fun showMoreRelations(res: ApplicableRelationRes)
    }
}
