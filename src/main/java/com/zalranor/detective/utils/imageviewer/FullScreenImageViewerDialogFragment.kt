/*
 * Image viewer dialog that lets its window draw behind translucent status and navigation bars.
 * When blackStatusBar is set, it paints the host activity's status bar black while shown and
 * resets it when its view is destroyed.
 */
package com.zalranor.detective.utils.imageviewer

import android.graphics.Color
import android.view.Window
import android.view.WindowManager

import com.github.iielse.imageviewer.ImageViewerDialogFragment

class FullScreenImageViewerDialogFragment(private val blackStatusBar: Boolean = false) :
    ImageViewerDialogFragment() {
    override fun setWindow(win: Window) {
        super.setWindow(win)
        win.addFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        if (blackStatusBar) {
            activity?.window?.statusBarColor = Color.BLACK
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (blackStatusBar) {
            // Resets to transparent rather than to whatever color the bar had before the viewer
            // opened.
            activity?.window?.statusBarColor = Color.TRANSPARENT
        }
    }
}
