/*
 * A bottom-anchored dialog that adds a new case clue or edits an existing one: name, group,
 * description and an optional picture. loadData reads the arguments from newInstance, prefills the
 * fields in edit mode and wires the clicks, and all outside work goes to the host through
 * listener. The picture is kept only in picUrl, and only setPicUrl changes it, whether called by
 * prefill, by the long-press delete or by the host after an upload. Save reads picUrl together
 * with the three text fields.
 */
package com.zalranor.detective.module.cases.edit.casepage.clueedit

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.source.response.CaseClueItem
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_case_clue_edit.*

class ClueEditFragment : BaseKTDialogFragment() {
    // Stays null for a new clue and is passed unchanged to saveClue.
    private var clueIndex: Int? = null
    // The title font is read from it once in loadData, and the click handlers read it at click
    // time; when null, picking and saving reach no one, though Save still dismisses.
    var listener: ClueEditListener? = null
    private var picUrl: String? = null
    private var clueItem: CaseClueItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // Full width; the height is the screen height minus 122dp converted to pixels.
        setWindowStyle(dialog?.window, ViewGroup.LayoutParams.MATCH_PARENT,
                (DisplayUtils.getScreenHeight(safeContext) - DisplayUtils.dp2px(safeContext, 122f)).toInt(), true)
    }

    override fun loadData() {

        val bundle = arguments
        // A bundle exists only when newInstance got all three values, so null here means add mode.
        clueItem = bundle?.getParcelable("clueItem")

        listener?.getTitleStyler()?.applyTypeface(tvTitle)

        // Filters are set before the prefill below, so prefilled text longer than 10, 10 or 200
        // characters is cut to fit.
        etClueName.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        etClueGroup.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        etClueDes.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))

        // idx and group come from the same bundle, which newInstance fills together with clueItem.
        if (clueItem != null) {
            clueIndex = bundle?.getInt("idx")
            etClueName.setText(clueItem?.name)
            etClueGroup.setText(bundle?.getString("group"))
            etClueDes.setText(clueItem?.content)
            setPicUrl(clueItem?.pic_url)
            tvTitle.text = StringHelper.getResourceString(R.string.edit_thread)
        } else {
            tvTitle.text = StringHelper.getResourceString(R.string.add_thread)
        }
        ivCluePic.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                listener?.onPicClick()
            }
        })
        // Only the right button of the confirmation clears the picture.
        ivCluePic.setOnLongClickListener {
            DialogUtils2.showListenerDialog(safeContext, StringHelper.getResourceString(R.string.whether_delete_current_thread_photo), object : DialogButtonListener {
                override fun onRightClick(dialog: Dialog, v: View): Boolean {
                    setPicUrl(null)
                    return false
                }

                override fun onLeftClick(dialog: Dialog, v: View): Boolean {
                    return false
                }

            })
            // Consumes the long press so the click handler does not fire too.
            true
        }

        tvSave.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                val clueName = etClueName.text.toString()
                val clueGroup = etClueGroup.text.toString()
                val clueDes = etClueDes.text.toString()
                // Checks run name, group, then description; the first empty one shows its toast
                // and the dialog stays open, while whitespace-only text passes.
                if (TextUtils.isEmpty(clueName)) {
                    ToastUtils.showToast(StringHelper.getResourceString(R.string.please_write_thread_name))
                    return
                }
                if (TextUtils.isEmpty(clueGroup)) {
                    ToastUtils.showToast(StringHelper.getResourceString(R.string.please_write_thread_grouping))
                    return
                }
                if (TextUtils.isEmpty(clueDes)) {
                    ToastUtils.showToast(StringHelper.getResourceString(R.string.please_write_thread_dev))
                    return
                }
                // Builds a new CaseClueItem from the texts and the current picUrl.
                listener?.saveClue(clueIndex, CaseClueItem(clueDes, clueName, picUrl), clueGroup)
                dismiss()
            }
        })
        tvCancel.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                dismiss()
            }
        })


    }

    // A null or empty url blanks the image and is stored as given; any other url loads with 10dp
    // rounded corners.
    fun setPicUrl(url: String?) {
        picUrl = url
        if (TextUtils.isEmpty(url)) {
            ivCluePic.setImageResource(0)
        } else {

            ImageLoader.loadUrlWithRadius(ivCluePic, url, DisplayUtils.dp2px(safeContext, 10f))
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_case_clue_edit
    }

    override fun getPresenter(): VoidCallback? {
        return null
    }

    companion object {
        /**
         * Arguments are attached only when all three are non-null; any null gives add mode.
         */
        fun newInstance(clueIdx: Int?, group: String?, clueItem: CaseClueItem?): ClueEditFragment {
            val clueEditFragment = ClueEditFragment()
            if (clueItem != null && clueIdx != null && group != null) {
                val bundle = Bundle()
                bundle.putInt("idx", clueIdx)
                bundle.putString("group", group)
                bundle.putParcelable("clueItem", clueItem)
                clueEditFragment.arguments = bundle
            }
            return clueEditFragment
        }
    }

}
