/*
 * Runs the teen-mode password screen. With openTeen true, the user types a new password twice and
 * it is sent to open teen mode. With openTeen false, the user types the existing password once and
 * it is sent to close teen mode. Progress is tracked in step, and the presenter does the network
 * call. On success, dismissLoading moves on to the status screen.
 */
package com.zalranor.detective.module.info.teenmode.teenpass

import android.content.Context
import android.content.Intent
import android.view.View
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.TeenModeSwitcherBean
import com.zalranor.detective.module.info.teenmode.teenstatus.TeenModeStatusActivity
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.password.PasswordView
import kotlinx.android.synthetic.main.activity_teen_mode_password.*

class TeenPasswordActivity : BaseActivity(), TeenPasswordContract.View2 {

    companion object {
        /**
         * Intent key for the open/close flag; read back in initData.
         */
        private const val EXTRA_TEEN: String = "openTeen"

        /**
         * 开启/关闭青少年模式
         * @param openTeen Boolean true:开启 false:关闭
         */
        fun createIntent(context: Context, openTeen: Boolean): Intent {
            // Callers pass true to set a password and open the mode, false to enter it and close
            // the mode.
            return Intent(context, TeenPasswordActivity::class.java).apply {
                putExtra(EXTRA_TEEN, openTeen)
            }
        }
    }

    // Filled from the intent in initData; it decides whether step starts at 0 or 2.
    private var openTeen: Boolean = false

    // 0: first entry of a new password, 1: confirmation, 2: entering the password to close
    private var step: Int = 0

    // Stays null until the presenter's init block calls onSuccess2, so it is null-checked at each
    // use.
    private var mPresenter: TeenPasswordContract.Presenter? = null

    // Holds the first entry from step 0; the step 1 entry must equal it before the open request is
    // sent.
    var password: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_teen_mode_password
    }

    override fun initView() {
        ctbToolbar.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                onBackPressed()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // The keyboard is raised 300 ms after start rather than at once; pvPassword is
        // null-checked again when the delayed task runs.
        pvPassword.postDelayed(object : Runnable {
            override fun run() {
                pvPassword?.showKeyboard()
            }
        }, 300L)
    }

    override fun initData() {
        // The presenter registers itself through onSuccess2 in its init block, so mPresenter is
        // set after this line.
        TeenPasswordPresenter(this)

        // The default is true, so an intent without the extra behaves as the set-password flow.
        openTeen = intent.getBooleanExtra(EXTRA_TEEN, true)
        if (openTeen) {
            tvContent.text = getString(R.string.set_tutelage_pwd)
            step = 0
        } else {
            // Only the close flow shows the forgot-password link, which opens the recovery web
            // page.
            tvForgetPass.visibility = View.VISIBLE
            tvForgetPass.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View) {
                    startActivity(CommonWebViewActivity.createIntent(this@TeenPasswordActivity, ApiUrls.getWebUrl("/mobile/recoverPassword")))
                }
            })
            step = 2
            tvContent.text = getString(R.string.input_tutelage_pwd)
        }
        pvPassword.setPasswordListener(object : PasswordView.PasswordListener {
            override fun onTextChanged(text: String, isCompleteNum: Boolean) {
            }

            override fun onInputChanged(code: String) {
            }

            // Called with the full entry. Step 0 stores it. Step 1 compares it with the stored
            // entry. Step 2 sends it straight to the close request.
            override fun onComplete(text: String) {
                if (step == 0) {
                    password = text
                    // After 500 ms the field is cleared, the step becomes 1 and the prompt changes
                    // to the confirm text, so the first entry stays visible briefly.
                    pvPassword.postDelayed(object : Runnable {
                        override fun run() {
                            pvPassword?.clearPassword()
                            step = 1
                            tvContent.text = getString(R.string.affirm_tutelage_pwd)
                        }
                    }, 500L)
                } else if (step == 1) {
                    // Example: a first entry of 1234 and a confirmation of 1234 send the open
                    // request. A confirmation of 1235 clears the field and restarts at step 0,
                    // losing the first entry.
                    if (text == password) {
                        pvPassword.setSuccessState()
                        mPresenter?.openTeenMode(TeenModeSwitcherBean(password))
                    } else {
                        pvPassword.clearPassword()
                        ToastUtils.showToast(getString(R.string.twice_pwd_inconformity))
                        step = 0
                        tvContent.text = getString(R.string.set_tutelage_pwd)
                    }
                } else {
                    // No local check is made here; whether the password is right is left to the
                    // server's reply.
                    pvPassword.setSuccessState()
                    mPresenter?.closeTeenMode(TeenModeSwitcherBean(text))
                }
            }
        })

    }

    // Called by the presenter only after a successful open or close. It shows the matching toast,
    // opens the status screen and finishes this one.
    override fun dismissLoading(isOpen: Boolean) {
        ToastUtils.showToast(getString(if (isOpen) R.string.opened_teen_mode else R.string.closed_teen_mode))
        startActivity(TeenModeStatusActivity.createIntent(this))
        finish()
    }

    override fun getPresenter(): VoidCallback? {
        return mPresenter
    }

    override fun onSuccess2(presenter: TeenPasswordContract.Presenter) {
        mPresenter = presenter
    }

    // Shows the error message in a toast; step and the entered digits are left as they were.
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }
}
