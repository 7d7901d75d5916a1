/*
 * Declares the presenter and view pair for the mentor diagram screen: the presenter loads a
 * diagram by uid and the view receives and draws it.
 */
package com.zalranor.detective.module.info.relation.mentorgraph

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.MentorDiagramResponse

//描述：师门关系

interface MentorGraphContract {
    interface Presenter : VoidCallback {
        fun loadDiagram(uid: String)
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showDiagram(response: MentorDiagramResponse)

    }
}
