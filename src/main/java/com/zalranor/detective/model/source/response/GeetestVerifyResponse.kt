package com.zalranor.detective.model.source.response

class GeetestVerifyResponse {

    /**
     * success : 1
     * gt : <GEETEST_ID>
     * challenge : <CHALLENGE>
     */

    var success: Int = 0
    /**
     * Defaults keep the fields non-null when a value is not supplied.
     */
    var gt: String = ""
    var challenge: String = ""

}
