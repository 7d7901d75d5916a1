/*
 * Full-screen dialog that shows a room's clues in a child ClueFragment, optionally above a
 * horizontal strip of characters that switches whose clues appear. loadData reads usesPlayers and
 * characterBeans, so setPlayers and setListener take effect only if called before it runs.
 * loadData then reads the room id from arguments, builds the strip, preselects the first character
 * and shows the fragment. Picking another character swaps in a new fragment, and refreshController
 * forwards to whichever fragment is current.
 */
package com.zalranor.detective.module.game.gaming.clueFragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.FragmentUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.device.FringeUtil
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.module.game.gaming.controller.Refreshable
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.readdialog.DismissListener
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.adapter.HorPlayersAdapter
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.hostreadplaybook.PlaybookCharacterBean
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_clue_dialog.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class ClueDialog : BaseKTDialogFragment() {

    private var listener: OnNoDoubleItemClickListener? = null
    private var clueFragment: ClueFragment? = null
    private var playersAdapter: HorPlayersAdapter? = null
    private var characterBeans: List<PlaybookCharacterBean>? = null
    /**
     * Turns on the character strip and is also passed to each fragment as its collected-only flag.
     */
    private var usesPlayers = false
    /**
     * The current child fragment seen as Refreshable. It is replaced each time showClueFragment
     * builds a new fragment.
     */
    private var controller: Refreshable? = null
    private var roomId: String = ""
    /**
     * Id of the character whose clues are shown. It stays empty when players are off or the list
     * is empty.
     */
    private var selectedId: String = ""

    companion object {
        fun newInstance(roomid: String): ClueDialog {
            val args = Bundle()
            args.putString("roomId", roomid)
            val fragment = ClueDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup)
    }

    /**
     * Stretches the window over the whole screen and lets it draw beneath a translucent status
     * bar. Assigning params back to the window is what applies the new size.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.attributes = params
    }

    override fun initView() {
        // On screens without a notch, adds 30dp of top padding to the strip so it sits below the
        // status bar.
        if (!FringeUtil.isFringeScreen(activity)) {
            rvPlayers.run {
                setPadding(paddingLeft, paddingTop + DisplayUtils.dp2px(activity, 30F), paddingRight, paddingBottom)
            }
        }
    }

    private fun initPlayers() {
        rvPlayers.run {
            visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            OverScrollDecoratorHelper.setUpOverScroll(this, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
            characterBeans?.run {
                // The adapter is built only when a character list was stored. With a null list the
                // strip is shown but stays empty.
                playersAdapter = HorPlayersAdapter(this, -1, this@ClueDialog.resources.getColor(R.color.white))
                adapter = playersAdapter
                playersAdapter?.run {
                    setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                            // Tapping the row that is already selected does nothing. Otherwise
                            // both rows are redrawn, so moving from 0 to 2 refreshes rows 2 and 0,
                            // and the fragment is then rebuilt for the new character.
                            val selectedPosition = playersAdapter!!.selectedPosition
                            if (position != selectedPosition) {
                                playersAdapter!!.selectedPosition = position
                                playersAdapter!!.notifyItemChanged(position)
                                playersAdapter!!.notifyItemChanged(selectedPosition)
                                selectedId = (playersAdapter!!.getItem(position) as PlaybookCharacterBean).id
                                showClueFragment()
                            }
                        }
                    })
                }
            }
        }
    }

    fun setListener(listener: OnNoDoubleItemClickListener?) {
        this.listener = listener
    }

    private fun showClueFragment() {
        // Removes any attached earlier fragment first, so flContainer holds one ClueFragment at a
        // time. Each new fragment gets the current roomId and selectedId, and it becomes the
        // refresh target.
        var cluedFragment = clueFragment
        if (cluedFragment != null && cluedFragment.isAdded) {
            FragmentUtils.remove(cluedFragment)
        }
        cluedFragment = ClueFragment.newInstance(roomId, selectedId)
        clueFragment = cluedFragment
        // When the fragment calls this listener, the whole dialog closes, not just the fragment.
        cluedFragment.setReadDialog(object : DismissListener {
            override fun onDismissed() {
                dismiss()
            }
        })
        cluedFragment.setCollectedOnly(usesPlayers)
        controller = cluedFragment
        // The listener is handed over only when a fragment is built, so calling setListener later
        // reaches only fragments built after that call.
        cluedFragment.setOnClueClickListener(listener)
        FragmentUtils.add(childFragmentManager, cluedFragment, R.id.flContainer)
    }

    fun setPlayers(usesPlayers: Boolean, characterBeans: List<PlaybookCharacterBean>) {
        this.usesPlayers = usesPlayers
        // The list is kept only when usesPlayers is true. Otherwise any list stored earlier stays
        // as it was.
        characterBeans.run {
            if (usesPlayers) {
                this@ClueDialog.characterBeans = this
            }
        }
    }

    fun refreshController() {
        controller?.refresh()
    }

    fun setRoomId(roomid: String) {
        // Writes only into an existing arguments bundle, and the value is read only in loadData,
        // so a call after loadData changes nothing shown.
        arguments?.putString("roomId", roomid)
    }


    override fun loadData() {
        // A missing argument falls back to an empty room id.
        roomId = arguments?.getString("roomId") ?: ""
        if (usesPlayers) {
            initPlayers()
            // Preselects the first character. A null or empty list leaves selectedId empty, and
            // the fragment is still shown.
            selectedId = characterBeans?.run {
                if (isNotEmpty()) {
                    get(0).id
                } else {
                    ""
                }
            } ?: ""
        }
        showClueFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_clue_dialog

    override fun getPresenter(): VoidCallback? = null
}
