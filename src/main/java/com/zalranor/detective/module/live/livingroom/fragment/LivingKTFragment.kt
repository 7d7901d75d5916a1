package com.zalranor.detective.module.live.livingroom.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.module.live.livingroom.LivingActivity
import com.zalranor.detective.module.live.livingroom.LivingBaseFragment

/**
 * Kotlin base of the room fragments: the room screen's hooks of LivingBaseFragment, views bound
 * through kotlin extensions once the view exists.
 */
abstract class LivingKTFragment : LivingBaseFragment() {

    /** The room screen; only valid while attached. */
    protected val mActivity: LivingActivity
        get() = activity

    /** The room screen, or null once detached. */
    protected val livingActivity: LivingActivity?
        get() = activity

    protected fun loadString(@StringRes resId: Int): String = StringHelper.getResourceString(resId)

    /** Views are looked up through the fragment's view, so they are set up after it is created. */
    protected open fun initViews() {
    }

    /** Room errors are shown by the room screen. */
    override fun onError(notice: String?) {
        livingActivity?.showError(notice)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }
}
