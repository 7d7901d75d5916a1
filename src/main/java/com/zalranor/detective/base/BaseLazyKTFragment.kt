/*
 * Delays onLazyInit until the view is created and the fragment is visible to the user. The
 * dataLoaded flag limits it to one run per instance. setLazyLoad must be called before
 * onViewCreated to take effect.
 */
package com.zalranor.detective.base

import android.os.Bundle
import android.view.View

abstract class BaseLazyKTFragment : BaseKtFragment() {


    private var viewCreated = false
    private var userVisible = false
    private var dataLoaded = false
    private var lazyLoad = true

    fun setLazyLoad(lazyLoad: Boolean) {
        this.lazyLoad = lazyLoad
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (lazyLoad) {
            if (isViewInitiated) {
                viewCreated = true
                tryLazyLoad()
            }
        } else {
            // With lazy loading off, the base class's own view handling runs instead of the flags.
            super.onViewCreated(view, savedInstanceState)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (lazyLoad) {
            if (isVisibleToUser) {
                userVisible = true
                tryLazyLoad()
            } else {
                userVisible = false
            }
        }
    }

    /**
     * This skips the visibility check, so calling it directly forces loading once the view exists.
     */
    fun performLazyLoad() {
        if (!dataLoaded && viewCreated) {
            onLazyInit()
            dataLoaded = true
        }
    }

    private fun tryLazyLoad() {
        if (viewCreated && userVisible && !dataLoaded) {
            performLazyLoad()
        }
    }

}
