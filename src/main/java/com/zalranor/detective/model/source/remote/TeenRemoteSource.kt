package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitHelper
import com.zalranor.detective.model.source.api.TeenSource
import com.zalranor.detective.model.source.bean.TeenModeSwitcherBean
import com.zalranor.detective.model.source.response.BaseResponse
import io.d.i_2

/**
 * Remote implementation of TeenSource; each call forwards unchanged to a Retrofit-generated
 * TeenSource instance, so paths and encoding live on the interface annotations.
 */
class TeenRemoteSource : TeenSource {

    private var api: TeenSource = RetrofitHelper.createApi(TeenSource::class.java)

    override fun enableTeenMode(bean: TeenModeSwitcherBean): i_2<BaseResponse> {
        return api.enableTeenMode(bean)
    }

    override fun disableTeenMode(bean: TeenModeSwitcherBean): i_2<BaseResponse> {
        return api.disableTeenMode(bean)
    }
}
