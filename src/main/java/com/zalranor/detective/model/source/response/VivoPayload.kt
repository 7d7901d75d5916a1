/*
 * Carries order, product and signature fields as strings; each has a default, so an instance can
 * be built from any subset of fields.
 */
package com.zalranor.detective.model.source.response

data class VivoPayload(
    val appId: String = "",
    val cpOrderNumber: String = "",
    val extUid: String = "",
    val extInfo: String = "",
    val notifyUrl: String = "",
    val productDes: String = "",
    val productName: String = "",
    val productPrice: String = "",
    val vivoSignature: String = ""
)
