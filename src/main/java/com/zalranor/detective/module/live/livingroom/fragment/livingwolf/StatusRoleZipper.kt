/*
 * Stateless BiFunction used by Observable.zip in LivingWolfPresenter.loadStatusAndRoles to join
 * one status response with one roles list. The argument order flips: WolfStatusAndRoleResponse is
 * built with the roles first and the status second.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import com.zalranor.detective.model.source.response.WolfRoleResponse
import com.zalranor.detective.model.source.response.WolfStatusAndRoleResponse
import com.zalranor.detective.model.source.response.WolfStatusResponse

object StatusRoleZipper : io.reactivex.functions.BiFunction<WolfStatusResponse, List<WolfRoleResponse>, WolfStatusAndRoleResponse> {
    override fun apply(t1: WolfStatusResponse, t2: List<WolfRoleResponse>): WolfStatusAndRoleResponse {
        return zipStatusAndRoles(t1, t2)
    }

    /**
     * 合并狼人状态与身份列表
     */
    private fun zipStatusAndRoles(t1: WolfStatusResponse, t2: List<WolfRoleResponse>): WolfStatusAndRoleResponse {
        return WolfStatusAndRoleResponse(t2, t1)
    }
}
