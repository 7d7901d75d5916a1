/*
 * Holds the optional id and url of a tab; either may be null.
 */
package com.zalranor.detective.model.source.response

data class PannelTabParams(val id: String?, val url: String?)
