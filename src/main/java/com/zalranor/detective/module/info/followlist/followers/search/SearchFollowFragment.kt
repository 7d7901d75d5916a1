/*
 * Shows a full-screen dialog in which typing searches users through a FollowSearchSource set from
 * outside. Each text change runs a search through the presenter, and its result replaces the
 * adapter's data; clearing the text empties the list instead. Tapping a row's avatar opens that
 * user's profile. Tapping its state button follows the user or, after a confirmation, deletes the
 * friend, and the presenter's answer updates or removes the row and posts a UserFollowUpdate
 * event.
 */
package com.zalranor.detective.module.info.followlist.followers.search

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.event.UserFollowUpdate
import com.zalranor.detective.model.net.ErrorHandler.ApiException2
import com.zalranor.detective.model.source.bean.DeleteUserFriendBean
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.FollowStateResponse
import com.zalranor.detective.module.info.followlist.followers.followlist.FollowAdapter
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_follow_search.*

class SearchFollowFragment : BaseKTDialogFragment(), FollowSearchContract.View2 {

    companion object {
        fun newInstance(): SearchFollowFragment {
            return SearchFollowFragment()
        }
    }

    // Must be set before the user types; while it is null, text changes still show the cancel
    // button but start no search.
    var searchSource: FollowSearchSource? = null

    private var presenter: FollowSearchContract.Presenter? = null

    override fun onSuccess2(t: FollowSearchContract.Presenter) {
        presenter = t
    }

    private var adapter: FollowAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        // The dialog cannot be closed by a touch outside it, and the screen behind it is not
        // dimmed.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setDimAmount(0f)
        setWindowStyle(dialog?.window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false)
    }

    override fun initView() {
        ivBack.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                KeyboardUtils.hideSoftInput(etSearch)
                dismiss()
            }
        })

        tvCancel.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // Clearing the text fires searchWatcher, whose empty branch clears the results and
                // hides this button.
                etSearch.setText("")
            }
        })

        etSearch.clearFocus()
        KeyboardUtils.showSoftInput(etSearch)
    }

    override fun loadData() {
        // The constructor calls onSuccess2, so presenter is set here before the watcher can start
        // a search.
        FollowSearchPresenter(this@SearchFollowFragment)
        etSearch.addTextChangedListener(searchWatcher)

        adapter = FollowAdapter(3, getSafeContext())
        adapter?.bindToRecyclerView(rvResult)
        adapter?.setOnItemClickListener(ItemClickListener(adapter!!))
        adapter?.setOnItemChildClickListener(ItemChildClickListener(adapter!!, this@SearchFollowFragment))
    }

    private class ItemClickListener(val followAdapter: FollowAdapter) : OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            val followItem = followAdapter.getItem(position) ?: return
        }
    }

    // Holds the fragment to reach its presenter and context; a position with no item is ignored.
    private class ItemChildClickListener(val followAdapter: FollowAdapter, val fragment: SearchFollowFragment) : OnNoDoubleItemChildClickListener() {
        override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            val followItem = followAdapter.getItem(position) ?: return
            when (view?.id) {
                R.id.ivAvatar -> {
                    fragment.startActivity(UserProfileActivity.createIntent(fragment.getSafeContext(), followItem.id))
                }
                R.id.tvState -> {
                    // A status of 3 sends a follow request with type 2, a followed user needs a
                    // confirmation before deletion, and any other status does nothing.
                    if (followItem.follow_status == 3) {
                        fragment.presenter?.followUser(UserFollowBean().apply { type = 2; uid = followItem.id })
                    } else if (followItem.hasFollow()) {
                        // The confirmation text is the resource string formatted with the user's
                        // nickname.
                        DialogUtils2.showListenerDialog(fragment.getSafeContext(), String.format(StringHelper.getResourceString(R.string.confirm_unfolllow_user), followItem.nickname),
                                object : DialogButtonListener {
                                    override fun onLeftClick(dialog: Dialog?, view: View?): Boolean {
                                        return false
                                    }

                                    override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                                        // Only the right button sends the delete request.
                                        fragment.presenter?.deleteFriend(DeleteUserFriendBean(followItem.id))
                                        return false
                                    }
                                })
                    }
                }
            }
        }
    }

    // Replaces the whole list, so each search result, or the empty list for cleared text, discards
    // the previous rows.
    override fun showSearchResult(list: List<FollowListItem>) {
        adapter?.setNewData(list)
    }

    override fun onFollowStateChanged(res: FollowStateResponse) {
        // Posts the update before touching the rows, whether or not any row matches.
        EventBusUtils.post(UserFollowUpdate(res.item.id))
        // iterate a copy, the adapter's list may shrink inside the loop
        adapter?.data?.toList()?.forEachIndexed { index, followListItem ->
            if (res.item.id == followListItem.id) {
                // A returned status of 3 keeps the row and swaps in the server's item; any other
                // status drops the row from the results.
                if (res.item.follow_status == 3) {
                    adapter?.setData(index, res.item)
                    adapter?.notifyItemChanged(index)
                } else {
                    adapter?.remove(index)
                }
            }
        }
    }

    override fun onFollowStatusChanged(userId: String, followStatus: Int) {
        EventBusUtils.post(UserFollowUpdate(userId))
        // Unlike onFollowStateChanged, this changes the existing item in place, and the row always
        // stays.
        adapter?.data?.forEachIndexed { index, followListItem ->
            if (followListItem.id == userId) {
                followListItem.follow_status = followStatus
                adapter?.notifyItemChanged(index)
            }
        }
    }

    private val searchWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Reads the field rather than s; any non-empty string, even one made only of spaces,
            // counts as a search.
            val searchString = etSearch.text.toString()
            if (TextUtils.isEmpty(searchString)) {
                showSearchResult(emptyList())
                tvCancel.visibility = View.GONE
                return
            }
            tvCancel.visibility = View.VISIBLE
            // Each change starts a new search, which cancels the one still running.
            searchSource?.let {
                presenter?.searchUsers(searchString, it)
            }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }
    }

    // Exposes the presenter as a VoidCallback, the type that carries dispose.
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onDestroyView() {
        // Detaches the watcher so that text changes no longer start searches once this view is
        // destroyed.
        etSearch.removeTextChangedListener(searchWatcher)
        super.onDestroyView()
    }

    override fun onError2(e: ApiException2?) {
        ToastUtils.showToast(e?.message)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_follow_search;
    }

}
