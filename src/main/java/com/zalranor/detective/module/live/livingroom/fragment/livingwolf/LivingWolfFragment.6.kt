package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FragmentUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.signalbean.IdxUserBean
import com.zalranor.detective.model.source.bean.signalbean.SignalWolfGameResultResponse
import com.zalranor.detective.model.source.bean.signalbean.SignalWolfVoteResultResponse
import com.zalranor.detective.model.source.bean.signalbean.WolfIdxBean
import com.zalranor.detective.model.source.response.WolfCampaignBean
import com.zalranor.detective.model.source.response.WolfStatusResponse
import com.zalranor.detective.module.live.livingroom.callbacks.ProgressCallback
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfGameEventListener
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfPlayerProvider
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.presenter.WolfVotePresenter
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.campaign_users.CampaignUsersFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.gameresult.WolfGameResultData
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.gameresult.WolfGameResultFragment
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.PkUserAdapter
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.StrokeTextView

class LivingWolfFragment : LivingKTFragment(), ProgressCallback, LivingWolfContract.View, WolfGameEventListener {

    companion object {
        fun newInstance(roomId: String): LivingWolfFragment {
            val fragment = LivingWolfFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var pkUserAdapter: PkUserAdapter? = null
    private var campaignUsersFragment: CampaignUsersFragment? = null
    private var isOptionEnabled = false
    private var isOptionVisible = false
    private var isGameEnded = false
    private var isViewInitialized = false
    private var wolfStatus: WolfStatusResponse? = null
    private var presenter: LivingWolfContract.Presenter? = null
    private var votePresenter: WolfVotePresenter? = null
    private var selectedIdx = -1
    private var roleType = 6

    override fun onWolfSelected(idxBean: WolfIdxBean) {
        //一狼爆
        val title = loadString(R.string.wolf_explosed)
        val descTxt = loadString(R.string.night_is_coming)
        val idxtxt = "${idxBean.idx + 1}"
        val name = loadString(R.string.all_player_stop_voice)
        val wolfUserAvatar = votePresenter?.getUserAt(idxBean.idx)?.avatar
        showWarrant(
                true, R.drawable.img_living_wolfexplose_shine, title, descTxt,
                R.drawable.bg_live_wolf_explose, idxtxt, name, wolfUserAvatar, 3000
        )
    }

    override fun onWolfDeselected(idxBean: WolfIdxBean) {
        // The index carries three cases: -2 and -1 both show the no-police card with the broken
        // badge (different titles), and any other value is a seat index whose winner gets the
        // badge.
        if (idxBean.idx == -2) {
            //烧警徽
            showWarrant(
                    false, 0, loadString(R.string.warrant_broken), loadString(R.string.no_police_game),
                    R.drawable.bg_live_wolf_role, null, "", "1", 3000
            )
        } else if (idxBean.idx == -1) {
            showWarrant(
                    false, 0, loadString(R.string.destroy_warrant), loadString(R.string.no_police_game),
                    R.drawable.bg_live_wolf_role, null, "", "1", 3000
            )
        } else {
            val title = loadString(R.string.wolf_warrent)
            val descTxt = loadString(R.string.player_win_warrent)
            // Seats are zero-based internally and shown one-based, so idx 0 is displayed as "1".
            val idxtxt = "${idxBean.idx + 1}"
            val name = "${idxBean.idx + 1}号位"
            val wolfUserAvatar = votePresenter?.getUserAt(idxBean.idx)?.avatar
            showWarrant(
                    true, R.drawable.img_living_wolf_shine, title, descTxt,
                    R.drawable.bg_live_wolf_role, idxtxt, name, wolfUserAvatar, 3000
            )
        }
    }

    private fun showWarrant(
            isShine: Boolean,
            warrentBg: Int,
            title: String,
            warrentDes: String,
            wolfBg: Int,
            wolfIdx: String?,
            name: String,
            userAvatar: String?,
            time: Int
    ) {
        inflateWarrantView()
        requireView().findViewById<FrameLayout>(R.id.flWarrant).visibility = View.VISIBLE
        if (wolfIdx != null) {
            requireView().findViewById<StrokeTextView>(R.id.tvWarrentIndex).apply {
                visibility = View.VISIBLE
                text = wolfIdx
            }
        } else {
            requireView().findViewById<StrokeTextView>(R.id.tvWarrentIndex).apply {
                visibility = View.INVISIBLE
            }
        }

        //"1" 表示显示警徽破碎图片，而不是头像
        if ("1" == userAvatar) {
            requireView().findViewById<ImageView>(R.id.ivWarrantAvatar).setBackgroundResource(0)
            requireView().findViewById<ImageView>(R.id.ivWarrantAvatar).apply {
                scaleX = 1.2f
                scaleY = 1.2f
            }
            requireView().findViewById<ImageView>(R.id.ivWarrantAvatar).setImageResource(R.drawable.img_wolf_warrant_broken)
        } else {
            // Scale and background are reset here because the same ImageView is reused across
            // calls; without this a prior broken-badge display would leave it enlarged and
            // borderless.
            requireView().findViewById<ImageView>(R.id.ivWarrantAvatar).apply {
                scaleX = 1.0f
                scaleY = 1.0f
            }
            requireView().findViewById<ImageView>(R.id.ivWarrantAvatar)
                    .setBackgroundResource(R.drawable.bg_oval_border_dfd8ff)
            ImageLoader.loadCircleUrlWithPlaceholder(
                    requireView().findViewById<ImageView>(R.id.ivWarrantAvatar),
                    userAvatar,
                    R.drawable.ic_default_oval_avatar
            )
        }

        // Names longer than five characters get the larger 17sp size; shorter ones such as "3号位"
        // use 12sp.
        if (name.length > 5) {
            requireView().findViewById<TextView>(R.id.tvWarrentTitle).textSize = 17.0f
        } else {
            requireView().findViewById<TextView>(R.id.tvWarrentTitle).textSize = 12.0f
        }
        requireView().findViewById<TextView>(R.id.tvWarrentTitle).text = name

        requireView().findViewById<LinearLayout>(R.id.llWarrentInfo)
                .setBackgroundResource(wolfBg)
        requireView().findViewById<ImageView>(R.id.ivWarrentBg).setImageResource(warrentBg)
        requireView().findViewById<TextView>(R.id.tvWolfWarrant).text = title
        requireView().findViewById<TextView>(R.id.tvWarrentDes).text = warrentDes
        // The rotation runs forever at one turn per five seconds and is not cancelled here, so
        // each shining call starts another animator on the same view.
        if (isShine) {
            val animation = ObjectAnimator.ofFloat(
                    requireView().findViewById<ImageView>(R.id.ivWarrentBg),
                    "rotation",
                    0f,
                    360f
            )
            animation.duration = 5000
            animation.repeatCount = ObjectAnimator.INFINITE
            animation.interpolator = LinearInterpolator()
            animation.start()
        }
        // The warrant overlay is dismissed by the presenter's timer, keyed by the flWarrant view
        // id; time is in milliseconds, so 3000 keeps it up for three seconds.
        presenter?.startTimer(requireView().findViewById<FrameLayout>(R.id.flWarrant).id, time.toLong())
    }

    override fun onVoteResult(response: SignalWolfVoteResultResponse, stage: Int) {
        // Results for other stages are ignored; only signals matching roleType update this
        // fragment.
        if (stage != roleType) return
        if (votePresenter == null) return
        // Bails out when the vote panel is not in the current view, so the requireView calls below
        // cannot throw on a detached fragment.
        if (view?.findViewById<LinearLayout>(R.id.llVoteInfo) == null) return
        // The vote panel is shown for three seconds, timed against the llVoteInfo view id.
        presenter?.startTimer(requireView().findViewById<LinearLayout>(R.id.llVoteInfo).id, 3000L)
        requireView().findViewById<LinearLayout>(R.id.llVoteInfo).visibility = View.VISIBLE
        // A non-negative idx means one player was voted out; -1 means either nobody went out or a
        // tie, told apart by pk_idxes.
        if (response.idx != -1) {
            requireView().findViewById<RecyclerView>(R.id.rvPkUsers).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llTwoPk).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.flVoteOut).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvVoteResult).text =
                    String.format(loadString(R.string.die_num), response.idx)
            requireView().findViewById<TextView>(R.id.tvVoteIndex).apply {
                text = "${response.idx + 1}"
            }
            val playList = votePresenter!!.getPlayerAt(response.idx)
            if (playList?.hasPlayers() == true) {
                requireView().findViewById<ImageView>(R.id.ivVoteAvatar).apply {
                    visibility = View.VISIBLE
                    ImageLoader.loadCircleUrl(this, playList.player!!.user.avatar)
                }
            } else {
                requireView().findViewById<ImageView>(R.id.ivVoteAvatar)
                        .setImageResource(R.drawable.ic_default_oval_avatar)
            }
        } else if (response.pk_idxes.isNullOrEmpty()) {
            //无人出局
            requireView().findViewById<RecyclerView>(R.id.rvPkUsers).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llTwoPk).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvVoteResult).text =
                    if (response.campaignMode) loadString(R.string.no_police_tips) else StringHelper.getResourceString(
                            R.string.no_die
                    )
            requireView().findViewById<FrameLayout>(R.id.flVoteOut).visibility = View.INVISIBLE
        } else {
            // A two-way tie uses the fixed side-by-side layout; any other tie size falls to the
            // scrolling list below.
            if (response.pk_idxes!!.size == 2) {
                requireView().findViewById<TextView>(R.id.tvVoteResult).text =
                        StringHelper.getResourceString(R.string.equal_pk)
                requireView().findViewById<RecyclerView>(R.id.rvPkUsers).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.flVoteOut).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llTwoPk).visibility = View.VISIBLE
                val user1 = votePresenter!!.getUserAt(response.pk_idxes!![0])
                val user2 = votePresenter!!.getUserAt(response.pk_idxes!![1])
                requireView().findViewById<TextView>(R.id.tvPkOne).text = "${response.pk_idxes!![0] + 1}"
                requireView().findViewById<TextView>(R.id.tvPkTwo).text = "${response.pk_idxes!![1] + 1}"
                // A missing user clears the image so a face from an earlier vote does not linger
                // on the reused view.
                if (user1 != null) {
                    ImageLoader.loadCircleUrl(requireView().findViewById<ImageView>(R.id.ivPkOne), user1.avatar)
                } else {
                    requireView().findViewById<ImageView>(R.id.ivPkOne).setImageResource(0)
                }
                if (user2 != null) {
                    ImageLoader.loadCircleUrl(requireView().findViewById<ImageView>(R.id.ivPkTwo), user2.avatar)
                } else {
                    requireView().findViewById<ImageView>(R.id.ivPkTwo).setImageResource(0)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvVoteResult).text =
                        StringHelper.getResourceString(R.string.equal_pk)
                requireView().findViewById<RecyclerView>(R.id.rvPkUsers).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.flVoteOut).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llTwoPk).visibility = View.GONE
                val data = ArrayList<IdxUserBean>()
                // Seats without a player are skipped, so the list can hold fewer entries than
                // pk_idxes.
                for (idx in response.pk_idxes!!) {
                    val item = votePresenter!!.getPlayerAt(idx)
                    if (item?.player != null) {
                        data.add(IdxUserBean(idx, item.player!!.user))
                    }
                }
                // The adapter is created lazily on the first tie of more than two players.
                if (pkUserAdapter == null) {
                    initPkUsers()
                }
                pkUserAdapter?.setNewData(data)
            }

        }
    }

    override fun onGameAborted(stage: Int) {
        if (stage == roleType) {
            // An abort is shown as a game result with result -1, which takes the final audio
            // branch (track 1).
            onGameResult(SignalWolfGameResultResponse(-1), stage)
        }
    }

    private fun showCampaignUsers(players: List<WolfCampaignBean>) {
        //删除旧的视图
        if (this.campaignUsersFragment != null) {
            // An old dialog is only dropped when still added; one that was created but not added
            // keeps its reference until it is replaced below.
            if (this.campaignUsersFragment!!.isAdded) {
                this.campaignUsersFragment!!.dismiss()
                this.campaignUsersFragment = null
            }
        }
        val data = ArrayList<IdxUserBean>()
        players.forEach {
            // Candidates whose seat has no user are left out of the list.
            if (votePresenter != null) {
                val user = votePresenter?.getUserAt(it.campaign_sheriff_idx)
                if (user != null) {
                    data.add(IdxUserBean(it.campaign_sheriff_idx, user))
                }
            }
        }
        // The dialog takes the next turn index from the last known status, which may be null
        // before any status arrives.
        this.campaignUsersFragment = CampaignUsersFragment.newInstance(wolfStatus?.next_turn_idx)
        this.campaignUsersFragment!!.setPlayerProvider(object : WolfPlayerProvider {
            override fun getPlayers(): List<IdxUserBean> = data
        })
        this.campaignUsersFragment!!.show(childFragmentManager, "usersFragment")
    }

    override fun onGameResult(response: SignalWolfGameResultResponse, stage: Int) {
        if (isAdded && stage == roleType) {
            if (childFragmentManager == null || votePresenter == null) return
            // Result 0 plays track 3, 1 plays track 2, and anything else, including the -1 abort,
            // plays track 1.
            if (response.result == 0) {
                presenter?.playAudio(3)
            } else if (response.result == 1) {
                presenter?.playAudio(2)
            } else {
                presenter?.playAudio(1)
            }
            isGameEnded = true
            // Any earlier result dialog with the same tag is removed first so only one is shown.
            val dialog = FragmentUtils.findFragment(childFragmentManager, "WolfGameResultFragment")
            if (dialog != null) FragmentUtils.c(dialog)
            // getRoleUsers(false) supplies winners and (true) losers; both are read once here,
            // before the dialog is shown.
            val winners = votePresenter!!.getRoleUsers(false)
            val losers = votePresenter!!.getRoleUsers(true)
            val fragment = WolfGameResultFragment.newInstance(response.result)
            fragment.setGameResultData(object : WolfGameResultData {
                override fun getWinners() = winners
                override fun getLosers() = losers
            })
            fragment.show(childFragmentManager, "WolfGameResultFragment")
        }
    }

    private fun resetSelectedIndex() {
        // -1 for both arguments clears the highlighted seat in the vote list, matching selectedIdx
        // = -1.
        votePresenter?.updateItem(-1, -1)
        selectedIdx = -1
    }

    private fun setViewsVisibility(visibility: Int, vararg views: View) {
        //向方法传递一个数组，则需要 * 标记
        for (view in views) {
            view.visibility = visibility
        }
    }

    fun setOptionEnabled(enabled: Boolean) {
        isOptionEnabled = enabled
    }

    fun setOptionVisible(visible: Boolean) {
        isOptionVisible = visible
    }

}
