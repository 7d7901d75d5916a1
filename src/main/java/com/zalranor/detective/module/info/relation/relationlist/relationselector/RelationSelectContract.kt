/*
 * Defines the two roles of the relation picker: the presenter loads and saves a relation priority,
 * and the view ticks a loaded relation or closes itself.
 */
package com.zalranor.detective.module.info.relation.relationlist.relationselector

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.RelationPriorityBean
import com.zalranor.detective.model.source.response.RelationPriorityRes

interface RelationSelectContract {
    interface Presenter : VoidCallback {
        fun saveRelation(bean: RelationPriorityBean)
        fun loadRelations()
    }

    interface View2 : ResultCallback2<Presenter>{
        fun dismissSelector()

        fun selectRelation(res: RelationPriorityRes)
    }
}
