/*
 * Popup that shows one playbook note as an enlarged localized prefix followed by the note's
 * content, and reports taps on that text through a PlaybookNoteListener. The content view is built
 * in init, which also captures the text view, so bindNote only works after construction. Each
 * bindNote call replaces both the text and the click handler. Callers place the popup with
 * absolute screen coordinates.
 */
package com.zalranor.detective.module.game.gaming.playbook.pager

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.PlaybookNoteItem
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import razerdp.basepopup.BasePopupWindow

class PlaybookNotePPw(context: Context) : BasePopupWindow(context) {

    /**
     * Assigned during init; it stays null if the layout has no such id, and every use goes through
     * a safe call.
     */
    private var noteTextView: TextView? = null

    /**
     * Read when the click happens, not at bind time, so a listener set after bindNote still
     * receives the tap.
     */
    var listener: PlaybookNoteListener? = null

    init {
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        val contentView = createPopupById(R.layout.ppw_playbook_note)
        noteTextView = contentView.findViewById(R.id.tvIdea)
        return contentView
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        setPopupFadeEnable(false)
        setOutSideTouchable(true)
        setBackground(0)
    }

    /** The popup's content view, set once the popup is built; null before that. */
    fun getAnchorView(): View? = contentView

    /** Shows the popup with its top-left corner at (x, y) on screen. */
    fun showAtLocation(x: Int, y: Int) {
        showPopupWindow(x, y)
    }

    /** Moves an already visible popup to (x, y) on screen. */
    fun updatePosition(x: Int, y: Int) {
        update(x, y)
    }

    fun hide() {
        dismiss()
    }

    fun bindNote(note: PlaybookNoteItem) {
        val sb = SpannableStringBuilder()
        val titlePrefix = SpannableString(
            StringHelper.getResourceString(R.string.idea_colon)
        )
        // The 1.1x size covers only the prefix; INCLUSIVE_EXCLUSIVE keeps the note content
        // appended right after it at normal size.
        titlePrefix.setSpan(
            RelativeSizeSpan(1.1f),
            0,
            titlePrefix.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        sb.append(titlePrefix)
        sb.append(note.content)

        noteTextView?.text = sb

        // The handler captures this note, so a later bindNote installs a new handler for the new
        // note.
        noteTextView?.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                listener?.onNoteClick(note)
            }
        })
    }
}
