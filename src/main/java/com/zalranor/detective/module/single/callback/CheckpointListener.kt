/*
 * Callback interface whose one method takes a Single.Credential and an item id string.
 */
package com.zalranor.detective.module.single.callback

import com.zalranor.detective.DetectiveProtos
import com.zalranor.detective.Single

interface CheckpointListener{
    fun onCheckpointLoaded(userInfo: Single.Credential, itemId: String)
}
