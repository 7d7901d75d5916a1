/*
 * Pairs an index with a live user; hasFollow is declared in the body, so it starts null and equals
 * and copy ignore it.
 */
package com.zalranor.detective.model.source.bean.signalbean

import com.zalranor.detective.model.source.response.LiveUserResponse

data class IdxUserBean(val idx: Int, val user: LiveUserResponse) {

    var hasFollow:Boolean?=null
}
