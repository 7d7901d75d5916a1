/*
 * Shows a room's notes in a dialog pinned to the bottom of the screen, filling its width and all
 * but 96dp of its height. newInstance stores the room uid and the title as arguments. loadData
 * reads them back, adds a NoteListFragment for that uid, sets the title and wires the cancel icon
 * to dismiss.
 */
package com.zalranor.detective.module.game.gaming.notepad.notelist

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.FragmentUtils
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

class NoteListContainer : BaseKTDialogFragment() {
    override fun loadData() {
        requireView().findViewById<ImageView>(R.id.ivCancel).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                dismiss()
            }
        })

        // A missing uid becomes an empty string and is still passed to the fragment.
        val roomUid = arguments?.getString("uid") ?: ""
        // Places the note list into the container
        FragmentUtils.add(childFragmentManager, NoteListFragment.newInstance(roomUid), com.netease.nim.uikit.R.id.flContainer)
        requireView().findViewById<TextView>(R.id.tv_title).text = arguments?.getString("title") ?: ""
    }

    override fun getLayoutId(): Int {
        return R.layout.fragemnt_gaming_note_container
    }

    override fun getPresenter(): VoidCallback? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here so the style is in place when the dialog is created later.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // For example, a 2340px screen at density 3 gives 2340 - 288 = 2052px of height.
        setWindowStyle(dialog?.window, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(safeContext).toInt() - DisplayUtils.dp2px(safeContext, 96f), true)
    }

    companion object {
        fun newInstance(uid: String, title: String): NoteListContainer {
            val noteListContainer = NoteListContainer()
            val bundle = Bundle()
            // These keys must match the ones loadData reads.
            bundle.putString("title", title)
            bundle.putString("uid", uid)
            noteListContainer.arguments = bundle
            return noteListContainer
        }
    }
}
