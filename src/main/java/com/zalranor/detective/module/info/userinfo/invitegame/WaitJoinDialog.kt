/*
 * Shows a dialog that cannot be cancelled, for one playbook, with quick-start rooms in a
 * horizontal list and Cancel and Watch buttons. loadData creates the presenter, reads the playbook
 * id from the arguments set by newInstance, sets up the layout and requests quick-start rooms.
 * Tapping a room starts joinRoom, and the presenter's callbacks then open the room's prepare
 * screen, the playbook page or a newly created game. Each of those exits, onError2 and Cancel call
 * the listener's onCancel before dismissing, while Watch calls onWatch instead.
 */
package com.zalranor.detective.module.info.userinfo.invitegame

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.EnterRoomBean
import com.zalranor.detective.model.source.response.GameCreateResponse
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.QuickStartResponse
import com.zalranor.detective.model.source.response.RoomDetailResponse
import com.zalranor.detective.model.source.response.RoomJoinResponse
import com.zalranor.detective.module.game.prepare.PrepareEnterActivity
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity
import com.zalranor.detective.utils.RoomEnterUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class WaitJoinDialog : BaseKTDialogFragment(), InviteGameContract.View2 {

    /**
     * Stays empty until loadData reads the argument, and is also the fallback when the argument is
     * missing.
     */
    private var playbookId = ""

    /**
     * Null until InviteGamePresenter's constructor calls onSuccess2; every use goes through ?., so
     * calls made before then are skipped.
     */
    private var presenter: InviteGameContract.Presenter? = null

    private var listener: WaitJoinCallback? = null

    companion object {
        /**
         * The id travels in the arguments Bundle under the same key that loadData reads.
         */
        fun newInstance(playbookId: String): WaitJoinDialog {
            val fragment = WaitJoinDialog()
            val args = Bundle()
            args.putString("playbookId", playbookId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_invite_game_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_dialog)
    }

    /**
     * Back press and outside taps cannot close the dialog, so the buttons and the presenter
     * callbacks are the only ways out. Width is fixed at 286dp and height wraps content; dialog!!
     * asserts the dialog exists by onStart.
     */
    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        setWindowStyle(dialog!!.window, DisplayUtils.dp2px(safeContext, 286f), ViewGroup.LayoutParams.WRAP_CONTENT, true)
    }

    fun setListener(listener: WaitJoinCallback?) {
        this.listener = listener
    }

    fun getListener(): WaitJoinCallback? {
        return listener
    }

    override fun loadData() {
        // The presenter's constructor calls onSuccess2 on this view, so the presenter field is
        // filled before quickStart runs at the end of this method.
        InviteGamePresenter(this)
        playbookId = arguments?.getString("playbookId") ?: ""

        val rvMoreRooms = requireView().findViewById<RecyclerView>(R.id.rvMoreRooms)
        rvMoreRooms.layoutManager = LinearLayoutManager(safeContext, LinearLayoutManager.HORIZONTAL, false)
        // Keeps the parent container visible and hides the share tips, game info, enter button and
        // room note, which this wait-join mode does not use.
        requireView().findViewById<LinearLayout>(R.id.llParent).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvShareTips).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llGameInfo).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvEnter).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvRoomNote).visibility = View.GONE

        // tvGameClosed is reused to show the watcher tip text at 13sp.
        val tvGameClosed = requireView().findViewById<TextView>(R.id.tvGameClosed)
        tvGameClosed.visibility = View.VISIBLE
        tvGameClosed.textSize = 13f
        tvGameClosed.setText(R.string.watcher_tips_when_game_running)

        rvMoreRooms.visibility = View.VISIBLE
        OverScrollDecoratorHelper.setUpOverScroll(rvMoreRooms, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)

        requireView().findViewById<TextView>(R.id.tvMoreTitle).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llWaitJoin).visibility = View.VISIBLE
        // Both buttons notify the listener first and dismiss afterwards, so the listener runs
        // while the dialog is still showing.
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                listener?.onCancel()
                dismiss()
            }
        })
        requireView().findViewById<TextView>(R.id.tvWatch).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                listener?.onWatch()
                dismiss()
            }

        })

        // The first argument is a fixed literal passed to the presenter; results arrive in
        // showQuickStartRooms.
        presenter?.quickStart("uri", playbookId)


    }

    /**
     * Returns the presenter through its VoidCallback supertype, which declares the dispose that
     * the presenter uses to cancel its requests.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onSuccess2(presenter: InviteGameContract.Presenter) {
        this.presenter = presenter
    }

    override fun showPlaybookDetail(response: PlayBookDetailResponse) {
    }

    /**
     * Does nothing unless the fragment is still added, since the call comes from an asynchronous
     * response on the 402 path and may arrive after the dialog has gone.
     */
    override fun openPlaybookDetail(playbook_id: String) {
        if (isAdded) {
            listener?.onCancel()
            startActivity(PlayBookDetailActivity.createIntentWithBuyType(safeContext, playbook_id, 1))
            dismiss()
        }
    }

    /**
     * Forwards to the presenter, which fetches the playbook detail and then creates the room.
     */
    override fun createGame(playbookId: String) {
        presenter?.createGame(playbookId)
    }

    /**
     * A new adapter is built for each response and bound to rvMoreRooms; its click listener holds
     * both the adapter and this dialog so a tap can reach the presenter.
     */
    override fun showQuickStartRooms(quickStartResponse: QuickStartResponse) {
        val adapter = MoreRoomAdapter(quickStartResponse.items)
        adapter.onItemClickListener = MoreRoomClickListener(adapter, this)
        adapter.bindToRecyclerView(requireView().findViewById(R.id.rvMoreRooms))
    }

    /**
     * Turns the join response into an EnterRoomBean, with playbook_id converted to a string and
     * the image left empty, then notifies the listener and opens the prepare screen before
     * dismissing.
     */
    override fun showRoomJoined(response: RoomJoinResponse) {
        val enterBean = EnterRoomBean()
        enterBean.roomTitle = response.title
        enterBean.playbook_id = response.playbook_id.toString()
        enterBean.playbookImg = ""
        enterBean.roomId = response.id
        enterBean.handleErrorCode = true
        listener?.onCancel()
        startActivity(PrepareEnterActivity.newIntent(context, enterBean))
        dismiss()
    }

    /**
     * Shows the error message as a toast, then closes the dialog the same way Cancel does.
     */
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
        listener?.onCancel()
        dismiss()
    }

    override fun showRoomDetail(response: RoomDetailResponse) {

    }

    /**
     * game_id is passed to buildEnterRoomBean as a string, together with the playbook id, name and
     * image that the presenter took from the playbook detail.
     */
    override fun showGameCreated(response: GameCreateResponse, playBookId: String, playbookName: String, playbookImage: String) {
        listener?.onCancel()
        val enterRoomBean = RoomEnterUtils.buildEnterRoomBean(
            playBookId, response.game_id.toString(),
            "", playbookName, playbookImage
        )
        startActivity(PrepareEnterActivity.newIntent(context, enterRoomBean))
        dismiss()
    }

    /**
     * Nested inside the dialog, so it can read the dialog's private presenter field.
     */
    private class MoreRoomClickListener(private val rooms: MoreRoomAdapter, private val dialog: WaitJoinDialog) :
        OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
            // Ignores positions at or beyond itemCount; an in-range item is asserted non-null and
            // its id goes to joinRoom as the playbookId parameter, which the presenter also reuses
            // for the purchase check after a 402.
            if (position < rooms.itemCount) {
                dialog.presenter?.joinRoom(rooms.getItem(position)!!.id)
            }
        }
    }
}
