/*
 * Shows a full-screen dialog that cannot be closed by an outside touch or the back key. It offers
 * two buttons: one simply closes the dialog, and the other opens the teen mode status screen and
 * then closes it. The dialog has no presenter, so all of its wiring happens in loadData.
 */
package com.zalranor.detective.module.home.fragments.teenwarn

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.module.info.teenmode.teenstatus.TeenModeStatusActivity
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

class TeenWarnDialog : BaseKTDialogFragment() {
    companion object {
        fun newInstance() = TeenWarnDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        // The window is stretched to fill the screen in both directions.
        setWindowStyle(dialog?.window, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun loadData() {
        // The confirm button's background is applied from code each time loadData runs.
        requireView().findViewById<TextView>(R.id.tvConfirm).background = DrawableUtils.getDrawable(safeContext, R.drawable.bg_radius_23_solid_yellow)
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                dismiss()
            }
        })
        requireView().findViewById<TextView>(R.id.tvStartTeen).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // The activity is started only while the fragment is attached to an activity, but
                // the dialog is dismissed either way.
                activity?.let {
                    startActivity(TeenModeStatusActivity.createIntent(it))
                }
                dismiss()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_teen_warn
    }

    override fun getPresenter(): VoidCallback? {
        // No presenter exists, so null is returned.
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
