/*
 * Shows one user's favorite playbooks with their cover, nickname and played count, and lets the
 * owner open the editor while a visitor can follow the user. The presenter is created in initData
 * and stored through onSuccess2. Every load and action goes through `presenter?.`, so calls made
 * while it is still null are skipped. The presenter answers through the show and on-success
 * callbacks. Those callbacks share two pieces of state: `position`, the last tapped row, which the
 * remove and restore results update, and `coverResponse`, which sharing needs before it does
 * anything. Friend sharing picks a contact through an activity result with request code 141.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.FollowEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ShareBean
import com.zalranor.detective.model.source.bean.ShareFavoritePlaybookClubBean
import com.zalranor.detective.model.source.bean.ShareFavoritePlaybookFriendBean
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.response.FavoriteBookCoverResponse
import com.zalranor.detective.model.source.response.FavoriteBookResponse
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.FollowStateResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.module.info.netease.contactlist.ContactListActivity
import com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook.addplaybook.AddFavoritePlayBookActivity
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.ShareUtils
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.ppw.SharePPW
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_add_or_show_favorite_play.*

class AddOrShowFavoritePlayActivity : BaseActivity(), FavoriteBookContract.View2 {

    // Assigned in initView. Reading it before that throws, since it is lateinit.
    lateinit var recInfoAdapter: FavoriteBookAdapter
    // Row index of the last item-child tap. onRemoveSuccess and onRestoreSuccess change the item
    // at this index, not an index carried with the result.
    var position = 0
    private var presenter: FavoriteBookContract.Presenter? = null
    // Null until showFavoriteCover runs. showSharePanel returns early while it is null.
    private var coverResponse: FavoriteBookCoverResponse? = null
    override fun initData() {
        // the presenter registers itself through onSuccess2
        FavoriteBookPresenter(this)
        // Filled from the "account" extra that createIntent puts on the intent.
        account = intent.getStringExtra("account")
        presenter?.loadUserDetail(account)
        // The owner gets the edit icon right away. For other users the icon appears only once
        // showFollowItem sees they are not yet followed.
        val isSelf = isCurrentAccount(account)
        if (isSelf) {
            imgAddfriendOrEdit.visibility = View.VISIBLE
            imgAddfriendOrEdit.setImageResource(R.drawable.ic_edit_favorite_title)
        } else {
            presenter?.loadFollowList(account)
        }
        // The click branch uses the `isSelf` captured here, so it does not recheck the logged-in
        // user on each click.
        imgAddfriendOrEdit.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                if (isSelf) {
                    startActivity(AddFavoritePlayBookActivity.newIntent(this@AddOrShowFavoritePlayActivity, account))
                } else {
                    // On success the presenter reports back through showFollowState, which hides
                    // this button.
                    presenter?.followUser(UserFollowBean().apply {
                        uid = account
                        type = 2
                    })

                }
            }
        })

        // Books are also reloaded in onResume, so coming back from the editor refreshes the list.
        presenter?.loadFavoriteCover(account)
        presenter?.loadFavoriteBooks(account)
    }

    override fun showFollowItem(followItem: FollowListItem) {
        // Followed users leave the icon's visibility untouched.
        if (!followItem.hasFollow()) {
            imgAddfriendOrEdit.visibility = View.VISIBLE
            imgAddfriendOrEdit.setImageResource(R.drawable.ic_favorite_addfriend)
        }
    }

    fun isCurrentAccount(account: String): Boolean {
        // Compares the stored user id as a string. For example, userId 42 matches the account "42"
        // but not "042".
        return UserPreferences.getInstance().userId.toString() == account
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setupStatusBar() {
        StatusBarUtils.setStatusBar(this, findViewById<View>(R.id.toolbar))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_or_show_favorite_play
    }

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            // The toolbar's right image opens the share panel.
            override fun onRightImgAction(v: View) {
                super.onRightImgAction(v)
                showSharePanel()
            }
        })

        recInfoAdapter = FavoriteBookAdapter(R.layout.item_favorite_book, ArrayList())
        recInfoAdapter.bindToRecyclerView(rvRecInfos)
        // With no animator, the in-place notifyItemChanged updates redraw without a change
        // animation.
        rvRecInfos.itemAnimator = null
        recInfoAdapter.onItemChildClickListener = object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter1: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Guards against taps on a position past the current data, for example after
                // setNewData has shrunk the list.
                if (recInfoAdapter.data.size > position) {
                    recInfoAdapter.getItem(position)?.let {
                        this@AddOrShowFavoritePlayActivity.position = position
                        when (view?.id) {
                            R.id.rl_state -> {
                                // Taps on played items do nothing. Otherwise the state flips:
                                // want_play 1 calls restore, and onRestoreSuccess sets it to 0.
                                // want_play 0 calls remove, and onRemoveSuccess sets it to 1.
                                if (it.playbook.played != 1) {
                                    if (it.playbook.want_play == 1) {
                                        presenter?.restorePlaybook(it.playbook_id)
                                    } else {
                                        presenter?.removePlaybook(it.playbook_id)
                                    }
                                }

                            }
                            R.id.tv_book_brief -> {
                                // The item was already found non-null by the outer let, so `!!`
                                // cannot fail here.
                                recInfoAdapter.getItem(position)!!.let {
                                    startActivity(PlayBookDetailActivity.createIntent(this@AddOrShowFavoritePlayActivity, it.playbook_id))
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Reloads whenever the screen returns, for example after the editor or a playbook detail
        // screen.
        presenter?.loadFavoriteBooks(account)
    }

    override fun showFavoriteCover(coverResponse: FavoriteBookCoverResponse?) {
        this.coverResponse = coverResponse
        // Falls back to the default cover when the response or its url is null.
        ImageLoader.loadUrlWithPlaceholder(sivPlaybookBg, coverResponse?.url, R.drawable.ic_live_default_cover)
    }

    override fun showFavoriteBooks(response: FavoriteBookResponse) {
        if (response.items.isNotEmpty()) {
            // For example, 5 items of which 2 have played == 1 fill played_count with 2 and 5.
            tvplayed.text = String.format(
                    getString(R.string.played_count),
                    response.items.asSequence().count { it.playbook.played == 1 },
                    response.items.size
            )
            tv_favorite_title.text = String.format(getString(R.string.favorite_book_top_count), response.items.size)
            // The activity title gets the same count text as the header.
            title = String.format(getString(R.string.favorite_book_top_count), response.items.size)
            recInfoAdapter.setNewData(response.items)
        } else {
            // On an empty list the played count and title keep whatever text they had before. Only
            // the adapter is cleared and given an empty view.
            recInfoAdapter.setNewData(ArrayList())
            recInfoAdapter.emptyView = EmptyLayoutUtils.createEmptyView(this)
        }
    }

    override fun onRemoveSuccess() {
        // Updates the local item instead of reloading, so the row shows the new state at once.
        recInfoAdapter.getItem(position)?.playbook?.want_play = 1
        recInfoAdapter.notifyItemChanged(position)
    }

    override fun showFollowState(response: FollowStateResponse) {

        // Posts FollowEvent(true) on the event bus. INVISIBLE keeps the button's layout space
        // while hiding it.
        EventBusUtils.post(FollowEvent(true))
        imgAddfriendOrEdit.visibility = View.INVISIBLE
        ToastUtils.showToast(getString(R.string.has_followed))
    }

    override fun onRestoreSuccess() {
        recInfoAdapter.getItem(position)?.playbook?.want_play = 0
        recInfoAdapter.notifyItemChanged(position)
    }

    override fun onShareClubSuccess() {
        ToastUtils.showToast(getString(R.string.share_success))
    }

    override fun onShareFriendSuccess() {
        ToastUtils.showToast(getString(R.string.share_success))
    }

    override fun showUserDetail(response: UserDetailInfoResponse) {
        tvNickname.text = response.nickname
        ImageLoader.loadCircleUrl(iv_user_avatar, response.avatar)
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun onSuccess2(presenter: FavoriteBookContract.Presenter?) {
        this.presenter = presenter
    }

    fun showSharePanel() {
        // No panel is shown until the cover data has loaded.
        if (coverResponse == null) return
        val shareBean = ShareBean().apply {
            imageUrl = coverResponse?.cover_map
            title = coverResponse?.title
            text = coverResponse?.description
            // The link is the host and web_url joined directly, so host "a" with web_url "b" gives
            // "ab".
            siteUrl = "${coverResponse?.host}${coverResponse?.web_url}"
        }

        // 1: WeChat, 2: QQ, 3: friends, 5: club
        val sourceList = mutableListOf<SharePPW.SharePlatform>()
        sourceList.add(SharePPW.SharePlatform(1))
        sourceList.add(SharePPW.SharePlatform(2))
        sourceList.add(SharePPW.SharePlatform(3))
        val clubId = UserPreferences.getInstance().clubId
        // The club option is offered only when the stored clubId is non-empty.
        if (clubId.isNotEmpty()) {
            sourceList.add(SharePPW.SharePlatform(5))
        }

        SharePPW(this, sourceList).apply {
            setShareInterceptor(object : SharePPW.OnShareInterceptor {
                override fun interceptItemClick(position: Int): Boolean {
                    // The branch values are the same codes passed to SharePlatform above. Friend
                    // sharing continues in onActivityResult after a contact is picked.
                    when (position) {
                        1 -> {
                            shareBean.platform = "Wechat"
                            ShareUtils.showShareDialog(this@AddOrShowFavoritePlayActivity, shareBean)
                        }
                        2 -> {
                            shareBean.platform = "QQ"
                            ShareUtils.showShareDialog(this@AddOrShowFavoritePlayActivity, shareBean)
                        }
                        3 -> openContactList()

                        5 -> {
                            // Reads clubId again at click time rather than reusing the value
                            // checked when the panel was built.
                            presenter?.shareToClub(ShareFavoritePlaybookClubBean(UserPreferences.getInstance().clubId))
                        }
                    }
                    return false
                }
            })
        }.showPopupWindow()
    }

    private fun openContactList() {
        // Passes this class name to the contact list. The request code 141 must match the check in
        // onActivityResult.
        startActivityForResult(
                ContactListActivity.newIntent(this@AddOrShowFavoritePlayActivity, AddOrShowFavoritePlayActivity::class.java.name),
                141
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Shares only when the picker returned RESULT_OK with a non-empty "user_id". A cancel or a
        // missing id does nothing.
        if (requestCode == 141) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val resultUid = data.getStringExtra("user_id")
                if (!TextUtils.isEmpty(resultUid)) {

                    presenter?.shareToFriend(ShareFavoritePlaybookFriendBean(resultUid))
                }
            }
        }
    }


    // Empty until initData reads the intent extra. Every presenter call uses it as the target
    // user.
    var account: String = ""


    companion object {
        /**
         * Builds the launch intent. The "account" key must match the one initData reads.
         */
        fun createIntent(context: Context, account: String): Intent {
            return Intent(context, AddOrShowFavoritePlayActivity::class.java)
                    .also { it.putExtra("account", account) }
        }
    }
}
