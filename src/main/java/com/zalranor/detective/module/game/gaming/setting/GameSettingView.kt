/*
 * Contract for showing, saving and hiding settings, and for asking whether they are enabled.
 */
package com.zalranor.detective.module.game.gaming.setting

interface GameSettingView {
    fun showSettings()
    fun saveSettings()
    fun hideSettings()
    fun isSettingEnabled(): Boolean
}
