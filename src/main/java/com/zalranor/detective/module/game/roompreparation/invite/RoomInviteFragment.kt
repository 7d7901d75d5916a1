/*
 * Room invite screen with two modes picked by the "type" argument. Type 1 shows share entries and
 * a paged user list, and its invite button sends a game invite. Type 2 shows a local search bar
 * over one unpaged list, sorted by tag, and sends a message invite. loadData must run first: it
 * creates the presenter, reads the arguments, builds the adapter and asks for the first page.
 * Results come back through the InviteView callbacks, which update the adapter, the unfiltered
 * userItems copy and the paging state.
 */
package com.zalranor.detective.module.game.roompreparation.invite

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.InviteGameUserBean
import com.zalranor.detective.model.source.bean.InviteMessageBean
import com.zalranor.detective.model.source.response.RoomInviteUserItem
import com.zalranor.detective.model.source.response.RoomInviteUsersRes
import com.zalranor.detective.model.source.response.ShareInfoResponse
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import kotlinx.android.synthetic.main.fragment_room_invite_list.*

/**
 * 房间邀请页
 * 支持邀请好友和game group
 */

class RoomInviteFragment : BaseKtFragment(), RoomInviteContract.InviteView {
    override fun getLayoutId(): Int = R.layout.fragment_room_invite_list

    override fun initView() {

    }
    override fun loadData() {
        // This runs before any presenter call below. The presenter field is filled only through
        // setPresenter, and while it is null every presenter?. call does nothing.
        InviteRoomPresenter(this)
        roomId = arguments?.getString("roomId") ?: ""
        playbookId = arguments?.getString("playbookId") ?: ""
        // The ?: 1 fallback applies only when arguments is null. If the bundle lacks "type",
        // getInt returns 0, and that case takes the search-bar branch like type 2.
        inviteType= arguments?.getInt("type")?:1
       if (inviteType==1){
           llInviteGroup.visibility=View.VISIBLE
           llSearch.visibility=View.GONE
           presenter?.setUserId(roomId)
           // The club share entry stays visible only when the user has a club id.
           if (TextUtils.isEmpty(UserPreferences.getInstance().clubId)){
               llClub.visibility = View.GONE
           }
           val clickListener = object :OnNoDoubleClickListener2(){
               override fun onNoDoubleClick(v: View?) {
                   when(v?.id){
                       R.id.llWechat->{
                           // Each entry passes a platform code and the matching link from
                           // shareInfo. Before showShareInfo arrives the link is null, and with no
                           // shareHelper the click does nothing.
                           shareHelper?.invite(1, shareInfo?.wxpyq)
                       }
                       R.id.llQQ->{
                           shareHelper?.invite(2, shareInfo?.qq)
                       }
                       R.id.llClub->{
                           shareHelper?.invite(5)
                       }
                   }
               }
           }
           llWechat.setOnClickListener(clickListener)
           llQQ.setOnClickListener(clickListener)
           llClub.setOnClickListener(clickListener)
       }else{
           showSearchBar()
       }
        inviteAdapter = InviteAdapter(myContext)
        inviteAdapter?.bindToRecyclerView(rvInviteUsers)
        inviteAdapter?.setOnItemChildClickListener(InviteItemClickListener(inviteAdapter!!, this))
        // Only type 1 pages. Type 2 loads once and filters that result locally.
        if (inviteType==1){
            inviteAdapter?.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
                override fun onLoadMoreRequested() {
                    presenter?.loadMoreUsers(playbookId, roomId,inviteType,shareHelper?.getSelectedUids()?: arrayListOf(), pageIndex,pageSize)
                }

            },rvInviteUsers)
        }

        // The first request uses pageIndex 0. An unset shareHelper sends an empty uid list.
        presenter?.loadUsers(playbookId, roomId,inviteType,shareHelper?.getSelectedUids()?: arrayListOf(), pageIndex,pageSize)
    }

    var shareInfo: ShareInfoResponse? = null

    var inviteAdapter: InviteAdapter? = null
    // Page to request next. It starts at 0, becomes 1 after the first type 1 page and grows by one
    // with each appended page. For example, after two pages loaded, load-more asks for page 2.
    var pageIndex = 0
    var pageSize = 30
    var roomId: String = ""
    var playbookId: String = ""
    // Placeholder until loadData reads the argument.
    var inviteType=2
    private var presenter: RoomInviteContract.InvitePresenter? = null
    // Full unfiltered list. Search filters from it, an empty query restores it, and it is replaced
    // on a first page and extended on each appended page.
    private val userItems = arrayListOf<RoomInviteUserItem>()
    override fun showShareInfo(shareInfo: ShareInfoResponse) {
        this.shareInfo = shareInfo
        // QQ and WeChat entries are only ever made visible here, and only when their link is
        // non-empty.
        if (!TextUtils.isEmpty(shareInfo.qq)) {
            llQQ.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(shareInfo.wxpyq)) {
            llWechat.visibility = View.VISIBLE
        }
    }

    private fun showSearchBar() {
        llInviteGroup.visibility = View.GONE
        llSearch.visibility = View.VISIBLE
        etSearchContent.clearFocus()
        tvCancelSearch.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                etSearchContent.clearFocus()
                // Clearing the text fires afterTextChanged with empty content, which brings back
                // the full list.
                etSearchContent.setText("")
                KeyboardUtils.hideSoftInput(etSearchContent)
            }
        })
        etSearchContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
               val content= etSearchContent.text.toString()
                val isEmpty=TextUtils.isEmpty(content)
                tvCancelSearch.visibility = if (isEmpty) View.GONE else View.VISIBLE
                // Empty query shows the full list again. With no users, a toast appears instead of
                // a search. Otherwise the presenter filters, and its result comes back through
                // showSearchResults.
                if (isEmpty) {
                    inviteAdapter?.setNewData(userItems)
                } else if (userItems.isEmpty()) {
                    ToastUtils.showToastResId(R.string.empty_friend_list)
                } else {
                    presenter?.searchUsers(userItems, content.toUpperCase())
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })

        // Returning true consumes the keyboard action. The false branches leave default handling
        // in place after the toast.
        etSearchContent.setOnEditorActionListener { v, actionId, event ->
            val content=etSearchContent.text.toString()
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToastResId(R.string.please_input_seach_keyword)
                false
            } else if (userItems.isEmpty()) {
                ToastUtils.showToastResId(R.string.empty_friend_list)
                false
            } else {
                presenter?.searchUsers(userItems, content.toUpperCase())
                KeyboardUtils.hideSoftInput(etSearchContent)
                true
            }
        }
    }

    override fun showSearchResults(list: List<RoomInviteUserItem>) {
        inviteAdapter?.setNewData(list)
    }

    override fun markInvited(uid: String, isGameInvite: Boolean) {
        // Records the invite with an "in game" or "recommend" label chosen by isGameInvite.
        AnalyticsTracker.trackRoomSendInvite(roomId, (if (isGameInvite) StringHelper.getResourceString(R.string.in_game) else StringHelper.getResourceString(R.string.recommend)))
        inviteAdapter?.run {
            // Every row with a matching user id is flagged and redrawn, so duplicate entries of
            // one user all update.
            data.forEachIndexed { index, item ->
                if (uid == item.user.id) {
                    item.invited = true
                    this.notifyItemChanged(index)
                }
            }
        }
    }

    override fun showInviteUsers(users: RoomInviteUsersRes) {
       // Type 2 lists with two or more users are ordered by their first tag's sortValue, highest
       // first.
       if (inviteType==2&&users.items.size>1){
           users.items.sortWith(UserTagComparator())
       }
        if (inviteType==1){
            // The first page counts as page 0, so the next load-more asks for page 1.
            pageIndex=1
        }
        userItems.clear()
        userItems.addAll(users.items)
       inviteAdapter?.setNewData(users.items)
       // With pageSize 30, a full page of 30 keeps load-more on, while 12 items switches it off as
       // the last page.
       updateLoadMore(users.items.size,pageSize)
        // The empty-state view is attached only once, the first time results arrive without one.
        if (inviteAdapter?.emptyViewCount == 0) {
            inviteAdapter?.emptyView = EmptyLayoutUtils.createEmptyView(myContext)
        }
    }

    override fun appendUsers(users: RoomInviteUsersRes) {
        // Advanced before the data is added, so the next request follows the page just received.
        pageIndex++
        if (inviteAdapter?.isLoading==true){
            // Ends the adapter's loading state only if a load-more was actually in progress.
            inviteAdapter?.loadMoreComplete()
        }
        userItems.addAll(users.items)
        inviteAdapter?.addData(users.items)
        updateLoadMore(users.items.size,pageSize)
    }

    fun updateLoadMore(size:Int,pageSize:Int){
        // A page shorter than pageSize means there is nothing more to fetch.
        if (size<pageSize){
            inviteAdapter?.setEnableLoadMore(false)
        }else{
            inviteAdapter?.setEnableLoadMore(true)
        }
    }

    override fun getPresenter(): VoidCallback? = presenter

    override fun setPresenter(presenter: RoomInviteContract.InvitePresenter?) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
        // Puts a failed load-more into the adapter's failed state instead of leaving it loading.
        if (inviteAdapter?.isLoading==true){
            inviteAdapter?.loadMoreFail()
        }
    }


    companion object {
        /**
         * Stores the arguments under the keys that loadData reads back.
         */
        fun newInstance(roomId: String, playbookId: String,type:Int) = RoomInviteFragment().apply {
            arguments = Bundle().apply {
                putString("roomId", roomId)
                putString("playbookId", playbookId)
                putInt("type", type)
            }
        }
    }

    // Set from outside the fragment. While it is null, share clicks do nothing and requests send
    // no selected uids.
    var shareHelper: ShareInviter? = null

    private class InviteItemClickListener(private val inviteAdapter: InviteAdapter, private val fragment: RoomInviteFragment) : OnNoDoubleItemChildClickListener() {
        override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            // Skips clicks whose position is past the current data, such as after a search has
            // shrunk the list.
            if (inviteAdapter.itemCount <= position) return
            val item = inviteAdapter.getItem(position)!!
            when (view?.id) {
                R.id.ivAvatar -> {
                    fragment.startActivity(UserProfileActivity.createIntent(fragment.myContext, item.user.id))
                }
                R.id.tvInvite -> {
                    // Type 1 sends a game invite with playbook and room, type 2 sends a message
                    // invite to the room, and any other type sends nothing.
                    if (fragment.inviteType==1){
                        fragment.presenter?.sendGameInvite(InviteGameUserBean(fragment.playbookId, fragment.roomId, item.user.id))
                    }else if (fragment.inviteType==2){
                        fragment.presenter?.sendMessageInvite(InviteMessageBean().apply {
                            room_id=fragment.roomId
                            to_uid=item.user.id
                        })
                    }
                }
            }
        }

    }
    // Sorts by the sortValue of each item's first tag, treating null or empty tags as 0. It reads
    // o2 into tag1 and o1 into tag2, which reverses the order to descending. For example, if o1
    // has sortValue 3 and o2 has no tags, compareValues(0, 3) is negative, so o1 comes first. Both
    // casts require RoomInviteUserItem.
    class UserTagComparator<T>: Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val tag1=(o2 as RoomInviteUserItem).tags?.let {
                if (it.isNotEmpty()){
                    it[0].sortValue
                }else 0
            }?:0
            val tag2=(o1 as RoomInviteUserItem).tags?.let {
                if (it.isNotEmpty()){
                    it[0].sortValue
                }else 0
            }?:0
            return compareValues(tag1, tag2)
        }
    }
}
