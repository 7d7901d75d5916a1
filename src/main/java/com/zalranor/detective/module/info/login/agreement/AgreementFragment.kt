/*
 * Shows the agreement dialog and passes the user's answer to listener. The agree button calls
 * onAgreementResult(true) and the disagree button calls onDisagreed. The dialog cannot be
 * cancelled and is not dismissed here, so the listener decides what follows either answer.
 */
package com.zalranor.detective.module.info.login.agreement

import android.os.Bundle
import android.view.View
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import kotlinx.android.synthetic.main.fragment_agreement.*

/**
 * 用户协议与隐私政策: asked before anything else on the login screen; it can only be left by agreeing
 * or refusing.
 */
class AgreementFragment : BaseKTDialogFragment() {

    interface OnAgreementListener {
        fun onAgreementResult(agreed: Boolean)

        fun onDisagreed()
    }

    companion object {
        fun newInstance() = AgreementFragment()
    }

    var listener: OnAgreementListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and touches outside leave the dialog open.
        isCancelable = false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_agreement
    }

    override fun getPresenter(): VoidCallback? {
        return null
    }

    override fun loadData() {
        tvAgree.setOnClickListener { listener?.onAgreementResult(true) }
        tvDisagree.setOnClickListener { listener?.onDisagreed() }
    }
}
