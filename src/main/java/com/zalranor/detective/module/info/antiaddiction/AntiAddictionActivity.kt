/*
 * Stands between the user and the app until they certify. Its one button opens the certification
 * dialog. A successful certification finishes this activity, and cancelling leaves it open so the
 * user can tap again. It loads no data and has no presenter, so all its behaviour lives in the
 * listener set up in initView.
 */
package com.zalranor.detective.module.info.antiaddiction

import android.content.Context
import android.content.Intent
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.module.info.usercertified.UserCertifiedDialogFragment
import kotlinx.android.synthetic.main.activity_anti_addiction.*

/**
 * 防沉迷: shown when the server refuses a request under the anti-addiction rules (452, 2008); the
 * way on is the adult certification, after which the screen closes.
 */
class AntiAddictionActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, AntiAddictionActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_anti_addiction
    }

    override fun initView() {
        tvCertify.setOnClickListener {
            // A new dialog is built on each tap, with true passed to newInstance.
            val fragment = UserCertifiedDialogFragment.newInstance(true)
            fragment.listener = object : UserCertifiedDialogFragment.CertifiedListener {
                override fun onSuccess() {
                    // Finishing returns to the screen that started this one, and no result is set.
                    finish()
                }

                override fun onCancel() {
                }
            }
            // Shown through the activity's fragment manager, tagged with the dialog class's simple
            // name.
            fragment.show(supportFragmentManager, UserCertifiedDialogFragment::class.java.simpleName)
        }
    }

    override fun initData() {
    }

    override fun getPresenter(): VoidCallback? {
        return null
    }
}
