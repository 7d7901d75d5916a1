/*
 * Shows a full-window, bottom-gravity dialog where the user writes a note, with a reference block
 * above it that depends on the note type. newInstance stores the note in the arguments, and
 * loadData reads it back, fills the editor and wires the save actions. Creating AddNotePresenter
 * registers it through setPresenter. The save button, the top area and the dismiss callback all
 * lead to submitNote, which reports a create, an edit or a delete to the AddNoteCallback. It then
 * clears that callback, so only the first submission reaches the caller.
 */
package com.zalranor.detective.module.game.gaming.playbook.addnote

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.blankj.utilcode.util.KeyboardUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.EmptyCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.PlaybookNoteCreateBean
import com.zalranor.detective.model.source.bean.PlaybookNoteEditBean
import com.zalranor.detective.model.source.response.PlaybookNoteItem
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_playbook_add_note.*

/**
 * 添加笔记
 */
class AddNoteFragment : BaseKTDialogFragment(), AddNoteContract.View2 {
    private var presenter: AddNoteContract.Presenter? = null
    private var callback: AddNoteCallback? = null
    // True when the note passed in has empty content. It is set in loadData and decides whether
    // submitNote creates a new note or edits the existing one.
    private var isCreate = false

    companion object {
        /**
         * @param editBean 用于编辑的笔记，如果字段为空，就创建
         */
        fun newInstance(editBean: PlaybookNoteItem): AddNoteFragment {
            val args = Bundle()
            val fragment = AddNoteFragment()
            // This key must match the one loadData reads back. Otherwise loadData finds no note
            // and dismisses the dialog.
            args.putParcelable("editBean", editBean)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    fun setCallback(callback: AddNoteCallback?) {
        this.callback = callback
    }

    override fun onStart() {
        super.onStart()
        val win: Window? = dialog?.window
        win?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(false)
        // Makes the dialog fill the window. Together with the earlier call, the panel sits at the
        // bottom, and touches outside it do not close it.
        setWindowStyle(dialog?.window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)

    }

    override fun initView() {
    }

    override fun loadData() {
        // The presenter's init calls setPresenter(this), so constructing it is enough to store it
        // in the field.
        AddNotePresenter(this)

        val editBean = arguments?.getParcelable<PlaybookNoteItem>("editBean")
                ?: return dismiss()

        isCreate = TextUtils.isEmpty(editBean.content)
        etIdea.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(p: CharSequence?, start: Int, before: Int, count: Int) {
                // The edit icon is visible only while the field is empty. It acts as a placeholder
                // and hides as soon as text appears.
                if (TextUtils.isEmpty(etIdea.text)) {
                    ivEdit.visibility = View.VISIBLE
                } else {
                    ivEdit.visibility = View.INVISIBLE
                }
            }
        })

        if (!isCreate) {
            // The text watcher is already attached here, so filling in existing content also hides
            // the edit icon.
            etIdea.setText(editBean.content)
        }

        setDismissCallback(object : EmptyCallback {
            override fun onTrigger() {
                // Any dismissal still submits what was typed. After a save click this second call
                // does nothing, because submitNote has already cleared the callback.
                submitNote(editBean)
            }
        })
        val clickListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                KeyboardUtils.hideSoftInput(etIdea)
                submitNote(editBean)
                dismiss()
            }

        }
        // Limits the note to 100 characters. The filter is added after the initial setText, so it
        // only applies to what the user types afterward.
        etIdea.filters = arrayOf(InputFilter.LengthFilter(100))
        ivSave.setOnClickListener(clickListener)
        vTop.setOnClickListener(clickListener)
        etIdea.requestFocus()
        KeyboardUtils.showSoftInput(etIdea)
        // Type 1 shows the original text as a reference. Type 2 shows a clue with a link icon.
        // Type 3 hides the reference block. Any other type leaves the layout as it is.
        when (editBean.type) {
            1 -> {
                tvReference.text = StringHelper.getResourceString(R.string.origin_refer)
                tvReferenceContent.text = editBean.story_clue_content
            }
            2 -> {
                etIdea.hint = StringHelper.getResourceString(R.string.please_input_idea2)
                tvReference.text = StringHelper.getResourceString(R.string.clue_colon)
                tvReferenceContent.setTextColor(Color.parseColor("#C1C1C1"))
                // The four leading spaces give room for the icon: the span from index 1 to 2 turns
                // the second space into the image, leaving a space on each side of it.
                val str = SpannableString("    ${editBean.story_clue_content}")
                // Falls back to a plain white drawable so the span always has something to draw.
                val drawable: Drawable = (safeContext.getDrawable(R.drawable.ic_clue_note_link)
                        ?: ColorDrawable(Color.WHITE))
                // A square of 11 dp. For example, if dp2px(1f) returns 3 px, the icon is 33 by 33
                // px.
                val width = 11 * DisplayUtils.dp2px(safeContext, 1f)
                drawable.setBounds(0, 0, width, width)
                str.setSpan(ImageSpan(drawable, 2), 1, 2,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tvReferenceContent.text = str
                tvReferenceContent.setBackgroundResource(R.drawable.bg_radius_13_solid_2d2d2d)
            }
            3 -> {
                llRefrence.visibility = View.GONE
            }
        }
    }

    // Outcomes depend on the text and the note. Non-empty text creates a note when isCreate is
    // true and edits the note otherwise. Empty text deletes the note only when its id is above 0.
    // Empty text with an id of 0 or less does nothing. For example, clearing an existing note with
    // id 5 calls onDeleteNote(5).
    private fun submitNote(editBean: PlaybookNoteItem) {
        val content = etIdea.text.toString()
        if (!TextUtils.isEmpty(content) && callback != null) {
            if (isCreate) {
                // The new note keeps the clue id, clue text, start position and length from the
                // note passed in, and the game id comes from PlayBookManager.
                callback?.onCreateNote(PlaybookNoteCreateBean(PlayBookManager.getInstance().gameId, editBean.type, editBean.story_clue_id, editBean.story_clue_content, content, editBean.start_position, editBean.length))
            } else {
                callback?.onEditNote(editBean, PlaybookNoteEditBean(editBean.id, PlayBookManager.getInstance().gameId, content))
            }
            // Cleared so that later calls, such as the one from the dismiss callback, cannot
            // report the same note twice.
            callback = null
        } else if (TextUtils.isEmpty(content) && editBean.id > 0) {
            callback?.onDeleteNote(editBean.id)
            callback = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: AddNoteContract.Presenter?) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_playbook_add_note
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }
}
