/*
 * Pairs a button title with the uri it refers to.
 */
package com.zalranor.detective.model.source.response

data class ChurchUriInfo(val btn_title: String, val uri: String)
