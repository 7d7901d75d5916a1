/*
 * Shows the user's privacy settings as switches and saves the whole settings object each time one
 * changes. The presenter hands itself back through onSuccess2, the loaded settings arrive in
 * showSettings, and each switch's listener builds a changed copy from the latest held settings
 * before sending it.
 */
package com.zalranor.detective.module.info.userinfo.privacy

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.UserSettingConfig
import com.zalranor.detective.model.source.response.UserSettingConfigRes
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_privacy.*

/**
 * 隐私设置: one switch per setting (1 on, 0 off); each change sends the whole settings object.
 */
class PrivacyActivity : BaseActivity(), PrivacyContract.PrivacyView {

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, PrivacyActivity::class.java)
        }
    }

    private var presenter: PrivacyContract.PrivacyPresenter? = null
    private var settings: UserSettingConfig? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }

    override fun initView() {
        ctbToolbar.setTitle(getString(R.string.privacy_settings))
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })
    }

    override fun initData() {
        // loadSettings below runs only if this constructor has handed the presenter back through
        // onSuccess2 by then; otherwise presenter is still null and nothing loads.
        PrivacySettingsPresenter(this)
        presenter?.loadSettings()
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onSuccess2(result: PrivacyContract.PrivacyPresenter?) {
        presenter = result
    }

    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
    }

    override fun showSettings(res: UserSettingConfigRes) {
        settings = res.settings
        // Listeners are set after the checks, so showing the loaded values sends nothing back.
        bind(swInviteOnlyFriend, res.settings.invite_only_friend) { s, v -> s.copy(invite_only_friend = v) }
        bind(swImageCommentOnlyFriend, res.settings.image_comment_only_friend) { s, v -> s.copy(image_comment_only_friend = v) }
        bind(swAcceptCustomPush, res.settings.accept_custom_push) { s, v -> s.copy(accept_custom_push = v) }
    }

    private fun bind(switch: CompoundButton, value: Int?, change: (UserSettingConfig, Int) -> UserSettingConfig) {
        // Clearing the old listener first matters when settings are shown again, or setting the
        // check would send a save.
        switch.setOnCheckedChangeListener(null)
        // A null value or any value other than 1 shows the switch off.
        switch.isChecked = value == 1
        switch.setOnCheckedChangeListener { _, checked ->
            settings?.let {
                val changed = change(it, if (checked) 1 else 0)
                // Keeping the changed copy means a second toggle builds on the first; without it
                // the next save would undo the earlier change.
                settings = changed
                presenter?.saveSettings(UserSettingConfigRes(changed))
            }
        }
    }

    // The presenter's answer to a successful save.
    override fun onPrivacySaved() {
        ToastUtils.showToastResId(R.string.privacy_saved)
    }
}
