package com.zalranor.detective.base

import android.content.Context
import android.view.View

/**
 * look to kotlin_extensions for binding view
 */
abstract class BaseKtFragment : BaseFragment() {

    protected val myContext: Context
        get() = hostContext

    abstract fun loadData()

    abstract fun initView()

    final override fun bindViews(view: View?) {

    }

    override fun isLazyEnabled() = true

    /**
     * Final so that on the first lazy init, initView always runs before loadData.
     */
    final override fun onLazyInit() {
        initView()
        loadData()
    }
}
