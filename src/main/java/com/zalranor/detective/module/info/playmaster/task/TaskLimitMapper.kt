/*
 * When the response reports the level limit reached, sets finishAll and maxLevel on each task,
 * changing the items in place and returning the same response; otherwise the items stay as they
 * are.
 */
package com.zalranor.detective.module.info.playmaster.task

import com.zalranor.detective.model.source.response.MasterTaskResponse
import io.reactivex.functions.Function

/**
 * Marks every task as finished once the level limit has been reached.
 */
object TaskLimitMapper : Function<MasterTaskResponse, MasterTaskResponse> {

    @Throws(Exception::class)
    override fun apply(response: MasterTaskResponse): MasterTaskResponse {
        return applyLimit(response)
    }


    fun applyLimit(response: MasterTaskResponse): MasterTaskResponse {
        if (response.level_limit.reach_max) {
            response.items.forEach {
                it.finishAll = response.level_limit.reach_max
                it.maxLevel = response.level_limit.max_level
            }
        }
        return response
    }

}
