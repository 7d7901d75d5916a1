/*
 * Applies follow-status results to a list of inform beans as an RxJava mapping step. The ids of
 * response items with follow_status 3 or 0 are kept. Any bean whose businessUid is not among them
 * loses its businessUid and notice_business. The list is changed in place and returned.
 */
package com.zalranor.detective.module.info.userinfo.informlist.fragments

import com.zalranor.detective.model.source.bean.CustomInformBean
import com.zalranor.detective.model.source.response.FollowListRes
import io.reactivex.functions.Function

internal class FollowFilterFunction(private val list: List<CustomInformBean>) :
    Function<FollowListRes, List<CustomInformBean>> {
    override fun apply(t: FollowListRes): List<CustomInformBean> {
        return filterFollowed(t)
    }

    private fun filterFollowed(t: FollowListRes): List<CustomInformBean> {
        val filter = arrayListOf<String>()
        t.items.forEach { item ->
            if (item.follow_status == 3 || item.follow_status == 0) {
                filter.add(item.id)
            }
        }
        // Beans never sent in the status query are also cleared here, because their uid cannot be
        // in the response.
        list.forEach {
            if(!filter.contains(it.businessUid)){
                it.businessUid = null
                it.notice_business = null
            }
        }
        return list
    }
}
