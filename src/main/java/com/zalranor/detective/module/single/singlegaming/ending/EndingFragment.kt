/*
 * Presents the game's ending as a dialog. The caller sets ending, and loadData writes its first
 * value into the title and its second into the body, over a blurred backdrop taken from
 * PlayBookManager's summary. loadData also wires four actions: close dismisses, share shows a
 * screenshot hint, comment opens PlaybookCommentActivity for the current playbook, and quit asks
 * for confirmation before finishing the host activity. Each time the dialog starts, onStart
 * applies the slide-down window animation and the base class's window style.
 */
package com.zalranor.detective.module.single.singlegaming.ending

import android.app.Dialog
import android.os.Bundle
import android.view.View

import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.module.playbook.playbookComment.PlaybookCommentActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_single_ending.*

/**
 * 大结局
 */

class EndingFragment : BaseKTDialogFragment() {
    // Must be set before loadData runs. If it stays null, the title and body keep whatever the
    // layout defines.
    var ending: DetectiveMessages.Prop? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_single_ending
    }


    override fun loadData() {
        ivCancenl.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                dismiss()
            }

        })
        ImageLoader.loadBlurUrl(ivRoomBg, PlayBookManager.getInstance().summary, 10, 3)

        ending?.apply {
            tvContent.text = this.second
            tvTitle.text = this.first
        }

        tvShare.setOnClickListener(
                ShareClickListener()
        )
        tvComment.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                startActivity(PlaybookCommentActivity.buildIntent(activity, PlayBookManager.getInstance().userTitle, PlayBookManager.getInstance().content))
            }

        })

        // The left button only returns, so the game keeps running. The right button finishes the
        // hosting activity, so the whole game screen closes, not just this dialog.
        tvQuit.setOnClickListener {
            DialogUtils2.showTwoTextDialog(safeContext, "确认要退出对局吗？",
                    "我再想想",
                    "确认退出", object : DialogButtonListener {
                override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                    return false
                }

                override fun onRightClick(dialog: Dialog, view: View): Boolean {
                    activity?.finish()
                    return false
                }

            })
        }
    }

    override fun getPresenter(): VoidCallback? {
        return null
    }

    companion object Factory {
        fun newInstance(): EndingFragment {
            return EndingFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.setWindowAnimations(R.style.SlideDownAnim)

        setWindowStyle(window)
    }
}
