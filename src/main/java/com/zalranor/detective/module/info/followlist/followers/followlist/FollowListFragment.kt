/*
 * Shows one kind of follow list, chosen by a type argument, in a RecyclerView and keeps it in step
 * with follow changes. loadData creates the presenter, requests page 0, and builds the adapter
 * with its item and child click listeners. Results come back through showFollowList and
 * showMoreFollowList. Type 1 adds a letter side bar that scrolls to the first row with the touched
 * letter, type 2 asks before deleting a friend, and type 3 pages with load-more. Follow changes
 * arrive through handleFollowItem, which updates, inserts or removes rows in the adapter's data.
 */
package com.zalranor.detective.module.info.followlist.followers.followlist

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.github.promeg.pinyinhelper.Pinyin
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.event.UserFollowUpdate
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.DeleteUserFriendBean
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowStateResponse
import com.zalranor.detective.model.source.response.FriendRelationItem
import com.zalranor.detective.module.game.LoadRoominfo.LoadRoominfoActivity
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.RoomEnterUtils
import com.zalranor.detective.utils.netease.NimClientUtils
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.api.model.main.OnlineStateCode
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import kotlinx.android.synthetic.main.fragment_follower_list.*

class FollowListFragment : BaseKtFragment(), FollowListContract.View2, FollowItemListener {
    // Null until the presenter calls onSuccess2. Every use is a ?. call, so calls made before then
    // do nothing.
    private var presenter: FollowListContract.Presenter? = null
    // Set at the end of loadData. It holds the rows that the search, the letter bar and the update
    // helpers read and change.
    private var adapter: FollowAdapter? = null

    // The next page to request. It is 0 for the first load, becomes 1 once the first page is
    // shown, and rises by one with each extra page.
    private var page = 0
    private val pageSize = 1000
    // Read from the arguments in loadData and 1 until then. It decides the letter bar, the tvState
    // tap action, paging, and how handleFollowItem treats status changes.
    private var type = 1


    class ItemClickListener(
            private val followAdapter: FollowAdapter,
            private val fragment: FollowListFragment
    ) : OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            // getItem can return null for a position outside the data, and then no chat is opened;
            // otherwise a one-to-one chat opens for the row's id.
            followAdapter.getItem(position)?.let { follow ->
                P2PMessageActivity.start(fragment.myContext, follow.id, null, null)
            }
        }
    }

    class ItemChildClickListener(
            private val followAdapter: FollowAdapter,
            private val fragment: FollowListFragment
    ) : OnNoDoubleItemChildClickListener() {
        override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            val follow = followAdapter.getItem(position)
            follow?.also {
                when (view?.id) {
                    // Tapping the online-state area may offer to join the room the friend is in.
                    R.id.llFriendState -> {
                        fragment.joinFriendRoom(follow)
                    }
                    R.id.tvState -> {
                        // With type 2 a tap asks for confirmation and deletes the friend on the
                        // right button. Other types send a follow request only when follow_status
                        // is 3 and ignore the tap otherwise.
                        if (fragment.type == 2) {
                            val tips = String.format(
                                    StringHelper.getResourceString(R.string.confirm_unfolllow_user),
                                    follow.nickname
                            )
                            DialogUtils2.showListenerDialog(fragment.myContext, tips, object : DialogButtonListener {
                                override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                                    fragment.presenter?.deleteFriend(DeleteUserFriendBean(follow.id))
                                    return false
                                }

                                override fun onLeftClick(dialog: Dialog?, view: View?): Boolean {
                                    return false
                                }
                            })
                        } else {
                            if (follow.follow_status == 3) {
                                fragment.presenter?.followUser(
                                        UserFollowBean().apply {
                                            // Inside apply, type and uid resolve to the request
                                            // bean's fields, not to the fragment's type.
                                            type = 2
                                            uid = follow.id
                                        }
                                )
                            }
                        }
                    }
                    R.id.tvNickName -> {
                        fragment.startActivity(UserProfileActivity.createIntent(fragment.myContext, follow.id))
                    }

                }
            }
        }
    }

    companion object {
        fun newInstance(type: Int): FollowListFragment {
            return FollowListFragment().apply {
                val bundle = Bundle()
                // Stored as the fragment's arguments so the value is kept when the fragment is
                // recreated and is read back in loadData.
                bundle.putInt("type", type)
                arguments = bundle
            }
        }
    }


    // Applies one changed item to the rows. Type 1 keeps only status 1: any other status removes
    // the row, while status 1 updates the row or adds it when missing. Type 2 keeps statuses 1 and
    // 2 the same way and removes the rest. Type 3 only updates rows already shown, so it never
    // adds or removes one.
    override fun handleFollowItem(followListItem: FollowListItem) {
        when (type) {
            1 -> {
                if (followListItem.follow_status != 1) {
                    removeItemById(followListItem.id)
                } else {
                    if (!updateItemFollowStatus(followListItem)) {
                        addItem(followListItem)
                    }
                }
            }
            2 -> {
                if (followListItem.follow_status == 1 || followListItem.follow_status == 2) {
                    if (!updateItemFollowStatus(followListItem)) {
                        addItem(followListItem)
                    }
                } else {
                    removeItemById(followListItem.id)
                }
            }
            3 -> {
                updateItemFollowStatus(followListItem)
            }
        }
    }

    // Returns 1 until loadData has read the argument.
    override fun getType(): Int {
        return type
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_follower_list
    }


    override fun initView() {
    }

    override fun loadData() {
        // the presenter registers itself through onSuccess2
        FollowListPresenter(this)

        // Bundle.getInt gives 0 when the key is absent, so the fallback of 1 applies only when
        // there is no arguments bundle at all.
        type = arguments?.getInt("type") ?: 1

        // Only type 1 shows the letter overlay and side bar; setupLetterBar fills the bar when the
        // first page arrives.
        if (type == 1) {
            qstvLetters.visibility = View.VISIBLE
            qsvGuide.visibility = View.VISIBLE
        }

        // Asks for page 0 with a page size of 1000, and the reply comes back through
        // showFollowList.
        presenter?.loadFollowList(type, page, pageSize)

        val followAdapter = FollowAdapter(type, myContext).apply {
            bindToRecyclerView(rvFollows)
        }

        // Only type 3 pages. Each load-more asks for the current page number, which
        // showMoreFollowList then advances.
        if (type == 3) {
            followAdapter.setEnableLoadMore(true)
            followAdapter.setOnLoadMoreListener(
                    {
                        presenter?.loadMoreFollows(type, page, pageSize)
                    },
                    rvFollows
            )
        }

        // Both listeners hold the adapter so they look up the tapped row by position in the same
        // data.
        followAdapter.onItemChildClickListener = ItemChildClickListener(followAdapter, this)
        followAdapter.onItemClickListener = ItemClickListener(followAdapter, this)


        adapter = followAdapter
    }

    /**
     * 确认后进入好友所在的房间
     * [item] 好友
     */
    private fun joinFriendRoom(item: FollowListItem) {
        // Does nothing unless the item has an online state with a custom status. The dialog shows
        // the alias when one is set, else the nickname.
        item.onlineState?.also {
            if (it.hasCustomStatus()) {
                val tips = String.format(
                        StringHelper.getResourceString(R.string.confirm_join_room),
                        if (TextUtils.isEmpty(item.friendAlias)) item.nickname else item.friendAlias
                )
                DialogUtils2.showListenerDialog(myContext, tips, object : DialogButtonListener {
                    override fun onRightClick(dialog: Dialog, view: View): Boolean {
                        // On confirm a room id is required. Gaming, ready and watch states enter
                        // the room directly, living opens the room-loading screen for it, and any
                        // other state does nothing.
                        if (!TextUtils.isEmpty(item.onlineState?.roomId)) {
                            when (OnlineStateCode.getOnlineStateCode(item.onlineState!!.onlineStatus)) {
                                OnlineStateCode.gaming, OnlineStateCode.ready, OnlineStateCode.watch -> {
                                    RoomEnterUtils.enterRoomById(myContext, item.onlineState!!.roomId)
                                }
                                OnlineStateCode.living -> {
                                    startActivity(LoadRoominfoActivity.buildIntent(myContext, item.onlineState!!.roomId, 1))
                                }
                                else -> {

                                }
                            }

                        }
                        return false
                    }

                    override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                        return false

                    }
                })
            }
        }
    }

    private fun setupLetterBar(letters: List<String>) {
        qsvGuide.setLetters(letters)
        qsvGuide.setOnQuickSideBarTouchListener(object : OnQuickSideBarTouchListener {
            override fun onLetterTouching(touching: Boolean) {
                qstvLetters.visibility = if (touching) View.VISIBLE else View.INVISIBLE
            }

            override fun onLetterChanged(letter: String?, position: Int, y: Float) {
                // Scrolls so the first row whose letter matches the touched one sits at the top,
                // and stays put when no row matches. This relies on rows being grouped by letter,
                // which addItem keeps by sorting.
                letter ?: return
                qstvLetters.setText(letter, position, y)
                val data = adapter?.data ?: emptyList()
                for (i in data.indices) {
                    if (letter == data[i].letter?.toString()) {
                        (rvFollows.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
                        return
                    }
                }
            }
        })
    }


    override fun showFollowList(res: FollowListRes) {
        // Marks page 0 as loaded, so the next load-more asks for page 1.
        page = 1

        if (type == 1) {
            setupLetterBar(res.letterList ?: emptyList())
        }
        // The empty view is set only when the first page has no items, and setNewData replaces all
        // rows either way.
        if (res.items.isEmpty()) adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(myContext))
        adapter?.setNewData(res.items)
    }

    override fun showMoreFollowList(res: FollowListRes) {
        // Example: page is 1 after the first page, a load-more asks for page 1, and this raises it
        // to 2 for the next request.
        page += 1
        // A page shorter than pageSize counts as the last one: with 400 of 1000 items, load-more
        // is turned off before the rows are added.
        if (res.items.size < pageSize) {
            adapter?.setEnableLoadMore(false)
        }
        adapter?.addData(res.items)
        adapter?.loadMoreComplete()
    }

    override fun onFollowStateSuccess(res: FollowStateResponse) {
        // The rows are not changed here; only the changed user's id is posted as a
        // UserFollowUpdate event.
        EventBusUtils.post(UserFollowUpdate(res.item.id))
    }

    // Matches the alias first, then the nickname, each as written or as pinyin joined with no
    // separator and upper-cased. contains is case-sensitive, so a Latin query matches the pinyin
    // form only in upper case. continue keeps an item that matched on its alias from being added a
    // second time by its nickname.
    override fun searchFollows(word: String, index: Int): ArrayList<FollowListItem> {
        val result = arrayListOf<FollowListItem>()
        adapter?.data?.also { items ->
            for (item in items) {
                if (!TextUtils.isEmpty(item.friendAlias)) {
                    if (item.friendAlias!!.contains(word) ||
                            Pinyin.toPinyin(item.friendAlias, "").toUpperCase().contains(word)
                    ) {
                        result.add(item)
                        continue
                    }
                }
                if (!TextUtils.isEmpty(item.nickname) && (item.nickname!!.contains(word) ||
                                Pinyin.toPinyin(item.nickname, "").toUpperCase().contains(word))) {
                    result.add(item)
                }
            }
        }
        return result
    }

    override fun onUserFollowUpdated(uid: String, index: Int) {
        EventBusUtils.post(UserFollowUpdate(uid))
    }

    private fun removeItemById(id: String): Boolean {
        // Removes only the first row with that id. The return inside the inline forEachIndexed
        // leaves the whole method right after remove, so the loop never goes on over the changed
        // list.
        adapter?.data?.forEachIndexed { index, followItem ->
            if (followItem.id == id) {
                adapter?.remove(index)
                return true
            }
        }
        return false
    }

    // For type 1 this fills in what a row needs (friend flag, a relation built from its id, the
    // nickname's pinyin initial and the current online state), then re-sorts by letter. All rows
    // are refreshed because the new row's position is not known in advance. Other types put the
    // new row at the top.
    private fun addItem(item: FollowListItem) {
        if (type == 1) {
            item.isFriend = true
            item.relation = FriendRelationItem("", item.id)
            item.letter = presenter?.getPinyinInitial(item.nickname)
            item.onlineState = NimClientUtils.getOnlineState(item.id)

            // Added straight to the data list, so the adapter learns of the change only through
            // notifyDataSetChanged below.
            adapter?.data?.add(item)
            adapter?.data?.also{
                if (it.size > 1) {
                    it.sortWith(LetterComparator())
                }
            }
            adapter?.notifyDataSetChanged()
        } else {
            adapter?.addData(0, item)
        }
    }

    // Copies only follow_status into the shown row and redraws that row. It returns false when no
    // row has the id, so handleFollowItem can add the item instead.
    private fun updateItemFollowStatus(item: FollowListItem): Boolean {
        adapter?.data?.forEachIndexed { index, followItem ->
            if (item.id == followItem.id) {
                followItem.follow_status = item.follow_status
                adapter?.notifyItemChanged(index)
                return true
            }
        }
        return false
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    // The presenter passes itself here, and from then on the presenter calls in this fragment
    // reach it.
    override fun onSuccess2(presenter: FollowListContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        // The toast shows the error's message; the exception itself may be null.
        ToastUtils.showToast(e?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Orders rows by letter with compareValues, which puts rows whose letter is null before the
    // rest. Both arguments are cast to FollowListItem, so it fits only lists of those.
    class LetterComparator<T> : Comparator<T> {

        override fun compare(p0: T, p1: T): Int {
            val a = (p0 as FollowListItem).letter
            val b = (p1 as FollowListItem).letter
            return compareValues(a, b)
        }
    }

}
