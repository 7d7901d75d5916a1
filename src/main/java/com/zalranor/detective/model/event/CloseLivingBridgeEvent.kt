/*
 * Event that asks for the living bridge to close.
 */
package com.zalranor.detective.model.event

data class CloseLivingBridgeEvent(val close: Boolean = true)
