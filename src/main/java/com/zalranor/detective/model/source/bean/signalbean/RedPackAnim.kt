/*
 * Holds two nullable strings, item and click, as one immutable value.
 */
package com.zalranor.detective.model.source.bean.signalbean

data class RedPackAnim(val item:String?,val click:String?)
