/*
 * Shows one user's playbook notes for the current game, and lets that user create, edit, delete
 * and share them when they are the signed-in user. loadData builds the presenter, which hands
 * itself back through onSuccess2, then binds the adapter and calls refreshNotes. Each presenter
 * result comes back as showNoteList, updatePlaybookNoteSuccess, removeNote or updateOpenState.
 * Edits and removals are mirrored into PlayBookManager, and noteId, set on each owner load, is the
 * id the open switch reports.
 */
package com.zalranor.detective.module.game.gaming.notepad.notelist

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.IOSSwitchView
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.PlaybookNoteCreateBean
import com.zalranor.detective.model.source.bean.PlaybookNoteDeleteBean
import com.zalranor.detective.model.source.bean.PlaybookNoteEditBean
import com.zalranor.detective.model.source.bean.PlaybookNoteOpenBean
import com.zalranor.detective.model.source.response.PlaybookNoteItem
import com.zalranor.detective.model.source.response.PlaybookNoteRes
import com.zalranor.detective.module.game.gaming.controller.ClueCallback
import com.zalranor.detective.module.game.gaming.controller.GamingControllerHolder
import com.zalranor.detective.module.game.gaming.controller.NoteSelectListener
import com.zalranor.detective.module.game.gaming.controller.TabSelectListener
import com.zalranor.detective.module.game.gaming.playbook.addnote.AddNoteCallback
import com.zalranor.detective.module.game.gaming.playbook.addnote.AddNoteFragment
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import kotlinx.android.synthetic.main.fragment_game_note_list.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class NoteListFragment : BaseKtFragment(), NoteListContract.View2, Reloadable {

    /**
     * True only when the uid argument equals the signed-in user id; it gates every editing control
     * and the open switch.
     */
    private var isOwner = false
    var adapter: NoteListAdapter? = null
        private set

    var playbookController: NoteSelectListener? = null
    var clueController: ClueCallback? = null
    var storyController: TabSelectListener? = null
    /**
     * Id of the whole note list from the last owner load, not of a single note; it stays 0 until
     * showNoteList runs.
     */
    var noteId = 0
        private set
    private var presenter: NoteListContract.Presenter? = null
    private var uid: String = ""

    /**
     * Double-tap state: a second tap on the same row within 500 ms opens the editor, and
     * lastOpenTime blocks a new editor within 800 ms of the last one.
     */
    var lastClickPosition = -1
    var lastClickTime = 1L
    var lastOpenTime = 1L

    companion object {
        fun newInstance(uid: String): NoteListFragment {
            return NoteListFragment().apply {
                val args = Bundle()
                args.putString("uid", uid)
                arguments = args
            }
        }
    }

    override fun initView() {
        OverScrollDecoratorHelper.setUpOverScroll(rvNoteList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // adapter is non-null only after loadData has run, so visibility changes that arrive
        // before the view and presenter exist are skipped.
        if (isVisibleToUser && isAdded && adapter != null) {
            refreshNotes()
        }
    }

    override fun reloadNotes() {
        // Reloads only while the shared guided flag is set; the owner's refreshNotes clears it, so
        // a repeat call without the flag being set again does nothing.
        if (GamingControllerHolder.getInstance().guided) {
            refreshNotes()
        }
    }

    override fun isReady(): Boolean {
        return isAdded && isVisible && adapter != null
    }

    override fun loadData() {
        // The constructor calls onSuccess2, which stores the presenter in this fragment, so the
        // new object is not kept here.
        NoteListPresenter(this)
        uid = arguments?.getString("uid") ?: ""
        isOwner = uid == UserPreferences.getInstance().userId
        adapter = NoteListAdapter().apply {
            bindToRecyclerView(rvNoteList)
        }

        if (isOwner) {
            //监听创建笔记事件，打开创建笔记弹窗
            tvCreateNote.visibility = View.VISIBLE
            tvCreateNote.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    // A blank item with id -1, type 3 and the signed-in user's id is handed to the
                    // dialog for a new note.
                    showAddNoteDialog(PlaybookNoteItem("", -1, 0, 0, "", "",3, UserPreferences.getInstance().userId))
                }
            })
            llController.visibility = View.VISIBLE
            adapter?.setOnItemClickListener { adapter, view, position ->
                if (System.currentTimeMillis() - lastClickTime < 500 && lastClickPosition == position && System.currentTimeMillis() - lastOpenTime > 800) {
                    this@NoteListFragment.adapter?.getItem(position)?.apply {
                        showAddNoteDialog(this)
                        lastOpenTime = System.currentTimeMillis()
                        lastClickTime = 0
                        lastClickPosition = 0
                    }
                } else {
                    lastClickTime = System.currentTimeMillis()
                    lastClickPosition = position
                }
            }
            adapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
                override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    this@NoteListFragment.adapter?.getItem(position)?.apply {
                        // Only the reference area reacts. Type 1 switches to tab 0 and hands the
                        // note to the playbook listener, and type 2 passes its story_clue_id to
                        // the clue listener when one is present; other types do nothing.
                        if (view?.id == R.id.llRefer) {
                            when (type) {
                                1 -> {
                                    storyController?.selectTab(0)
                                    playbookController?.onNoteSelected(this)
                                }
                                2 -> story_clue_id?.let { clueController?.onClueUpdated(it) }
                            }
                        }
                    }
                }

            })
        }
        refreshNotes()

    }

    private fun applyOpenState(isOpen: Boolean) {
        //先移除监听再设置开关状态，避免触发开关回调
        ssvOpen.setOnSwitchStateChangeListener(null)
        ssvOpen.setOn(isOpen, true)
        ssvOpen.setOnSwitchStateChangeListener(object : IOSSwitchView.OnSwitchStateChangeListener {
            override fun onStateSwitched(isOpen: Boolean) {
                // Reports the whole list's state under noteId, so it relies on showNoteList having
                // set noteId first.
                presenter?.updateNoteOpen(PlaybookNoteOpenBean(noteId, if (isOpen) 1 else 0))
            }

        })
    }

    override fun updateOpenState(isOpen: Boolean) {
        // Runs only after the server accepted the toggle, so the switch shows the saved value.
        applyOpenState(isOpen)
    }

    override fun updatePlaybookNoteSuccess(playbooknoteItem: PlaybookNoteItem, isSuccess: Boolean) {
        // A create passes true, so the new note arrives through a full reload; an edit passes
        // false, so only the matching row is patched below.
        if (isSuccess) {
            refreshNotes()
        }
        PlayBookManager.getInstance().putNote(playbooknoteItem)
        // Matches by id and adds the header count because adapter positions include header rows; a
        // freshly created id is not in data yet, so nothing is patched until the reload lands.
        adapter?.data?.forEachIndexed { index, item ->
            if (item.id == playbooknoteItem.id) {
                item.content = playbooknoteItem.content
                adapter?.notifyItemChanged(index + (adapter?.headerLayoutCount ?: 0))
            }
        }

    }


    override fun removeNote(id: Int, typeId: String) {
        // Keys removed through the two fixed type keys leave the visible flag alone; any other
        // key, such as a clue id, sets GamingControllerHolder.visible.
        if (typeId != "android_note" && typeId != "android_clue") {
            GamingControllerHolder.getInstance().visible = true
        }
        PlayBookManager.getInstance().removeNote(typeId, id)
        // If several rows share the id, the last one is removed; -1 means there was no match, and
        // the adapter is left untouched.
        var removePosition = -1
        adapter?.data?.forEachIndexed { index, item ->
            if (item.id == id) {
                removePosition = index
            }
        }
        if (removePosition >= 0) {
            adapter?.remove(removePosition)
        }
    }

    private fun showAddNoteDialog(noteItem: PlaybookNoteItem) {
        val addNoteDialog = AddNoteFragment.newInstance(noteItem)
        addNoteDialog.setCallback(object : AddNoteCallback {
            override fun onDeleteNote(id: Int) {
                // Maps the item's type to the key removeNote later uses: 2 and 3 get fixed keys,
                // and any other type uses its story_clue_id or an empty string.
                val type = when (noteItem.type) {
                    2 -> "android_clue"
                    3 -> "android_note"
                    else -> noteItem.story_clue_id ?: ""
                }
                presenter?.deleteNote(PlaybookNoteDeleteBean(id, PlayBookManager.getInstance().gameId), type)
            }

            override fun onEditNote(playbookNoteItem: PlaybookNoteItem, playbookNoteEditBean: PlaybookNoteEditBean) {
                presenter?.editNote(playbookNoteItem, playbookNoteEditBean)
            }

            override fun onCreateNote(playbookNoteCreateBean: PlaybookNoteCreateBean) {
                presenter?.createNote(playbookNoteCreateBean)
            }
        })
        addNoteDialog.show(childFragmentManager, "addNoteFragment")
    }

    fun refreshNotes() {
        // Only the owner's refresh consumes the guided flag that reloadNotes checks.
        if (isOwner) {
            GamingControllerHolder.getInstance().guided = false
        }
        // Does nothing before loadData has created the presenter.
        presenter?.let {
            it.loadNotes(PlayBookManager.getInstance().gameId, uid)
        }

    }


    override fun showNoteList(playbookNoteRes: PlaybookNoteRes) {
        if (isOwner) {
            // Only the owner takes the list id and switch state; viewing another user's list
            // leaves noteId at its previous value.
            noteId = playbookNoteRes.id
            applyOpenState(playbookNoteRes.is_open == 1)
        }
        // The empty view is built only for an empty result; the diff below then applies the new
        // items against the current rows, so unchanged rows are not rebound.
        if (playbookNoteRes.items.isEmpty()) {
            adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(getHostContext()))
        }
        adapter?.setNewDiffData(PlaybookNoteItemDiff(playbookNoteRes.items))
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onSuccess2(presenter: NoteListContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_game_note_list
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
