/*
 * Internal, so only code in the same module can use it.
 */
package com.zalranor.detective.model.source.response

import android.util.SparseArray
import com.zalranor.detective.module.live.livingroom.SparseDrawableCallback

/**
 * All three fields are nullable, so any combination of user, customIcons and callback may be
 * absent.
 */
internal data class LiveMsgCacheBean(
    val user: LiveUserResponse?,
    val customIcons: SparseArray<String>?,
    val callback: SparseDrawableCallback?,
)
