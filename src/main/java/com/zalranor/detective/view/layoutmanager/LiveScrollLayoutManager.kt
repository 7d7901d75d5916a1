/*
 * Linear layout manager that refuses vertical scrolling while its flag is false and otherwise uses
 * the default check.
 */
package com.zalranor.detective.view.layoutmanager

import androidx.recyclerview.widget.LinearLayoutManager

class LiveScrollLayoutManager protected constructor() : LinearLayoutManager(null) {
    private var verticalScrollEnabled = false

    override fun canScrollVertically(): Boolean {
        // Even when enabled, super returns false if the orientation is horizontal.
        return if (verticalScrollEnabled) {
            super.canScrollVertically()
        } else false
    }
}
