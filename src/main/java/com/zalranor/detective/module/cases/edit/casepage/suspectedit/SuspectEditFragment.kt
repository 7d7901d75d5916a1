/*
 * Shows a bottom dialog for adding or editing one suspect's name and description. newInstance puts
 * an index and the suspect into the arguments only when both are given. loadData reads them back,
 * fills the fields and picks the edit or add title. Save checks both fields, passes a new
 * CaseSuspect and the index to the callback, then closes the dialog. The host sets callback after
 * newInstance; if it is null, the result is simply dropped.
 */
package com.zalranor.detective.module.cases.edit.casepage.suspectedit

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.CaseSuspect
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

class SuspectEditFragment : BaseKTDialogFragment() {

    var callback: SuspectEditCallback? = null
    /**
     * Stays null in add mode, which the host treats as an append.
     */
    private var index: Int? = null
    private var caseSuspect: CaseSuspect? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the common_popup style with no title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup)
    }


    /**
     * Sizing is done here, where the dialog's window can be reached.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // Full width, with a height of the screen less 122 dp. For example, a 2400 px screen at
        // density 3 gives 2400 − 366 = 2034 px.
        setWindowStyle(
            dialog?.window,
            ViewGroup.LayoutParams.MATCH_PARENT,
            (DisplayUtils.getScreenHeight(safeContext) - DisplayUtils.dp2px(
                safeContext,
                122f
            )).toInt(),
            true
        )
    }

    override fun loadData() {
        // If callback is not set yet, the title keeps its default font.
        callback?.getFontApplier()?.applyTypeface(requireView().findViewById<TextView>(R.id.tvTitle))
        caseSuspect = arguments?.getParcelable("caseSuspect")
        requireView().findViewById<EditText>(R.id.etSuspectName).apply {
            // Caps the name at 10 characters and the description at 200 while the user types.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        }
        requireView().findViewById<EditText>(R.id.etSuspectDes).apply {
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
        }
        caseSuspect?.let {
            // The index is read only when a suspect was passed. newInstance stores both together,
            // so the 0 default is not reached through it.
            index = arguments?.getInt("idx", 0)
            requireView().findViewById<EditText>(R.id.etSuspectName).setText(it.name)
            requireView().findViewById<EditText>(R.id.etSuspectDes).setText(it.content)
            requireView().findViewById<TextView>(R.id.tvTitle).text =
                StringHelper.getResourceString(R.string.edit_criminal_suspect)
        } ?: kotlin.run {
            requireView().findViewById<TextView>(R.id.tvTitle).text =
                StringHelper.getResourceString(R.string.add_criminal_suspect)
        }

        requireView().findViewById<TextView>(R.id.tvSave)
            .setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    val suspectName =
                        requireView().findViewById<EditText>(R.id.etSuspectName).text.toString()
                    val suspectDescription =
                        requireView().findViewById<EditText>(R.id.etSuspectDes).text.toString()
                    // Both fields must be non-empty. The first empty one shows its prompt and
                    // keeps the dialog open. A string of only spaces counts as filled.
                    if (TextUtils.isEmpty(suspectName)) {
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.please_input_suspect_name))
                        return
                    }
                    if (TextUtils.isEmpty(suspectDescription)) {
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.please_input_suspect_dec))
                        return
                    }
                    // A new CaseSuspect is built instead of changing the passed one. The
                    // description goes in as the first constructor argument and the name as the
                    // second.
                    callback?.onSuspectResult(index, CaseSuspect(suspectDescription, suspectName))

                    // The dialog closes only after the callback has returned.
                    dismiss()
                }

            })
        requireView().findViewById<TextView>(R.id.tvCancel)
            .setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    dismiss()
                }

            })
    }

    override fun getLayoutId() = R.layout.fragment_case_suspect_edit

    override fun getPresenter(): VoidCallback? = null

    companion object {

        fun newInstance(selectIndex: Int?, suspect: CaseSuspect?): SuspectEditFragment {
            val fragment = SuspectEditFragment()
            // If either value is null, no arguments are set at all, so loadData takes the add
            // path.
            if (selectIndex != null && suspect != null) {
                val args = Bundle().apply {
                    putInt("idx", selectIndex)
                    putParcelable("caseSuspect", suspect)
                }
                fragment.arguments = args
            }
            return fragment
        }
    }
}
