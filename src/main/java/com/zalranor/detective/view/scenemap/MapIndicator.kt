/*
 * Holds two overlay views that belong to one map place, for stacking.
 */
package com.zalranor.detective.view.scenemap

import android.view.View

class MapIndicator(val indicatorView: View?, val hotView: View?)
