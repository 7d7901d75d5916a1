package com.zalranor.detective.model.source.bean

/**
 * Body of redeeming a prop code.
 */
class PropCodeBean {
    var code: String = ""
}
