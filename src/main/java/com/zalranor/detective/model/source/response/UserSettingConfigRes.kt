/*
 * Wraps the single settings object that a settings reply carries.
 */
package com.zalranor.detective.model.source.response

data class UserSettingConfigRes(
        val settings: UserSettingConfig
)
