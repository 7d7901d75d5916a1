/*
 * Defines the two roles of the label screen: the presenter loads recommended labels and the user's
 * own labels, and creates and deletes labels; the view gets each result back through one of its
 * callbacks.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.laber

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.CreateLaberResponse
import com.zalranor.detective.model.source.response.CreateUserLaberRequest
import com.zalranor.detective.model.source.response.DeleteLaberRequest
import com.zalranor.detective.model.source.response.RecommendLaberResponse

interface LaberContract {

    interface LaberView : ResultCallback2<LaberPresenter> {
        fun onRecommendLabersResult(recommendLaberResponse: RecommendLaberResponse)

        /**
         * User labels arrive in the same response type as recommendations, so the view can use one
         * item type for both lists.
         */
        fun onUserLabersResult(userLaberResponse: RecommendLaberResponse)

        fun onCreateLaberResult(createLaberResponse: CreateLaberResponse)

        /**
         * Called after a delete succeeds, so the view reloads its own data instead of getting a
         * result to apply.
         */
        fun refreshLabers()

    }


    interface LaberPresenter : VoidCallback {
        fun loadRecommendLabers(type: String)

        fun loadUserLabers(type: String, uid: String)

        fun createUserLaber(createUserLaberRequest: CreateUserLaberRequest)

        fun deleteLaber(deleteLaberRequest: DeleteLaberRequest)
    }
}
