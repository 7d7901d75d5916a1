/*
 * Shows the end-of-game dialog with a result image, two titles and two three-column player grids.
 * setResultData must be called before loadData runs, or loadData returns after creating the
 * presenter and the dialog stays empty. loadData builds both grids empty and asks the presenter
 * for each list's follow status. The presenter answers through showPlayers, which fills the grid
 * chosen by isLandlord. Tapping add-friend calls followUser, and a successful response comes back
 * through hideAddFriendButton for the same position and grid.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wdgame.wdgameresult

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.signalbean.IdxUserBean
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener

class WDGameResultFragment : BaseKTDialogFragment(), WDGameResultContract.View2 {

    private var wdAdapter: PlayerAdapter? = null
    private var normalAdapter: PlayerAdapter? = null
    private var presenter: WDGameResultContract.Presenter? = null

    private var resultData: GameResultData? = null

    companion object FragmentFactory {
        fun createInstance(): WDGameResultFragment {
            return WDGameResultFragment()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // setStyle only takes effect if called before the dialog is created, which is why it is
        // done here.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }


    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        // The window is fixed at 275dp converted to pixels, and its height wraps the content. This
        // is applied in onStart, once the dialog and its window exist.
        setWindowStyle(dialog!!.window, DisplayUtils.dp2px(safeContext, 275f), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_wd_game_result
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setResultData(data: GameResultData) {
        resultData = data
    }

    override fun loadData() {
        // The presenter's init calls setPresenter, which stores it in the presenter field. It must
        // therefore be built before the loadFollowStatus calls below.
        WDGameResultPresenter(this)
        val data = resultData ?: return
        // A result of 0 shows the normal-side win image, and any other value shows the wd-side
        // one.
        requireView().findViewById<ImageView>(R.id.ivResult).setImageResource(if (data.getResult() == 0) R.drawable.img_living_normal_win else R.drawable.img_living_wd_win)
        requireView().findViewById<TextView>(R.id.tvWd).text = data.getWinTitle()
        requireView().findViewById<TextView>(R.id.tvNormal).text = data.getNormalTitle()
        // Both grids start empty and are filled only when showPlayers delivers a list. The wd grid
        // is created with isLandlord true, so its cells show the wd tag.
        wdAdapter = createAdapter(requireView().findViewById<RecyclerView>(R.id.rvWD), arrayListOf(), true)
        normalAdapter = createAdapter(requireView().findViewById<RecyclerView>(R.id.rvNormal), arrayListOf(), false)
        // Winners fill the wd grid and everyone else fills the normal grid. The two requests are
        // independent and may finish in either order.
        presenter?.loadFollowStatus(data.getWinners(), true)
        presenter?.loadFollowStatus(data.getOthers(), false)
    }


    override fun showPlayers(list: List<IdxUserBean>, isLandlord: Boolean) {
        if (isLandlord) {
            wdAdapter?.setNewData(list)
        } else {
            normalAdapter?.setNewData(list)
        }
    }

    override fun hideAddFriendButton(position: Int, isLandlord: Boolean) {
        // The row's bean is marked as followed, so a later rebind of that row keeps the button
        // hidden.
        ToastUtils.showToastResId(R.string.has_followed)
        (if (isLandlord) wdAdapter else normalAdapter)?.apply {
            // The bound row's view is hidden and the bean's hasFollow is set, so a rebind of
            // that row keeps the button hidden.
            getItem(position)?.hasFollow = true
            // getViewByPosition finds nothing when the row is not currently bound, so only the
            // bean flag changes in that case.
            getViewByPosition(position, R.id.ivAddFriend)?.visibility = View.INVISIBLE
        }
    }


    override fun setPresenter(presenter: WDGameResultContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    private fun createAdapter(recyclerView: RecyclerView, players: List<IdxUserBean>, isLandlord: Boolean): PlayerAdapter {
        // Each grid has three columns, and isLandlord maps to mode 1 (wd tag) or mode 0 (normal
        // tag).
        recyclerView.layoutManager = GridLayoutManager(safeContext, 3)
        val adapter = PlayerAdapter(players, if (isLandlord) 1 else 0)
        adapter.bindToRecyclerView(recyclerView)
        // Receives clicks from the name, avatar and add-friend views registered in
        // PlayerAdapter.convertPlayer.
        adapter.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                when (view?.id) {
                    R.id.tvName, R.id.ivAvatar -> {
                        startActivity(UserProfileActivity.createIntent(activity, adapter.getItem(position)!!.user.id))
                    }
                    R.id.ivAddFriend -> {
                        val friendBean = UserFollowBean()
                        friendBean.uid = adapter.getItem(position)!!.user.id
                        friendBean.type = 2
                        // The position and the grid flag travel with the request so the response
                        // can update the right row.
                        presenter?.followUser(friendBean, position, isLandlord)
                    }
                }
            }
        })
        return adapter
    }
}
