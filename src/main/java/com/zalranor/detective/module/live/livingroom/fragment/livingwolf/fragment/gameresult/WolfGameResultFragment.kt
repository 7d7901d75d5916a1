/*
 * Shows the end-of-game dialog of a wolf game: a banner chosen from the result code, a spinning
 * shine for a win, and a three-column grid of players from both groups with seat, role, alive icon
 * and follow button. loadData creates the presenter, which registers itself through onSuccess2,
 * then asks it for follow states. The answer arrives in showPlayers and fills the adapter. A
 * follow tap goes through the presenter and comes back in onFollowChanged.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.gameresult

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.WolfRoleUser
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import kotlinx.android.synthetic.main.fragment_living_wolf_game_result.*

class WolfGameResultFragment : BaseKTDialogFragment(), WolfGameResultContract.WolfGameResultView {
    // Set only by onSuccess2, which the presenter's constructor calls during loadData.
    private var presenter: WolfGameResultContract.WolfGameResultPresenter? = null
    // Must be supplied through setGameResultData before loadData; when null, no grid is built and
    // nothing is requested.
    private var gameResultData: WolfGameResultData? = null
    // Stays null without game data, so showPlayers and onFollowChanged then do nothing.
    private var adapter: EndAdapter? = null

    companion object {
        /**
         * loadData reads the code back from the arguments: 0 and 1 show the two win banners, and
         * any other value shows the game-over banner.
         */
        fun newInstance(result: Int): WolfGameResultFragment {
            val fragment = WolfGameResultFragment()
            val argument = Bundle()
            argument.putInt("result", result)
            fragment.arguments = argument
            return fragment
        }
    }


    override fun loadData() {
        // The instance is not kept here: its init block calls onSuccess2, which fills presenter,
        // so this must run before fetchFollowStates below.
        WolfGameResultPresenterImpl(this)
        // show is true only for results 0 and 1. With no arguments at all, no banner is set and
        // show is false; a missing key inside the arguments reads as 0.
        val show = arguments?.let {
            val result = it.getInt("result", 0)
            when (result) {
                0 -> {//好人阵营获胜
                    ivWinTxt.setImageResource(R.drawable.img_wolf_good_win_game_txt)
                    ivWinner.setImageResource(R.drawable.img_wolf_good_win_game)
                    true
                }
                1 -> {//狼人阵营获胜
                    ivWinTxt.setImageResource(R.drawable.img_wolf_wolf_win_game_txt)
                    ivWinner.setImageResource(R.drawable.img_wolf_wolf_win_game)
                    true
                }
                else -> {//游戏结束
                    ivWinTxt.setImageResource(R.drawable.ic_live_board_game_finish)
                    ivWinner.setImageResource(0)
                    false
                }
            }
        } ?: false
        if (show) {
            flShine.visibility = View.VISIBLE
            // One full turn every 3000 ms at constant speed, repeating without end.
            ObjectAnimator.ofFloat(ivBgShine, "rotation", 0f, 360f).apply {
                duration = 3 * 1000L
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                start()
            }
        } else {
            flShine.visibility = View.INVISIBLE
        }
        val list = mutableListOf<WolfRoleUser>()
        gameResultData?.let {
            val myAccount = UserPreferences.getInstance().userId
            list.addAll(it.getFirstGroup())
            list.addAll(it.getSecondGroup())
            // Asked before the adapter exists: an empty list is answered at once while adapter is
            // still null, so the grid stays empty; a non-empty list comes back through showPlayers
            // when the request completes.
            presenter?.fetchFollowStates(list, false)
            adapter = setupAdapter(rvResult, myAccount, mutableListOf(), false)
        }
        clParent.setOnClickListener {
            dismiss()
        }
        // Empty listeners make the banner and player panel consume their taps, so only taps on the
        // rest of clParent dismiss the dialog.
        ivWinTxt.setOnClickListener {}
        ivWinner.setOnClickListener {}
        llResultPlayers.setOnClickListener {}
    }

    override fun showPlayers(players: MutableList<WolfRoleUser>, followed: Boolean) {
        adapter?.setNewData(players)
    }

    fun setGameResultData(gameResultData: WolfGameResultData?) {
        this.gameResultData = gameResultData
    }

    // The followed argument is captured and handed unchanged to every followUser call made from
    // this grid.
    fun setupAdapter(rv: RecyclerView, myAccount: String, list: MutableList<WolfRoleUser>, followed: Boolean): EndAdapter {
        rv.layoutManager = GridLayoutManager(safeContext, 3)
        val endAdapter = EndAdapter(myAccount,list)
        endAdapter.bindToRecyclerView(rv)
        endAdapter.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // Skips a position past the current data, and taps that arrive after the fragment
                // was detached.
                if (position >= endAdapter.itemCount || !isAdded) return
                val item = endAdapter.getItem(position)
                when (view?.id) {
                    R.id.ivHead, R.id.tvName -> {
                        startActivity(UserProfileActivity.createIntent(activity, item?.user?.id))
                    }
                    // position travels with the request so onFollowChanged can update the tapped
                    // row.
                    R.id.ivAddFriend -> {
                        val bean = UserFollowBean()
                        bean.uid = item?.user?.id
                        bean.type = 2
                        presenter?.followUser(bean, position, followed)
                    }
                    else -> {
                    }
                }
            }
        })
        return endAdapter
    }

    // myAccount is compared with each player's user id to mark the current user's own cell.
    class EndAdapter(private val myAccount:String,data: MutableList<WolfRoleUser>) :
            BaseQuickAdapter<WolfRoleUser, BaseViewHolder>(R.layout.item_wolf_game_result, data) {
        override fun convert(helper: BaseViewHolder, item: WolfRoleUser) {
            bindItem(helper, item)
        }

        protected fun bindItem(helper: BaseViewHolder, item: WolfRoleUser) {
            // Registering these ids routes their taps to the listener set in setupAdapter.
            helper?.addOnClickListener(R.id.ivAddFriend)
            helper?.addOnClickListener(R.id.ivHead)
            helper?.addOnClickListener(R.id.tvName)
            // Comparing with true treats a null hasFollowed as not followed, and the own cell
            // never shows the button. Every branch sets visibility because cells are recycled.
            if (item.hasFollowed == true || item.user.id == myAccount) {
                helper?.setVisible(R.id.ivAddFriend, false)
            } else {
                helper?.setVisible(R.id.ivAddFriend, true)
            }
            // Seats are shown one-based: idx 0 displays "1".
            helper?.setText(R.id.tvIndex, (item.idx + 1).toString())
            if(item.user.id == myAccount){
                helper?.setBackgroundRes(R.id.tvIndex, R.drawable.bg_oval_solid_yellow)
            }else{
                helper?.setBackgroundRes(R.id.tvIndex, R.drawable.bg_oval_solid_f3f8ff)
            }
            // Only statuses 1 and 2 have icons; any other value hides the icon.
            when (item.alive_status) {
                1 -> {
                    helper?.setVisible(R.id.ivStatus, true)
                    helper?.setImageResource(R.id.ivStatus, R.drawable.ic_wolf_alive_status_1)
                }
                2 -> {
                    helper?.setVisible(R.id.ivStatus, true)
                    helper?.setImageResource(R.id.ivStatus, R.drawable.ic_wolf_alive_status_2)
                }
                else -> {
                    helper?.setVisible(R.id.ivStatus, false)
                }
            }
            helper?.setText(R.id.tvName, item.user.nickname)
            ImageLoader.loadCircleUrl(helper?.getView(R.id.ivHead), item.user.avatar)
            // Each role code from 1 to 6 gets its label string; only codes 1 and 3 have their own
            // background, and the rest share one.
            when (item.role) {
                1 -> {
                    helper?.setText(R.id.tvRole, StringHelper.getResourceString(R.string.common_role))
                    helper?.setBackgroundRes(R.id.tvRole, R.drawable.bg_radius_7_solid_06a6ff)
                }
                2 -> {
                    helper?.setText(R.id.tvRole, StringHelper.getResourceString(R.string.seer_role))
                    helper?.setBackgroundRes(R.id.tvRole, R.drawable.bg_radius_7_solid_be94f0)
                }
                3 -> {
                    helper?.setText(R.id.tvRole, StringHelper.getResourceString(R.string.wolf_role))
                    helper?.setBackgroundRes(R.id.tvRole, R.drawable.bg_radius_7_solid_red)
                }
                4 -> {
                    helper?.setText(R.id.tvRole, StringHelper.getResourceString(R.string.guard_role))
                    helper?.setBackgroundRes(R.id.tvRole, R.drawable.bg_radius_7_solid_be94f0)
                }
                5 -> {
                    helper?.setText(R.id.tvRole, StringHelper.getResourceString(R.string.hunter_role))
                    helper?.setBackgroundRes(R.id.tvRole, R.drawable.bg_radius_7_solid_be94f0)
                }
                6 -> {
                    helper?.setText(R.id.tvRole, StringHelper.getResourceString(R.string.witch_role))
                    helper?.setBackgroundRes(R.id.tvRole, R.drawable.bg_radius_7_solid_be94f0)
                }
                else -> {
                    helper?.setText(R.id.tvRole, StringHelper.getResourceString(R.string.unknown))
                    helper?.setBackgroundRes(R.id.tvRole, R.drawable.bg_radius_7_solid_be94f0)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_living_wolf_game_result
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        // The !! assumes the dialog already exists when onStart runs.
        setWindowStyle(dialog!!.window)
    }

    // Called from the presenter's init block during loadData.
    override fun onSuccess2(presenter: WolfGameResultContract.WolfGameResultPresenter) {
        this.presenter = presenter
    }

    override fun onError2(err: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(err?.message)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    // Runs after a successful follow for the tapped row; the followed flag is not used.
    override fun onFollowChanged(position: Int, followed: Boolean) {
        ToastUtils.showToastResId(R.string.has_followed)
        // The item's hasFollowed is set so a rebind keeps the button hidden, and the visible row
        // is updated directly.
        adapter?.getItem(position)?.hasFollowed = true
        // getViewByPosition gives null when the row has no bound view; then only the data change
        // applies.
        adapter?.getViewByPosition(position, R.id.ivAddFriend)?.visibility = View.INVISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }


}
