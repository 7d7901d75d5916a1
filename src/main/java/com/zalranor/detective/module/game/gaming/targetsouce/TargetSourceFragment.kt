/*
 * Dialog fragment that lets the user pick one ability target. setData must come before loadData
 * runs, since loadData reads the stored ids and title once. It builds one radio button per id,
 * with the Long kept in its tag. On submit with nothing checked it shows a toast. Otherwise it
 * sends a map keyed "targetId" to the callback and closes.
 */
package com.zalranor.detective.module.game.gaming.targetsouce

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.MapCallback
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_target_source.*

/**
 * Target picker of an ability: lists the ability's targets, and on submit hands the picked one to
 * the caller as the attributes of its ability request.
 */
class TargetSourceFragment : BaseKTDialogFragment() {
    // An empty default means that without setData the group stays empty and submit only shows the
    // toast.
    private var targets: List<Long> = emptyList()
    private var title: String? = null
    private var onSubmit: MapCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_target_source
    }

    fun setData(targets: List<Long>, title: String?) {
        this.targets = targets
        this.title = title
    }

    fun setOnSubmit(onSubmit: MapCallback) {
        this.onSubmit = onSubmit
    }

    override fun loadData() {
        tvTitle.text = title
        // Clearing first keeps buttons from doubling if loadData runs again.
        rgTargets.removeAllViews()
        for (target in targets) {
            val button = RadioButton(safeContext)
            // RadioGroup tracks the checked button by id. Buttons made in code have none, so each
            // gets a unique one.
            button.id = View.generateViewId()
            button.text = target.toString()
            button.tag = target
            rgTargets.addView(button)
        }
        tvSubmit.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                // With nothing checked the id is View.NO_ID, and the lookup returns null.
                val checked = rgTargets.findViewById<RadioButton>(rgTargets.checkedRadioButtonId)
                if (checked == null) {
                    ToastUtils.showToast("请选择目标")
                    return
                }
                // The id is sent as a decimal string, e.g. 1024L becomes "1024". Without a
                // callback the dialog still closes.
                onSubmit?.onMap(hashMapOf("targetId" to checked.tag.toString()))
                dismiss()
            }
        })
    }

    // No presenter is used, so null is returned.
    override fun getPresenter(): VoidCallback? {
        return null
    }

    companion object {
        @JvmStatic
        fun newInstance(): TargetSourceFragment {
            return TargetSourceFragment()
        }
    }
}
