package com.zalranor.detective.base

import android.content.Context
import android.view.View

/**
 * look to kotlin_extensions for binding view
 */
abstract class BaseKtFragment : BaseFragment() {

    protected val myContext: Context
        get() = hostContext

    public abstract override fun loadData()

    abstract fun initView()

    final override fun bindViews(view: View?) {

    }

    override fun isLazyEnabled() = true

    /**
     * Whether the fragment draws under the status bar; fragments that do override it.
     */
    open fun isImmersive(): Boolean = false

    /**
     * Final so that on the first lazy init, initView always runs before loadData.
     */
    final override fun onLazyInit() {
        initView()
        loadData()
    }
}
