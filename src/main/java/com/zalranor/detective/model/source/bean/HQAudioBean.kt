package com.zalranor.detective.model.source.bean

/**
 * 房间音质设置
 * audio_profile	音质
 * audio_scenario	场景设置
 */
data class HQAudioBean(val audio_profile: Int, val audio_scenario: Int)
