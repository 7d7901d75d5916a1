/*
 * A bottom-anchored dialog with one text field that serves four modes chosen by the "type"
 * argument: nickname checking (1), code redemption (2), and two priced messages of up to 30
 * characters (3 and 4). loadData creates a CheckPresenter, which hands itself back through
 * onSuccess2. It then reads the type and sets the title, hint, filters and submit button for that
 * mode. In mode 1 a debounced runnable asks the presenter to check the text, and the result comes
 * back through showNameTips. Modes 1, 3 and 4 give the text to listener and close, while mode 2
 * closes only when showSuccess is called.
 */
package com.zalranor.detective.module.info.inputlayout

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.KeyboardUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.PropCodeBean
import com.zalranor.detective.module.info.bigvip.vippage.BigVipPageActivity
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_name_check.*

/**
 * 昵称检测弹窗
 */
class EditCheckFragment : BaseKTDialogFragment(), Contract.View2 {


    // This stays null until CheckPresenter's constructor calls onSuccess2, and every use goes
    // through ?., so a call made before loadData does nothing.
    private var presenter: Contract.Presenter? = null
    // It reads the text when it runs, not when it is posted, so the latest input is checked. The
    // null and isAdded checks cover a delayed run that arrives after the view or fragment is gone.
    private val checkRunnable = Runnable {
        if (etContent != null && isAdded) {
            presenter?.checkNickname(etContent.text.toString())
        }
    }

    // Defaults to 1 and is replaced from the arguments in loadData.
    var type = 1
        private set

    companion object Factory {

        /**
         * With a null extraCode no "extraCode" key is stored, so modes 3 and 4 fall back to a
         * price of 10.
         */
        fun createWithType(type: Int) = create(type, null)

        /**
         *
         * @param type Int 类型：1 昵称，2 兑换码，3 弹幕，4 婚礼祝福
         * @param extraCode Int? 价格
         * @return EditCheckFragment
         */
        fun create(type: Int, extraCode: Int?): EditCheckFragment {
            // extraCode is stored only when it is not null. For example, create(3, 0) shows the
            // free label, while create(3, null) shows a price of 10.
            return EditCheckFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    if (extraCode != null) {
                        putInt("extraCode", extraCode)
                    }
                }
            }
        }
    }


    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onSuccess2(t: Contract.Presenter?) {
        presenter = t
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_name_check
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        // The !! throws if the dialog has no window.
        window!!.attributes.gravity = Gravity.BOTTOM
        setWindowStyle(dialog?.window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
    }

    override fun showNameTips(hideTip: Boolean, string: String) {
        // When hideTip is true the tip is cleared whatever string is passed.
        if (hideTip) {
            tvNameTips.text = ""
        } else {
            tvNameTips.text = string
        }
    }

    override fun loadData() {
        // The result is not kept here. The presenter reaches this fragment through onSuccess2
        // during construction, so it is set before any listener below can fire.
        CheckPresenter(this)

        // With no arguments, type stays at 1.
        arguments?.let {
            type = it.getInt("type", 1)
        }
        // Posting defers the keyboard and focus until the field has been attached.
        etContent.post {
            KeyboardUtils.showSoftInput(etContent)
            etContent.requestFocus()
        }
        // Set for mode 2 and unknown types, which skips the text watcher. In mode 2 the submit
        // button therefore stays enabled even when the field is empty.
        var needReturn = false
        when (type) {
            1 ->{
                tvTitle.text = StringHelper.getResourceString(R.string.enter_nickname)
                etContent.hint = StringHelper.getResourceString(R.string.Please_enter_nicename)
            }
            2 -> {
                needReturn = true

                tvTitle.text = StringHelper.getResourceString(R.string.redeem_code)
                etContent.hint = StringHelper.getResourceString(R.string.Please_enter_code)
                etContent.inputType = InputType.TYPE_CLASS_TEXT
                tvSubmit.setTextColor(Color.BLACK)
                tvSubmit.isEnabled = true
            }
            3 -> {
                ivBarrageEntrence.visibility = View.VISIBLE
                llTitle.visibility = View.VISIBLE
                val vipDrawable = getSafeContext().getDrawable(R.drawable.ic_big_vip2)
                // size is the pixel count of 1 dp, so the icon is 17 by 10 dp; at a density of 3
                // that is 51 by 30 px.
                val size = DisplayUtils.dp2px(getSafeContext(), 1f)
                vipDrawable?.run {
                    setBounds(0, 0, 17*size, 10*size)
                }
                tvTitle.setCompoundDrawables(vipDrawable, null, null, null)
                tvTitle.text = StringHelper.getResourceString(R.string.big_vip_privilege_txt_des)
                tvTitle.textSize = 11f
                tvTitle.setTextColor(Color.parseColor("#F7D8AA"))
                llTitle.setOnClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View?) {
                        startActivity(BigVipPageActivity.launcher.createIntent(getSafeContext(),"剧本杀游戏_发送弹幕"))
                    }
                })
                etContent.hint = StringHelper.getResourceString(R.string.Say_something)
                etContent.filters = arrayOf(InputFilter.LengthFilter(30))
                etContent.inputType = InputType.TYPE_CLASS_TEXT
                // A missing key falls back to a price of 10.
                setPriceText(arguments?.getInt("extraCode", 10) ?: 10)
                // Mode 3 starts with submit disabled until text is typed, whereas mode 4 enables
                // it even while the field is empty.
                tvSubmit.isEnabled = false
            }
            4 -> {
                llTitle.visibility = View.VISIBLE
                tvTitle.text = StringHelper.getResourceString(R.string.Sending_Wedding_Blessings)
                etContent.hint = StringHelper.getResourceString(R.string.Please_send_your_wishes)
                etContent.filters = arrayOf(InputFilter.LengthFilter(30))
                setPriceText(arguments?.getInt("extraCode", 10) ?: 10)
                tvSubmit.isEnabled = true
            }
            else -> {
                needReturn = true
            }
        }
        if (!needReturn) {
            etContent.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    val content = editable.toString()
                    // Emptying the field cancels any pending nickname check and disables submit.
                    if (TextUtils.isEmpty(content)) {
                        etContent.removeCallbacks(checkRunnable)
                        tvNameTips.text = ""
                        tvSubmit.isEnabled = false
                        tvSubmit.setTextColor(Color.parseColor("#000000"))
                    } else {
                        if (type == 1) {
                            // Removing the pending runnable and posting it again gives a debounce:
                            // typing "abc" with gaps under 500 ms starts one check, for "abc".
                            etContent.removeCallbacks(checkRunnable)
                            etContent.postDelayed(checkRunnable, 500)
                        } else if (type == 3 || type == 4) {
                            // The LengthFilter keeps the length at or below 30, so this tip shows
                            // exactly when the limit is reached.
                            if (editable.toString().length >= 30) {
                                tvNameTips.text = StringHelper.getResourceString(R.string.thirty_words_at_most)
                            } else {
                                tvNameTips.text = ""
                            }
                        }
                        tvSubmit.setTextColor(Color.BLACK)
                        tvSubmit.isEnabled = true
                    }
                }

                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
        }

        tvSubmit.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // In modes 1, 3 and 4 the text goes to listener, if one is set, and the dialog
                // closes at once without waiting for any nickname result.
                when (type) {
                    1, 3, 4 -> {
                        listener?.onInputSubmitted(etContent.text.toString())
                        dismiss()
                    }

                    // The dialog stays open here; showSuccess closes it once the presenter reports
                    // success.
                    2 -> {
                        val propCode = PropCodeBean()
                        propCode.code = etContent.text.toString()
                        presenter?.submitPropCode(propCode)
                    }
                    else -> {
                        dismiss()
                    }
                }
            }
        })
    }

    private fun setPriceText(price: Int) {
        // A price of 0 shows only the free label and leaves maxLines unchanged. Any other price
        // builds the label, a diamond icon and the price; for 10 that gives the label, the icon
        // and "10" drawn at 0.88 size.
        val priceSpnnableBuilder = if (price == 0) {
            SpannableStringBuilder(StringHelper.getResourceString(R.string.free))
        } else {
            val spannableBuilder = SpannableStringBuilder(StringHelper.getResourceString(R.string.ensure))
            // When the fragment is not attached, only the label is shown, without the icon or the
            // price.
            if (isAdded) {
                val vipDrawable = getSafeContext().resources.getDrawable(R.drawable.ic_diamond)
                val size = DisplayUtils.dp2px(getSafeContext(), 9f)
                vipDrawable.setBounds(0, 0, size, size)
                val advanceSpan = SpannableString("   ")
                // The image replaces the first two of the three spaces, and the third space stays
                // as a gap before the price.
                advanceSpan.setSpan(ImageSpan(vipDrawable, ImageSpan.ALIGN_BASELINE), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableBuilder.append(advanceSpan)
                val priceSpan = SpannableString("$price")
                priceSpan.setSpan(RelativeSizeSpan(0.88f), 0, priceSpan.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableBuilder.append(priceSpan)
            }
            tvSubmit.maxLines = 2
            spannableBuilder
        }
        tvSubmit.text = priceSpnnableBuilder

    }

    override fun showSuccess() {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.For_successful))
        dismiss()
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        // The keyboard is toggled only while it is visible and before super.onDismiss, so closing
        // the dialog hides it rather than opening it.
        if (activity != null && isAdded && etContent != null && KeyboardUtils.isSoftInputVisible(activity!!))
            KeyboardUtils.toggleSoftInput()
        super.onDismiss(dialogInterface)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The caller sets this; while it is null, submitted text in modes 1, 3 and 4 goes nowhere,
    // though the dialog still closes.
    var listener: InputListener? = null
}
