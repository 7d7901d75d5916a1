/*
 * Shows a vote result panel as a list: each row is one vote target, holding a nested four-column
 * grid of the seats in that row's voteList. setVoteData has to be called before loadData, which
 * reads the data once to fill the header and the list; with null data the header setup is skipped
 * and the list stays empty. The warrant index from VoteData passes from VoteAdapter into every
 * inner IdxAdapter so that one seat gets marked. Both the cancel button and close remove the
 * fragment only while it is added.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.voteresult

import com.velvivik.base.utils.ToastUtils
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.FragmentUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.UserPreferences
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.WolfVoteUser
import com.zalranor.detective.model.source.bean.signalbean.IdxUserBean
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.showToast
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_wolf_vote_result.*

class WolfVoteResultFragment : BaseKtFragment(), WolfVoteResultContract.View2 {
    // Read only in loadData, so a value set later does not change the panel.
    private var voteData: VoteData? = null
    // Filled only by setPresenter; while it is null, onNoCampaign is skipped.
    private var presenter: WolfVoteResultContract.Presenter? = null

    fun setVoteData(voteData: VoteData?) {
        this.voteData = voteData
    }


    override fun initView() {

    }

    override fun loadData() {
        VoteResultPresenter(this)
        // swallow clicks on the background
        flParent?.setOnClickListener { }
        ivCancel.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                if (isAdded) {
                    // The isAdded check keeps the removal from running on a fragment that is no
                    // longer attached.
                    FragmentUtils.remove(this@WolfVoteResultFragment)
                }
            }
        })
        // Without vote data the warrant index is -1, and the list starts empty until setNewData.
        var adapter = VoteAdapter(myContext, UserPreferences.getInstance().userId, mutableListOf(), voteData?.getWarrantIdx() ?: -1)
        adapter.bindToRecyclerView(rvVotes)
        // The header is added before any data, so it sits above every vote row.
        val header = LayoutInflater.from(myContext).inflate(R.layout.header_wolf_vote_result, null).apply {
            adapter.addHeaderView(this)
        }
        voteData?.let {
            val day = it.getDay()
            val tvDay = header.findViewById<TextView>(R.id.tvDay)
            val tvVoteTitle = header.findViewById<TextView>(R.id.tvVoteTitle)
            tvVoteTitle.typeface = Typeface.createFromAsset(myContext.assets, "fonts/wolf_title.ttf")
            // A day of 0 or more gives the vote title with the day filled into day_dynamic (day 2
            // formats 2). A negative day switches to the campaign title, clears the day text and
            // tells the presenter.
            if (day >= 0) {
                tvVoteTitle.apply {
                    text = getString(R.string.vote_info)
                    tvDay.text = String.format(StringUtils.getString(R.string.day_dynamic), day)
                }

            } else {
                tvVoteTitle.apply {
                    text = getString(R.string.join_compaign)
                    tvDay.text = ""
                }
                presenter?.onNoCampaign()
            }

            adapter.setNewData(voteData!!.getVoteList())
        }

    }

    override fun close() {
        if (isAdded) {
            FragmentUtils.remove(this)
        }
    }

    override fun setPresenter(presenter: WolfVoteResultContract.Presenter?) {
        this.presenter = presenter
    }

    // Nothing is shown when the error or its message is null.
    override fun onError2(error: ErrorHandler.ApiException2?) {
        error?.message?.let { ToastUtils.showToast(it) }
    }

    override fun getPresenter(): VoidCallback? = presenter

    override fun getLayoutId(): Int = R.layout.fragment_wolf_vote_result

    companion object {

        fun newInstance(): WolfVoteResultFragment = WolfVoteResultFragment()
    }

    // Source of the panel's content; loadData reads a negative getDay as the campaign case.
    interface VoteData {
        fun getDay(): Int
        fun getVoteList(): List<WolfVoteUser>?
        fun getWarrantIdx(): Int
    }


    // Binds one grid cell per IdxUserBean: the seat number, the nickname, a circular avatar and
    // the warrant mark.
    open class IdxAdapter : BaseQuickAdapter<IdxUserBean, BaseViewHolder> {
        private var idxUsers: List<IdxUserBean>
        private val warrantIdx: Int

        /**
         * idxUsers holds the same list given to the base adapter, but convert uses only the item
         * passed in.
         */
        constructor(layId: Int = R.layout.item_wolf_idx_user, users: List<IdxUserBean>, warrantIdx: Int = -1) : super(layId, users) {
            this.idxUsers = users
            this.warrantIdx = warrantIdx
        }

        override fun convert(helper: BaseViewHolder, item: IdxUserBean) {
            helper.bindIdxUser(item)
        }

        private fun BaseViewHolder.bindIdxUser(item: IdxUserBean) {
            with(this) {
                // The mark shows only on the seat whose idx equals warrantIdx; with -1 it needs an
                // idx of -1 to appear.
                setVisible(R.id.ivWarrant, item.idx == warrantIdx)
                // Seats display 1-based, so idx 0 shows "1".
                setText(R.id.tvIdx, (item.idx + 1).toString())
                setText(R.id.tvStatueName, item.user.nickname)
                ImageLoader.loadCircleUrl(getView(R.id.ivAvatar), item.user.avatar)
            }
        }
    }

    // Binds one row per WolfVoteUser: either the target's seat, avatar and name, or an action
    // text, plus a nested grid of voters.
    class VoteAdapter : BaseQuickAdapter<WolfVoteUser, BaseViewHolder> {
        private val context: Context
        private val voteList: MutableList<WolfVoteUser>
        private var myAccount: String
        private val warrantIdx: Int

        constructor(context: Context,
                    myAccount: String,
                    list: MutableList<WolfVoteUser>,
                    warrantIdx: Int
        ) :
                super(R.layout.item_wolf_vote_user, list) {
            this.context = context
            this.myAccount = myAccount
            this.voteList = list
            this.warrantIdx = warrantIdx
        }


        override fun convert(helper: BaseViewHolder, item: WolfVoteUser) {
            helper.bindVoteUser(item)
        }

        private fun BaseViewHolder.bindVoteUser(item: WolfVoteUser) {
            // A row without idx has no target, so the seat views are hidden and only the action
            // text shows.
            if (null != item.idx) {
                setVisible(R.id.ivIcon, true)
                setVisible(R.id.tvIdx, true)
                setVisible(R.id.tvStatueName, true)
                setVisible(R.id.tvAction, false)
                ImageLoader.loadCircleUrl(getView(R.id.ivIcon), item.idx!!.user.avatar)
                setText(R.id.tvIdx, (item.idx!!.idx + 1).toString())
                setText(R.id.tvStatueName, item.idx!!.user.nickname)
                // The row whose target user id equals myAccount gets yellow backgrounds; every
                // other row gets the plain ones, so a recycled holder is always reset.
                if (item.idx!!.user.id.equals(myAccount)) {
                    setBackgroundRes(R.id.tvIdx, R.drawable.bg_oval_solid_yellow)
                    setBackgroundRes(R.id.ivIcon, R.drawable.bg_oval_border_yellow)
                } else {
                    setBackgroundRes(R.id.tvIdx, R.drawable.bg_oval_solid_f3f8ff)
                    setBackgroundRes(R.id.ivIcon, R.drawable.bg_oval_boader_white)
                }

            } else {
                setVisible(R.id.ivIcon, false)
                setVisible(R.id.tvIdx, false)
                setVisible(R.id.tvStatueName, false)
                setVisible(R.id.tvAction, true)
                // extraType 2 means the campaign was withdrawn
                when (item.extraType) {
                    // Any extraType other than 2 falls back to the give-up text.
                    2 -> setText(R.id.tvAction, StringUtils.getString(R.string.undo_campaign))
                    else -> setText(R.id.tvAction, StringUtils.getString(R.string.giveup_right))

                }
            }
            // Each bind sets a new four-column layout manager and a new IdxAdapter, so a recycled
            // row drops the grid of the row it showed before.
            getView<RecyclerView>(R.id.rvVoteUsers).apply {
                layoutManager = GridLayoutManager(this@VoteAdapter.context, 4)
                IdxAdapter(R.layout.item_wolf_idx_user, item.voteList, warrantIdx).bindToRecyclerView(this)
            }
        }



        /**
         * Two adapters are equal when context, account, list and warrant index all match; the same
         * fields feed hashCode, so equal adapters hash the same.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is VoteAdapter) return false

            if (context != other.context) return false
            if (myAccount != other.myAccount) return false
            if (voteList != other.voteList) return false
            if (warrantIdx != other.warrantIdx) return false

            return true
        }

        override fun hashCode(): Int {
            // Standard 31-multiplier combination over the four fields, in the same order that
            // equals compares them.
            var result = context.hashCode()
            result = 31 * result + myAccount.hashCode()
            result = 31 * result + voteList.hashCode()
            result = 31 * result + warrantIdx.hashCode()
            return result
        }

        override fun toString(): String {
            return "VoteAdapter(context=$context, myAccount=$myAccount, list=$voteList, warrantIdx=$warrantIdx)"
        }
    }
}
