package com.zalranor.detective.model.source.bean

/**
 * Body of checking whether a nickname may be used.
 */
data class NicknameCheckBean(val nickname: String)
