/*
 * Defines the two sides of the privacy settings screen: a view that displays loaded settings and
 * confirms a save, and a presenter that loads and saves them.
 */
package com.zalranor.detective.module.info.userinfo.privacy

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.UserSettingConfigRes

interface PrivacyContract {
    interface PrivacyView : ResultCallback2<PrivacyPresenter> {
        fun showSettings(res: UserSettingConfigRes)

        fun onPrivacySaved()
    }

    interface PrivacyPresenter : VoidCallback {
        fun loadSettings()
        fun saveSettings(res: UserSettingConfigRes)
    }
}
