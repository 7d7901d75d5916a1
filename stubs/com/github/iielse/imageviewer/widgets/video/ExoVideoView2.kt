// Stand-in for the video page view of com.github.iielse:imageviewer (not served): a plain frame,
// no player.
package com.github.iielse.imageviewer.widgets.video

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ExoVideoView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
