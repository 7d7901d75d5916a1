/*
 * Wraps one live draw status response in a data class whose field can be reassigned.
 */
package com.zalranor.detective.model.source.bean.signalbean

import com.zalranor.detective.model.source.response.LiveDrawStatusResponse

data class SignalDrawStatusBean(var data: LiveDrawStatusResponse)
