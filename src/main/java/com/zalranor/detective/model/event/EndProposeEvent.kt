/*
 * Event that signals a proposal has ended, carrying a finish flag.
 */
package com.zalranor.detective.model.event

data class EndProposeEvent(val finish: Boolean)
