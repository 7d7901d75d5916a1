/*
 * Shows a bottom-anchored dialog with two sections: game-mode icons read from the MMKV key
 * quick_join_game_show, and recently joined rooms taken from the local live room cache. loadData
 * creates the presenter, which registers itself through setPresenter, then fills the mode list and
 * asks for details of up to 11 cached room ids. Tapping a mode asks the presenter for quickstart
 * rooms, and onRoomsAvailable opens the first one; tapping a joined room opens it directly. Both
 * paths dismiss the dialog after opening a room, and the dialog also closes itself when neither
 * section has anything to show.
 */
package com.zalranor.detective.module.home.fragments.live.quick

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.alibaba.fastjson.JSONArray
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.utils.RoomNavigator
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_live_quick_join_old.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import java.util.ArrayList

class QuickJoinDialogOld : BaseKTDialogFragment(), QuickJoinContract.View2 {
    private var presenter: QuickJoinContract.Presenter? = null
    override fun getPresenter(): VoidCallback? = presenter
    private var oldAdapter: QuickJoinOldAdapter? = null


    // Set when there are no stored game modes; the quick-join section is then hidden
    private var showQuickJoin = false

    var joinedAdapter: JoinedLiveroomAdapter? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun getLayoutId(): Int = R.layout.fragment_live_quick_join_old


    override fun loadData() {
        // The result is not stored because the constructor calls setPresenter(this), which fills
        // presenter; this must run before any presenter call below.
        QuickJoinPresenter(this)
        oldAdapter = QuickJoinOldAdapter(mutableListOf<String>())
        oldAdapter?.bindToRecyclerView(rvGameMode)
        // Items are numeric strings; only 3 to 6 start a quickstart lookup, and any other id just
        // closes the dialog.
        oldAdapter?.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                    when (adapter.getItem(position).toString().toInt()) {
                        3 -> presenter?.selectGameMode(3)
                        4 -> presenter?.selectGameMode(4)
                        5 -> presenter?.selectGameMode(5)
                        6 -> presenter?.selectGameMode(6)
                        else -> dismiss()
                    }
                }


        // An absent or empty stored value skips the mode list and marks the quick-join section as
        // hidden.
        if (!MMKV.defaultMMKV()?.getString("quick_join_game_show", "").equals("")) {

            val gamesObject = MMKV.defaultMMKV()
                    ?.getString("quick_join_game_show", "")?.let {
                JSONArray.parseArray(it, String::class.java)
            }

            val showGames = oldAdapter?.filterGameModes(gamesObject as ArrayList<String>)
            // If every stored id is unsupported, the filtered list ends up empty and is treated
            // the same as having no stored modes.
            if (showGames.isNullOrEmpty() || showGames.size <= 0) {
                showQuickJoin = true
            } else {
                oldAdapter?.setNewData(showGames)
            }

        } else {
            showQuickJoin = true
        }





        val ids = StringBuilder()
        var count = 0
        // reverse() reorders the list read back from the cache, a new copy each time.
        UserPreferences.getInstance().liveRoomCache.apply {

            if (size > 0) {
                reverse()
                // The labelled run lets return@loop leave forEach entirely once 11 ids are taken;
                // for a cache of [a, b, c] the string becomes "c,b,a".
                run loop@{
                    this.forEach {
                        if (count >= 11) return@loop
                        count++
                        ids.append(it)
                        if (count != size)
                            ids.append(",")
                    }
                }
                presenter?.joinRooms(ids.toString())
            } else {
                // Reported synchronously for an empty cache; this path never touches
                // joinedAdapter, which is only created below.
                onJoinedRoomsLoaded(listOf())
            }
        }
        joinedAdapter = JoinedLiveroomAdapter(ArrayList())
        rvJoinedRooms.apply {
            joinedAdapter?.bindToRecyclerView(this)
            this.setHasFixedSize(true)
            OverScrollDecoratorHelper.setUpOverScroll(this, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
        }
        joinedAdapter?.onItemClickListener =
                object : OnNoDoubleItemClickListener() {
                    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        joinedAdapter?.getItem(position)?.let {
                            // Opens the tapped history room, then closes the dialog.
                            RoomNavigator.openLoadRoomFromLive(it, activity as Activity)
                            dismiss()
                        }
                    }

                }
    }

    override fun onJoinedRoomsLoaded(rooms: List<LiveRoomDetailResponse>) {

        // With no joined rooms and no game modes, the dialog would be blank, so it shows a toast
        // and closes instead.
        if (rooms.isEmpty()) {
            llJoinedHistory.visibility = View.GONE
            if (showQuickJoin) {
                ToastUtils.showToast(StringHelper.getResourceString(R.string.empty_tips))
                dismiss()
            }

        } else {
            // The quick-join section is shown alongside the history only when game modes were
            // found.
            if (showQuickJoin) {
                llQuickJoin.visibility = View.GONE
            } else {
                llQuickJoin.visibility = View.VISIBLE
            }

            llJoinedHistory.visibility = View.VISIBLE
            joinedAdapter?.setNewData(rooms)
        }


    }

    override fun onRoomsAvailable(rooms: List<LiveRoomDetailResponse>) {
        // The result arrives asynchronously; if the fragment is detached by then, there is no
        // activity to navigate from, so it only dismisses.
        if (!isAdded || activity == null) {
            dismiss()
        } else {

            if (rooms.size > 0) {
                // Only the first returned room is opened; an empty result keeps the dialog open
                // and shows a toast.
                RoomNavigator.openLoadRoom(activity as Activity, rooms[0].id.toString(), rooms[0].password, "1")
                dismiss()
            } else {
                ToastUtils.showToast(StringHelper.getResourceString(R.string.not_available_more_room))
            }
        }

    }

    override fun setPresenter(presenter: QuickJoinContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow = dialog?.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        // Pins the dialog to the screen bottom at full width and as tall as its content.
        this.setWindowStyle(dialogWindow, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = QuickJoinDialogOld()
    }

}
