package com.zalranor.detective.utils.audio

/**
 * 用户身份
 */
class UserIdentity(val uid: String, val kind: Int)
