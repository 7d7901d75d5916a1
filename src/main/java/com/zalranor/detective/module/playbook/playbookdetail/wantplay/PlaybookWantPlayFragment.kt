/*
 * Shows a bottom sheet, 70% of the screen high, that lists paged users for one playbook id. The
 * list has a header with two cancel buttons, and each row has avatar and follow actions. loadData
 * creates the presenter, builds the adapter and requests page 0. The presenter answers through
 * setWantUsers for the first page, appendWantUsers for later pages and markFollowed after a follow
 * succeeds. currentPage is shared by the load-more listener and those callbacks and holds the page
 * to request next. A cancel tap runs cancelCallback, if one is set, and then dismisses the dialog.
 */
package com.zalranor.detective.module.playbook.playbookdetail.wantplay

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.PlaybookWantUsersRes
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.view.DividerItemDecoration
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener

import kotlinx.android.synthetic.main.fragment_playbook_want_play.*
import kotlinx.android.synthetic.main.header_playbook_want_cancel.view.*

class PlaybookWantPlayFragment : BaseKTDialogFragment(), WantPlayContract.View2 {

    // Not stored in arguments, so only a caller that sets it after newInstance gets notified;
    // while it is null a cancel tap only dismisses.
    var cancelCallback :CancelCallback ?=null
    // Assigned from inside the WantPlayPresenter constructor through onSuccess2; it is null until
    // loadData runs, so every use goes through a safe call.
    private var presenter: WantPlayContract.Presenter? = null

    private var userAdapter: WantPlayUserAdapter? = null

    // Zero-based page to request next: 0 before the first load, set to 1 once page 0 arrives, then
    // incremented with each appended page.
    private var currentPage = 0

    // Any reply shorter than this is treated as the last page.
    private val pageSize = 20

    private var playbookId = ""

    companion object FragmentFactory {
        fun newInstance(playbookId: String): PlaybookWantPlayFragment {
            val fragment = PlaybookWantPlayFragment()
            val bundle = Bundle()
            bundle.putString("playbookId", playbookId)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Example: 20 rows are shown and currentPage is 1; a 7-item reply finishes the running
    // load-more, sets currentPage to 2, appends the rows and, because 7 < 20, ends load-more.
    override fun appendWantUsers(wantUsers: PlaybookWantUsersRes) {
        if (userAdapter?.isLoading == true) {
            userAdapter?.loadMoreComplete()
        }
        currentPage++
        userAdapter?.addData(wantUsers.items)
        if (wantUsers.items.size < pageSize) {
            userAdapter?.loadMoreEnd(false)
        }
    }

    // Replaces all rows with page 0 instead of appending, so a repeated first load does not
    // duplicate rows; a full page of 20 leaves load-more on.
    override fun setWantUsers(wantUsers: PlaybookWantUsersRes) {
        userAdapter?.setNewData(wantUsers.items)
        if (wantUsers.items.size < pageSize) {
            userAdapter?.loadMoreEnd(false)
        }
        currentPage = 1
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onSuccess2(presenter: WantPlayContract.Presenter) {
        this.presenter = presenter
    }

    // Failures only produce a toast; the rows stay as they were and currentPage is unchanged.
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun onStart() {
        super.onStart()
        // Anchors the dialog to the bottom edge of the screen.
        dialog?.window!!.attributes.gravity = Gravity.BOTTOM
        // Width fills the screen and height is 70% of screen height, e.g. a 2000 px screen gives
        // 1400 px.
        setWindowStyle(dialog?.window, WindowManager.LayoutParams.MATCH_PARENT, (DisplayUtils.getScreenHeight(safeContext) * 0.7f).toInt(), false)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_playbook_want_play
    }

    override fun initView() {
        val recyclerView = rvWantUsers
        // The 0.5 dp thickness is converted to pixels for the device density, so the line looks
        // equally thin on every screen.
        val divider = DividerItemDecoration(safeContext, 1, DisplayUtils.dp2px(safeContext, 0.5f), Color.parseColor("#1A979797"))
        recyclerView.addItemDecoration(divider)
    }

    override fun loadData() {
        // The presenter's init block calls onSuccess2 on this view, so presenter is set after
        // this line.
        WantPlayPresenter(this)
        // If the argument is missing, the id falls back to empty and is still sent in page
        // requests.
        playbookId = arguments?.getString("playbookId") ?: ""

        userAdapter = WantPlayUserAdapter()
        userAdapter?.bindToRecyclerView(rvWantUsers)
        val headerCancle = LayoutInflater.from(safeContext).inflate(R.layout.header_playbook_want_cancel, null)
        // One listener serves both header buttons, so either button notifies the host first and
        // then closes the dialog.
        val cancelListener = object : OnNoDoubleClickListener2(){
            override fun onNoDoubleClick(view: View) {
                cancelCallback?.onCancel()
                dismiss()
            }
        }
        headerCancle.tvCancelWant.setOnClickListener(cancelListener)
        headerCancle.tvCancelCancel.setOnClickListener(cancelListener)
        // The header takes adapter position 0, which is why markFollowed shifts data indexes by
        // one.
        userAdapter?.addHeaderView(headerCancle)
        userAdapter?.apply {
            openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM)
            setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    // Sends the page held in currentPage, which only advances when appendWantUsers
                    // gets a reply, so a request that failed is retried with the same page number.
                    presenter?.loadNextPage(playbookId, currentPage, pageSize)
                }
            }, rvWantUsers)
            // Handles the avatar and follow-button taps that WantPlayUserAdapter.convertItem
            // registers as child clicks.
            onItemChildClickListener = ItemChildClickListener(this, this@PlaybookWantPlayFragment)
        }
        // Reset so that a repeated loadData starts again from page 0.
        currentPage = 0
        presenter?.loadFirstPage(playbookId, currentPage, pageSize)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // i is used directly as an index into the adapter's data, and an index past the end is
    // ignored.
    class ItemChildClickListener(private val wantAdapter: WantPlayUserAdapter, private val fragment: PlaybookWantPlayFragment) : OnNoDoubleItemChildClickListener() {
        override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, i: Int) {
            if (wantAdapter.data.size > i) {
                val item = wantAdapter.getItem(i)
                item?.run {
                    when (view?.id) {
                        R.id.ivWantPlayAvatar -> {
                            // 进入用户详情
                            fragment.startActivity(UserProfileActivity.createIntent(fragment.safeContext, id))
                        }
                        R.id.tvAddFriend -> {
                            // Rows already followed do nothing; otherwise the request is sent and
                            // the row only changes when the presenter calls markFollowed.
                            if (hasFollowed) return
                            fragment.presenter?.followUser(item.id)
                        }
                        else -> {}
                    }
                }
            }

        }

    }

    override fun markFollowed(uid: String) {
        userAdapter?.run {
            // Every row with a matching id is marked and redrawn, so a user listed twice is
            // updated in both places.
            for ((ti, t) in data.withIndex()) {
                // +1 for the header view
                val index = ti + 1
                if (t.id == uid) {
                    t.hasFollowed = true
                    notifyItemChanged(index)
                }
            }
        }
    }
}
