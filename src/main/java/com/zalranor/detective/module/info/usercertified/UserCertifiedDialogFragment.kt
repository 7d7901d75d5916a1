/*
 * Shows a centered, non-cancelable dialog that collects a name and an ID card number and submits
 * them for real-name certification. loadData builds a UserCertifiedPresenter, whose constructor
 * hands itself back through onSuccess2, and submissions go out only once that has happened.
 * loadData also lowers a stored countdown of dialog showings and decides which close controls
 * appear. On success the fragment records the certified state in UserPreferences, tells the
 * listener and dismisses itself, while errors only show a toast.
 */
package com.zalranor.detective.module.info.usercertified

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.UserConnetCardRequest
import com.zalranor.detective.module.info.usercertified.UserCertifiedContract.CertifiedPresenter
import com.zalranor.detective.module.info.usercertified.UserCertifiedContract.CertifiedView
import com.zalranor.detective.view.StrokeTextView
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

class UserCertifiedDialogFragment : BaseKTDialogFragment(), CertifiedView {
    /**
     * Null until the presenter's constructor calls onSuccess2; the submit branch uses a safe call,
     * so a click before then sends nothing.
     */
    private var presenter: CertifiedPresenter? = null

    /**
     * Gets onCancel when the user closes through the cross or skip, and onSuccess after
     * certification; if it is null, only the dialog closes.
     */
    var listener: CertifiedListener? = null

    companion object Factory {
        /**
         * These argument keys must match the ones read in loadData, where a missing argument reads
         * as false.
         */
        fun newInstance(isResponse: Boolean, isLoginPath: Boolean): UserCertifiedDialogFragment {
            val args = Bundle().apply {
                putBoolean("isResponse", isResponse)
                putBoolean("isLoginPath", isLoginPath)
            }
            val fragment = UserCertifiedDialogFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Passes isLoginPath as false, so with this factory only the skip preference can reveal
         * the close controls.
         */
        fun newInstance(isResponse: Boolean): UserCertifiedDialogFragment {
            return newInstance(isResponse, false)
        }
    }

    interface CertifiedListener {
        fun onSuccess()
        fun onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.CENTER)

        setWindowStyle(dialog?.window, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)

        // The back key and outside touches cannot close the dialog, so within this class it is
        // dismissed only by the cross, by skip or after a successful certification, and only the
        // first two report onCancel.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    fun setCertifiedListener(certifiedlisteners: CertifiedListener) {
        this.listener = certifiedlisteners
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_certified_dialog
    }

    override fun initView() {
        //设置监听
        val clickListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.ivCancel, R.id.tvSkip -> {
                        listener?.onCancel()
                        dismiss()
                    }
                    R.id.tvCertified -> {
                        val etName = requireView().findViewById<EditText>(R.id.etName)
                        // Both fields are checked only for emptiness, name first; the first empty
                        // one shows its hint toast and stops the submit, and whitespace-only input
                        // passes.
                        if (TextUtils.isEmpty(etName.text.toString())) {
                            ToastUtils.showToast(StringHelper.getResourceString(R.string.input_certified_name))
                            return
                        }

                        val etCardNum = requireView().findViewById<EditText>(R.id.etCardNum)
                        if (TextUtils.isEmpty(etCardNum.text.toString())) {
                            ToastUtils.showToast(StringHelper.getResourceString(R.string.input_certified_card))
                            return
                        }
                        // The outcome arrives later through onCertifiedSuccess or onError2; the
                        // dialog stays open in between.
                        presenter?.submitCertification(UserConnetCardRequest(etName.text.toString(), etCardNum.text.toString()))
                    }
                }
            }
        }
        this.requireView().findViewById<ImageView>(R.id.ivCancel).setOnClickListener(clickListener)
        this.requireView().findViewById<StrokeTextView>(R.id.tvCertified).setOnClickListener(clickListener)
        this.requireView().findViewById<TextView>(R.id.tvSkip).setOnClickListener(clickListener)

        //处理文字
        val spanStr = StringHelper.getResourceString(R.string.certified_tip)
        // The spans use fixed character offsets 0 to 6 and 32 to 54 into the certified_tip string,
        // so that string must be at least 54 characters long or setSpan throws; each range gets a
        // 14dp size, bold style and the same color.
        val spanStrBuilder = SpannableStringBuilder(spanStr)
        spanStrBuilder.setSpan(AbsoluteSizeSpan(DisplayUtils.dp2px(safeContext, 14f)), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spanStrBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStrBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#1A1A1A")), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        spanStrBuilder.setSpan(AbsoluteSizeSpan(DisplayUtils.dp2px(safeContext, 14f)), 32, 54, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spanStrBuilder.setSpan(StyleSpan(Typeface.BOLD), 32, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStrBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#1A1A1A")), 32, 54, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        this.requireView().findViewById<TextView>(R.id.tvTip).text = spanStrBuilder


    }

    override fun loadData() {
        UserCertifiedPresenter(this)

        val isResponse = arguments?.getBoolean("isResponse") ?: false
        val isLoginPath = arguments?.getBoolean("isLoginPath") ?: false
        // The stored countdown is lowered only when isResponse is false and only while it is
        // positive, so it never goes below zero: 3 becomes 2, and 0 stays 0.
        if (!isResponse) {
            val dialogTime = UserPreferences.getInstance().getCertifiedDialogTime()
            if (dialogTime > 0) {
                UserPreferences.getInstance().setCertifiedDialogTime(dialogTime - 1)
            }
        }

        // The skip preference wins over isLoginPath: with skip on, both controls show; otherwise
        // the login path shows only the cross; otherwise neither shows, and INVISIBLE rather than
        // GONE keeps their layout space.
        if (UserPreferences.getInstance().isCertifiedDialogSkip()) {
            this.requireView().findViewById<ImageView>(R.id.ivCancel).visibility = View.VISIBLE
            this.requireView().findViewById<TextView>(R.id.tvSkip).visibility = View.VISIBLE
        } else if (isLoginPath) {
            this.requireView().findViewById<ImageView>(R.id.ivCancel).visibility = View.VISIBLE
            this.requireView().findViewById<TextView>(R.id.tvSkip).visibility = View.INVISIBLE
        } else {
            this.requireView().findViewById<ImageView>(R.id.ivCancel).visibility = View.INVISIBLE
            this.requireView().findViewById<TextView>(R.id.tvSkip).visibility = View.INVISIBLE
        }

    }


    /**
     * Returns null until onSuccess2 has stored the presenter.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onSuccess2(presenter: CertifiedPresenter) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    /**
     * Preferences are written before the listener runs, so onSuccess already sees the user as
     * certified and adult.
     */
    override fun onCertifiedSuccess() {
        UserPreferences.getInstance().setCertified(1)
        UserPreferences.getInstance().setUserAdult(true)
        UserPreferences.getInstance().setUnnamedFlag(false)
        ToastUtils.showToast(StringHelper.getResourceString(R.string.certified_success))
        listener?.onSuccess()
        dismiss()
    }
}
