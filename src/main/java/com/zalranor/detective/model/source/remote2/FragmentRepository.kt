/*
 * Forwards fragment view, refresh and exchange calls to another FragmentApi held on one shared
 * instance, so the repository and its source share one interface. getInstance and setFragmentApi
 * both create the instance on first use and replace fragmentApi on every call. fragmentApi is also
 * public, and while it is null each method throws through !!.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.FragmentApi
import com.zalranor.detective.model.source.bean.FragmentExchangeBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.FragmentsResponse

import io.reactivex.Observable

class FragmentRepository : FragmentApi {

    var fragmentApi: FragmentApi? = null

    override fun getFragmentsView(): Observable<FragmentsResponse> {
        return fragmentApi!!.getFragmentsView()
    }

    override fun refreshFragments(): Observable<FragmentsResponse> {
        return fragmentApi!!.refreshFragments()
    }

    /**
     * The exchange bean goes to the source unchanged, and only a BaseResponse comes back.
     */
    override fun exchangeFragments(bean: FragmentExchangeBean): Observable<BaseResponse> {
        return fragmentApi!!.exchangeFragments(bean)
    }

    companion object {
        /** The name the purchase screen calls getInstance by. */
        fun setFragmentApi(source: FragmentApi) = getInstance(source)

        fun getInstance(source: FragmentApi) =
            (instance ?: synchronized(FragmentApi::class.java) {
                if (instance == null) {
                    instance = FragmentRepository()
                }
                instance
            })!!.apply { fragmentApi = source }

        private var instance: FragmentRepository? = null
    }
}
