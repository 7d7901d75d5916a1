/*
 * Shows a full-screen dialog that hosts one MyPlayBookFragment in flContainer, optionally above a
 * horizontal strip of characters. newInstance stores type and roomId. setCharacters and isLocked
 * must be set before initData runs, because initData reads them to build the strip and the first
 * page. Tapping a different character replaces the page with a new one for that character's id.
 * Dismissing the dialog removes its child fragments.
 */
package com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.readdialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.FragmentUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.device.FringeUtil
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.gameread.MyPlayBookFragment
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.adapter.HorPlayersAdapter
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.hostreadplaybook.PlaybookCharacterBean
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.fragment_my_playbook_v2.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class ReadDialog : BaseAllowStateLossDialogFragment() {

    /**
     * Read only when a page is built in loadPlaybook, so a change takes effect at the next reload.
     */
    var isLocked = false
    /**
     * Passed to each new page. It is set to the first character's id in initData and changes on
     * each character tap.
     */
    private var selectedId = ""
    private var showPlayers = false
    var playerId = ""
    private var isReadOnly: Boolean = false

    private var characterBeans: List<PlaybookCharacterBean>? = null

    companion object Factory {
        /**
         * loadPlaybook reads these arguments back and falls back to type 1 when they are missing.
         */
        fun newInstance(type: Int, roomId: String): ReadDialog {
            val bundle = Bundle().apply {
                putString("roomId", roomId)
                putInt("type", type)
            }
            return ReadDialog().apply { arguments = bundle }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun getLayoutId() = R.layout.fragment_my_playbook_v2

    override fun bindViews(view: View) {}

    override fun initData() {
        // Only when FringeUtil reports a non-fringe screen, the player strip gets 30dp of extra
        // top padding on top of its existing padding.
        if (!FringeUtil.isFringeScreen(activity)) {
            rvPlayers.setPadding(rvPlayers.paddingLeft, rvPlayers.paddingTop + DisplayUtils.dp2px(activity, 30f), rvPlayers.paddingRight, rvPlayers.paddingBottom)
        }
        // The first character is preselected before the first load, so the first page shows it. A
        // null or empty list leaves selectedId unchanged.
        if (showPlayers) {
            setupPlayers()
            characterBeans?.let { if (it.isNotEmpty()) selectedId = it[0].id }
        }
        loadPlaybook()
    }

    override fun onStart() {
        // If super.onStart throws, the error is reported and the dialog is dismissed. The window
        // setup below still runs through safe calls.
        try {
            super.onStart()
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
            dismiss()
        }

        val dialog = dialog
        val window = dialog?.window
        val params = window?.attributes
        // Both sizes are set to MATCH_PARENT and the content is laid out behind a translucent
        // status bar. The attributes are assigned back at the end so the size change applies.
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.attributes = params
    }

    /**
     * The dialog has no presenter of its own.
     */
    override fun getPresenter(): VoidCallback? {
        return null
    }

    /**
     * The list is stored only when showPlayers is true. With false, initData skips the strip, so
     * any list stored earlier is not used.
     */
    fun setCharacters(showPlayers: Boolean, characterBeans: List<PlaybookCharacterBean>) {
        this.showPlayers = showPlayers
        if (showPlayers) {
            this.characterBeans = characterBeans
        }
    }

    private fun setupPlayers() {
        rvPlayers.visibility = View.VISIBLE
        rvPlayers.layoutManager = LinearLayoutManager(safeContext, LinearLayoutManager.HORIZONTAL, false)
        OverScrollDecoratorHelper.setUpOverScroll(rvPlayers, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
        // The adapter is built with the stored list, -1 and the yellow_v2 color.
        val horPlayersAdapter = HorPlayersAdapter(characterBeans, -1, App.getAppContext().resources.getColor(R.color.yellow_v2))
        rvPlayers.adapter = horPlayersAdapter
        horPlayersAdapter.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val oldPosition = horPlayersAdapter.selectedPosition
                // Tapping the selected position does nothing. Example: with position 0 selected,
                // tapping 2 redraws rows 2 and 0, sets selectedId to row 2's id and reloads the
                // page.
                if (oldPosition != position) {
                    horPlayersAdapter.selectedPosition = position
                    horPlayersAdapter.notifyItemChanged(position)
                    horPlayersAdapter.notifyItemChanged(oldPosition)
                    selectedId = horPlayersAdapter.getItem(position)?.id!!
                    loadPlaybook()
                }
            }
        })
    }

    private fun loadPlaybook() {
        // Removing all child fragments first keeps exactly one page in flContainer after each
        // load.
        FragmentUtils.removeAll(childFragmentManager)
        FragmentUtils.add(childFragmentManager, MyPlayBookFragment.newInstance(arguments?.getInt("type") ?: 1, arguments?.getString("roomId") ?: "", selectedId).apply {
            // The page receives story mode when players are shown, the lock and read-only flags,
            // and a listener that dismisses the whole dialog.
            setStoryMode(showPlayers)
            setAnswerState(isLocked, isReadOnly)
            setReadDialog(object : DismissListener {
                override fun onDismissed() {
                    dismiss()
                }
            })
        }, R.id.flContainer)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clears the hosted page so nothing stays attached after the dialog closes.
        FragmentUtils.removeAll(childFragmentManager)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
