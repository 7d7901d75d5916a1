package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.WolfPlayerBean
import com.zalranor.detective.model.source.bean.signalbean.IdxUserBean
import com.zalranor.detective.model.source.bean.signalbean.MultiIdxUserBean
import com.zalranor.detective.model.source.bean.signalbean.SignalWolfDeadResponse
import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.model.source.response.WolfRoleResponse
import com.zalranor.detective.model.source.response.WolfStatusResponse
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.live.livingroom.callbacks.ProgressCallback
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfGameEventListener
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfSeatListener
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.adapter.WolfAdapter
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.presenter.WolfVotePresenter
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.campaign_users.CampaignUsersFragment
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.DeadUserAdapter
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.PkUserAdapter
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_living_wolf.*
import kotlinx.android.synthetic.main.fragment_living_wolf.view.*

class LivingWolfFragment : LivingKTFragment(), LivingWolfContract.View2, WolfGameEventListener,
    ProgressCallback {

    companion object {
        fun newInstance(roomId: String): LivingWolfFragment {
            val fragment = LivingWolfFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var wolfRoles: ArrayList<WolfRoleResponse>? = null
    private var pkUserAdapter: PkUserAdapter? = null
    private var deadUserAdapter: DeadUserAdapter? = null
    private var wolfPresenter: LivingWolfContract.Presenter? = null
    private var votePresenter: WolfVotePresenter? = null
    private var wolfAdapter: WolfAdapter? = null
    private var currentStatus: Int = -1
    private var campaignUsersFragment: CampaignUsersFragment? = null
    private var isLocked = false
    private var isHandled = false
    private var counter = 0
    private var roomId = ""

    private var gameStarted = false
    private var gameRunning = false
    private var selectedUid: String = ""
    private var roleType: Int = 6

    private fun initPlayerAdapter() {
        val players: ArrayList<WolfPlayerBean> = ArrayList()

        // wolfPresenter must be set before this runs; the adapter shares its disposables.
        wolfAdapter = WolfAdapter(wolfPresenter!!.disposables, userId, myContext, players)

        wolfAdapter!!.bindToRecyclerView(rvPlayers)

        wolfAdapter!!.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The position is checked against itemCount because the list can shrink between
                // the tap and the callback, and data[position] would throw if it were out of
                // range.
                if (getWolfAdapter() != null && getWolfAdapter()!!.itemCount > position) {
                    val playerBean = getWolfAdapter()!!.data[position] as WolfPlayerBean
                    when (view?.id) {
                        R.id.chvPlayer      -> {
                            when (getSkillState()) {
                                0    -> {
                                    if (playerBean.hasPlayers() && playerBean.alive_status == 0) {
                                        //can vote for wolf
                                        wolfPresenter?.voteWolf(getRoomId(), position)
                                        votePresenter?.updateItem(position, getSkillState())
                                        setSelectedIndex(position)
                                    }
                                }
                                1    -> {
                                    //can protect
                                    if (wolfStatus?.last_guarded_idx != null && wolfStatus!!.last_guarded_idx == position) {
                                        ToastUtils.showToastResId(R.string.can_not_guard_same_player)
                                        return
                                    }
                                    if (playerBean.hasPlayers() && playerBean.alive_status == 0) {
                                        votePresenter?.updateItem(position, getSkillState())
                                        setSelectedIndex(position)
                                    }
                                }
                                2    -> {
                                    // With skill state 2 a player can't choose their own seat, so
                                    // the uid check skips the user's own seat.
                                    if (playerBean.hasPlayers() && playerBean.alive_status == 0 && !userId.equals(playerBean.uid)) {
                                        votePresenter?.updateItem(position, getSkillState())
                                        setSelectedIndex(position)
                                    }
                                }
                                4, 5,
                                6    -> {
                                    if (playerBean.hasPlayers() && playerBean.alive_status == 0) {
                                        votePresenter?.updateItem(position, getSkillState())
                                        setSelectedIndex(position)
                                    }
                                }
                                else -> {
                                    if (playerBean.player == null) {
                                        if (isRolesVisible()) {
                                            wolfPresenter?.fetchBroadcaster(getRoomId(), playerBean.mIndex)
                                        } else {
                                            invokeSeatAction(playerBean.mIndex)
                                        }
                                    } else {
                                        applyStatus(playerBean.player!!.user.id, playerBean.player!!.idx)
                                    }
                                }
                            }
                        }
                        R.id.ivVoteHand     -> {
                            // roundIndex 2014 is the only round in which a tap on the vote hand
                            // confirms the vote; in every other round the same tap only selects a
                            // target.
                            if (roundIndex == 2014) {
                                wolfPresenter?.confirmVote(getRoomId(), position)
                            } else {
                                wolfPresenter?.selectTarget(getRoomId(), position)
                            }
                        }
                    }
                }
            }
        })

        votePresenter = WolfVotePresenter(userId, wolfAdapter!!)
        votePresenter!!.setSkillTargetCallback(object : WolfSeatListener {
            override fun onSeatSelected(position: Int, index: Int) {
                // The use button is shown only while the skill panel is visible, and its text is
                // set only the first time it appears, so later seat picks don't reset it.
                if (llSkill.visibility == View.VISIBLE) {
                    if (tvUseSkill.visibility != View.VISIBLE) {
                        tvUseSkill.visibility = View.VISIBLE
                        tvUseSkill.text = loadString(R.string.use)
                    }
                }
            }
        })
    }

    override fun onBroadcastersLoaded(broadcastersResponses: List<BroadcastersResponse>) {

        votePresenter?.bindBroadcasters(broadcastersResponses, this)

        // The broadcasters are bound before the refresh, so the seats are drawn from the new list.
        this.refreshPlayerInfo()

        onClose()

        // gameRunning makes the status load run once. Later broadcaster updates only refresh the
        // seats; the roles are fetched only when none are cached yet.
        if (!gameRunning) {
            gameRunning = true
            if (wolfRoles == null || wolfRoles!!.isEmpty()) {
                wolfPresenter?.loadStatusAndRoles(roomId)
            } else {
                wolfPresenter?.loadWolfStatus(roomId)
            }
        }
    }

    override fun showWolfRoles(list: ArrayList<WolfRoleResponse>) {
        //role tip
        ivWolf12Rules.visibility = if (roleType == 10) View.VISIBLE else View.INVISIBLE
        this.wolfRoles = list

        votePresenter?.setRoleList(list)
    }

    override fun onLoadFailed() {
        livingActivity?.onVoiceTokenReceived(loadString(R.string.error_state))
    }

    override fun onWolfStatus(wolfStatusResponse: WolfStatusResponse, index: Int) {
        // Status and death signals for any other roleType are ignored, so this fragment only
        // reacts to its own game mode.
        if (index == roleType) {
            showWolfStatus(wolfStatusResponse)
        }
    }

    override fun onPlayerDead(response: SignalWolfDeadResponse, index: Int) {
        if (index != roleType) return

        //is safe
        if (response.idxes.isNullOrEmpty()) {
            llDayTips.visibility = View.VISIBLE
            ivSageNight.visibility = View.VISIBLE
            llDeadInfo.visibility = View.INVISIBLE
            if (response.is_night()) {
                ImageLoader.loadResource(ivDayTips, R.drawable.img_wolf_safe_night_txt)
            } else {
                ImageLoader.loadResource(ivDayTips, R.drawable.img_wolf_safe_day_txt)
            }
        } else {
            llDayTips.visibility = View.INVISIBLE
            llDeadInfo.visibility = View.VISIBLE
            val playersList = ArrayList<MultiIdxUserBean>()

            val idxes: List<Int>? = response.idxes
            val hunterShotIdx: Int? = response.hunter_shot_idx
            // With three or more dead players the short cell style, type 1, is used so they fit in
            // the grid.
            val isShort: Boolean = idxes!!.size >= 3

            // A negative or null hunter_shot_idx means no shot, and the text is cleared so an old
            // shot message doesn't stay on screen. The index starts at 0 and is shown from 1, so
            // idx 4 is shown as 5.
            if (hunterShotIdx != null && hunterShotIdx >= 0) {
                //has hunter shot

                val inviterString = loadString(R.string.hunter_kill_idx)
                val formatted = inviterString.format(hunterShotIdx + 1)

                tvHunterShoot.text = formatted
            } else {
                tvHunterShoot.text = ""
            }

            // A dead index whose seat has no player is skipped, so playersList can be shorter than
            // idxes and the span count follows the real number of rows. An empty list also lands
            // in the else branch and gets 3 spans.
            idxes.forEach {
                val wolfPlayerBean = votePresenter!!.getPlayerAt(it)
                wolfPlayerBean?.player?.let { playerResponse ->
                    playersList.add(MultiIdxUserBean(if (isShort) 1 else 0, it, playerResponse.user))
                }
            }

            val node = tvDeadInfo
            node.text = response.msg

            val size = playersList.size

            val layoutManager = rvDead.layoutManager
            if (layoutManager is GridLayoutManager) {
                // The span count matches the number of dead players, up to 3, so one or two
                // players fill the row; for example two dead players give 2 spans.
                when (size) {
                    1    -> {
                        //1 user
                        layoutManager.spanCount = 1;
                    }
                    2    -> {
                        //2 user
                        layoutManager.spanCount = 2;
                    }
                    else -> {
                        //more user
                        layoutManager.spanCount = 3;
                    }
                }
            }

            deadUserAdapter?.setNewData(playersList)
        }
    }

    fun getPkUserAdapter(): PkUserAdapter? {
        return pkUserAdapter
    }

    fun initPkUsers() {
        // Three columns fit the pk user cells in one row.
        rvPkUsers.layoutManager = GridLayoutManager(myContext, 3)
        val mutableList = mutableListOf<IdxUserBean>()

        pkUserAdapter = PkUserAdapter(R.layout.item_living_wd_pk_user, mutableList)
        pkUserAdapter?.bindToRecyclerView(rvPkUsers)

        pkUserAdapter!!.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // getItem returns null when the position is stale, and the profile opens only
                // while the activity is attached.
                val user = getPkUserAdapter()?.getItem(position)
                if (user != null && livingActivity != null) {
                    startActivity(UserProfileActivity.createIntent(livingActivity, user.user.id))
                }
            }

        })

    }

    override fun onTimerTick(viewId: Int) {
        // A timer ending hides only the view whose id matches, and other ids are ignored.
        if (viewId == llVoteInfo.id) {
            llVoteInfo.visibility = View.INVISIBLE
        } else if (viewId == flWarrant.id) {
            flWarrant.visibility = View.INVISIBLE
        }
    }

    private fun inflateWarrantView() {
        // The ViewStub is gone from the view tree once inflated, so the null check makes this
        // inflate only once; inflating a second time would throw. The custom typeface is applied
        // right after, because tvWolfWarrant exists only after inflation.
        if (view!!.vsWarrant != null) {
            view!!.vsWarrant.inflate()
            tvWolfWarrant.typeface = Typeface.createFromAsset(myContext.assets, "fonts/wolf_title.ttf");
        }
    }

}
