package com.zalranor.detective.base

import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * look to kotlin_extensions for binding view
 */
abstract class BaseKTDialogFragment : BaseAllowStateLossDialogFragment() {

    abstract fun loadData()

    /**
     * width and height default to match_parent; when b is true the content is laid out under a translucent status bar
     */
    fun setWindowStyle(window: Window?, w: Int = WindowManager.LayoutParams.MATCH_PARENT, h: Int = WindowManager.LayoutParams.MATCH_PARENT, b: Boolean = true) {
        // Nothing is changed when there is no window yet, for example before the dialog is
        // created.
        if (window == null) return
        val windowLayoutParams = window.attributes
        windowLayoutParams.width = w
        windowLayoutParams.height = h
        if (b) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // The new width, height and flags take effect only once the attributes are assigned back
        // to the window.
        window.attributes = windowLayoutParams
    }

    /**
     * Final so initView always runs before loadData; subclasses override those two instead.
     */
    final override fun initData() {
        initView()
        loadData()
    }

    open fun initView() {

    }

    /**
     * Empty and final because views are bound through kotlin extensions rather than here.
     */
    final override fun bindViews(view: View) {

    }
}
