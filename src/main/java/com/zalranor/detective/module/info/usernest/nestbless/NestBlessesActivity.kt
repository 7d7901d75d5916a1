/*
 * Shows the blessings for one proposeId in two parts: a header with the top blessings packed into
 * rows plus a send button, and a paged list beneath it. initData reads the extras, creates the
 * presenter (which hands itself back through onSuccess2), builds the header and requests page 0.
 * Paging state lives in page: showBlessList sets it to 1 and showMoreBless increments it, and load
 * more stays enabled only after a full page. isMy hides the send button and shows a delete action
 * on each item. Sending first fetches the diamond cost once, then opens the input dialog, and on
 * success reloads page 0 and the header rows.
 */
package com.zalranor.detective.module.info.usernest.nestbless

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.WedBlessInfoBean
import com.zalranor.detective.model.source.choice.SelectItem
import com.zalranor.detective.model.source.response.WedBlessInfoRes
import com.zalranor.detective.model.source.response.WeddingBlessContainer
import com.zalranor.detective.model.source.response.WeddingBlessListRes
import com.zalranor.detective.module.info.inputlayout.EditCheckFragment
import com.zalranor.detective.module.info.inputlayout.InputListener
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.info.usernest.BlessListAdapter
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.DividerItemDecoration
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar

/**
 *婚礼祝福列表
 */
class NestBlessesActivity : BaseActivity(), NestBlessContract.NestBlessContractView {
    /**
     * Null until onSuccess2, so every call goes through ?. and is skipped while null.
     */
    private var presenter: NestBlessContract.NestBlessContractPresenter? = null
    private var isMy: Boolean = false
    private var headerAdapter: BlessListAdapter? = null
    private var headerRecycler: RecyclerView? = null
    /**
     * Next page index to request: 0 for the first load, then 1 after it, then 2 after one
     * load-more, and so on.
     */
    var page = 0
        private set
    val pageSize = 20
    /**
     * A negative value means the cost has not been fetched yet.
     */
    private var diamondCost = -1//发送祝福需要钻石
    var proposeId = ""
        private set
    private val blessAdapter = BlessAdapter(arrayListOf())
    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View) {
                onBackPressed()
            }
        })
        findViewById<RecyclerView>(R.id.rvAllBlesses).addItemDecoration(
                DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DisplayUtils.dp2px(this, 0.5f), Color.parseColor("#1AFFFFFF")))
    }

    override fun initData() {
        // Must be read before initHeaderView, which uses it to decide whether the send button is
        // shown.
        isMy = intent.getBooleanExtra("isMy", false)
        proposeId = intent.getStringExtra("proposeId")
        // The presenter's constructor calls onSuccess2 on this view, so presenter is only
        // non-null from here on.
        NestBlessPresenter(this)
        initHeaderView()
        blessAdapter.setShowMoreAction(isMy)
        // Requests the current page value, which showBlessList and showMoreBless have already
        // moved past the last loaded page.
        blessAdapter.setOnLoadMoreListener { presenter?.loadMoreBless(proposeId, page, pageSize) }
        blessAdapter.onItemChildClickListener = object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // Ignores clicks on a position beyond the current data, for example after a
                // removal.
                if (blessAdapter.itemCount > position) {
                    val item = blessAdapter.getItem(position)!!
                    when {
                        view?.id == R.id.ivAvatar -> startActivity(UserProfileActivity.createIntent(this@NestBlessesActivity, item.user_info.id))
                        // The dialog has a single entry, so any selection deletes this item,
                        // whatever its position.
                        view?.id == R.id.ivMoreAction -> DialogUtils2.showSelectDialogNoTitle(this@NestBlessesActivity, arrayListOf(SelectItem(getString(R.string.delete))),
                                object : OnNoDoubleItemClickListener() {
                                    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                                        presenter?.deleteBless(item.id)
                                    }
                                })
                    }
                }
            }
        }
        presenter?.loadBlessList(proposeId, page, pageSize)
    }

    /**
     * Removes only the first item with this id. The return leaves the whole method, so the loop
     * stops once the list has been changed.
     */
    override fun onBlessDeleted(id: String) {
        val data = blessAdapter.data
        data.forEachIndexed { index, weddingBlessItem ->
            if (weddingBlessItem.id == id) {
                blessAdapter.remove(index)
                return
            }
        }
    }

    private fun initHeaderView() {
        // Inflated without a parent because the list adapter attaches it as a header view.
        val headView = LayoutInflater.from(this).inflate(R.layout.head_nest_bless, null)
        headerRecycler = headView.findViewById<RecyclerView>(R.id.rvBless)
        val adapter = BlessListAdapter(this, arrayListOf())
        adapter.bindToRecyclerView(headerRecycler)
        adapter.setEmptyView(EmptyLayoutUtils.inflateLayout(this, R.layout.recyclerview_empty_bless))
        adapter.setClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(clicked: View?) {
                // The clicked view's tag_image tag is expected to hold the user id; any other type
                // is ignored.
                clicked?.getTag(R.id.tag_image)?.let {
                    if (it is String) startActivity(UserProfileActivity.createIntent(this@NestBlessesActivity, it))
                }
            }
        })
        headerAdapter = adapter
        val tvSendBless = headView.findViewById<TextView>(R.id.tvSendBless)
        if (isMy) {
            tvSendBless.visibility = View.GONE
        } else {
            tvSendBless.visibility = View.VISIBLE
            ClickUtils.applyPressedViewScale(tvSendBless)
            tvSendBless.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(clicked: View?) {
                    if (diamondCost < 0) {
                        presenter?.loadBlessInfo()
                    } else showBlessInputDialog()
                }
            })
        }
        // Rows are requested before the header is attached, but the request is posted with a
        // delay, so it runs after this setup.
        loadRowsAfterMeasure(headerRecycler!!)
        blessAdapter.addHeaderView(headView)
        blessAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rvAllBlesses))
    }

    private fun loadRowsAfterMeasure(recyclerView: RecyclerView) {
        // This item layout is inflated only to borrow its TextView's paint, so that measurement
        // uses the same text style as the rendered rows.
        val headerItem = LayoutInflater.from(this).inflate(R.layout.item_nest_bless, null)
        val content = headerItem.findViewById<TextView>(R.id.tvContent)
        // The 50 ms delay gives layout a chance to give the RecyclerView its width before that
        // width is read.
        recyclerView.postDelayed({ presenter?.loadBlessRows(proposeId, recyclerView.width, content.paint) }, 50)
    }

    override fun showBlessInfo(blessInfoRes: WedBlessInfoRes) {
        // Once stored, later taps on the send button open the dialog directly without fetching the
        // info again.
        diamondCost = blessInfoRes.diamond_cost
        showBlessInputDialog()
    }

    override fun onBlessSent() {
        ToastUtils.showToast(getString(R.string.benediction_send_success))
        // Resetting to 0 makes the reload fetch the first page, so the new blessing appears at the
        // top; the header rows are refreshed as well.
        page = 0
        presenter?.loadBlessList(proposeId, page, pageSize)
        headerRecycler?.let { loadRowsAfterMeasure(it) }
    }

    private fun showBlessInputDialog() {
        val editCheckFragment = EditCheckFragment.Factory.create(4, diamondCost)
        editCheckFragment.listener = object : InputListener {
            override fun onInputSubmitted(input: String) {
                // Empty input only shows a toast and sends nothing.
                if (TextUtils.isEmpty(input)) ToastUtils.showToast(getString(R.string.you_no_input_any_benediction))
                else presenter?.sendBless(WedBlessInfoBean(proposeId, null, input))
            }
        }
        editCheckFragment.show(supportFragmentManager, "editCheckFragment")
    }

    override fun showBlessList(blessListRes: WeddingBlessListRes) {
        // Set to 1 because this page was requested as 0, so the next load-more asks for page 1.
        page = 1
        blessAdapter.setNewData(blessListRes.items)
        // A page shorter than pageSize means no more data, so load more is switched off after
        // setNewData, which re-enables load more.
        updateLoadMoreState(blessListRes.items.size)
    }

    override fun showMoreBless(blessListRes: WeddingBlessListRes) {
        // The pending load-more is closed first, then the state is set from this page's size
        // before the items are appended.
        blessAdapter.loadMoreComplete()
        page++
        updateLoadMoreState(blessListRes.items.size)
        blessAdapter.addData(blessListRes.items)
    }

    /**
     * With pageSize 20, a response of 20 items keeps load more on, while 19 or fewer turns it off.
     */
    fun updateLoadMoreState(size: Int) {
        if (size < pageSize) {
            blessAdapter.setEnableLoadMore(false)
        } else blessAdapter.setEnableLoadMore(true)
    }

    override fun showBlessRows(blessListRes: List<WeddingBlessContainer>) {
        headerAdapter?.setNewData(blessListRes)
    }

    override fun onSuccess2(presenter: NestBlessContract.NestBlessContractPresenter?) {
        this.presenter = presenter
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onError2(exception: ErrorHandler.ApiException2?) {
        // Marks a pending load-more as failed so the adapter can retry it. Errors from other
        // requests only show the toast.
        if (blessAdapter.isLoading) blessAdapter.loadMoreFail()
        ToastUtils.showToast(exception?.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_nest_blesses
    }

    companion object {
        /**
         * The extra keys must match the ones read in initData.
         */
        fun newIntent(context: Context, proposeId: String, isMy: Boolean): Intent {
            val intent = Intent(context, NestBlessesActivity::class.java)
            intent.putExtra("isMy", isMy)
            intent.putExtra("proposeId", proposeId)
            return intent
        }
    }
}
