/*
 * Pairs the relation list view with its presenter. The view receives slot and priority responses
 * and, through ResultCallback2, is handed its presenter. The presenter loads slots for an account
 * and the priority relation, and as a VoidCallback also provides dispose.
 */
package com.zalranor.detective.module.info.relation.relationlist.relationlist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.RelationPriorityRes
import com.zalranor.detective.model.source.response.RelationSlotsResponse

interface RelationListContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showSlots(relationSlotsResponse: RelationSlotsResponse)
        fun showPriority(res: RelationPriorityRes)
    }

    interface Presenter : VoidCallback {
        fun loadRelationSlots(account:String)
        fun loadPriority()
    }
}
