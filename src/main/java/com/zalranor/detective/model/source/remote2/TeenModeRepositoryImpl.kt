/*
 * Passes teen-mode enable and disable requests straight to a TeenRemoteSource, through one
 * instance shared across the process. getInstance builds that instance lazily under a class lock,
 * then points it at the source passed in on each call, so every holder uses whichever source was
 * given most recently.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.TeenModeApi
import com.zalranor.detective.model.source.bean.TeenModeSwitcherBean
import com.zalranor.detective.model.source.remote.TeenRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse

import io.reactivex.Observable

class TeenModeRepositoryImpl private constructor(): TeenModeApi {
    companion object {
        private var INSTANCE: TeenModeRepositoryImpl? = null
        fun getInstance(source: TeenRemoteSource): TeenModeRepositoryImpl {
            if (INSTANCE == null) {
                synchronized(TeenModeRepositoryImpl::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = TeenModeRepositoryImpl()
                    }
                }
            }
            // every call rebinds the shared instance to the given source
            INSTANCE?.api=source
            return INSTANCE!!
        }

    }

    /**
     * Set only by getInstance before it hands the instance out, so the api!! calls below find it
     * assigned.
     */
    private var api : TeenRemoteSource? = null

    override fun enableTeenMode(bean: TeenModeSwitcherBean): Observable<BaseResponse> = api!!.enableTeenMode(bean)

    override fun disableTeenMode(bean: TeenModeSwitcherBean): Observable<BaseResponse> = api!!.disableTeenMode(bean)

}
