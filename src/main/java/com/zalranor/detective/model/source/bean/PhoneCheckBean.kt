package com.zalranor.detective.model.source.bean

/**
 * Body of checking whether a phone number may log in.
 */
data class PhoneCheckBean(val phone: String)
