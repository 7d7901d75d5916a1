/*
 * Wraps a list of pop-up items; the list can be reassigned.
 */
package com.zalranor.detective.model.source.response

data class PannelPopRes(var items:List<PannelPopItem>)
