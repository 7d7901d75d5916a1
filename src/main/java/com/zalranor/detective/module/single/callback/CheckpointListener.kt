package com.zalranor.detective.module.single.callback

import com.zalranor.detective.DetectiveProtos

interface CheckpointListener{
    fun onCheckpointLoaded(userInfo: DetectiveProtos.Credential, itemId: String)
}
