/*
 * Event that asks the popup activity to refresh its contents.
 */
package com.zalranor.detective.model.event

class PopupActivityRefreshEvent(val refresh: Boolean)
