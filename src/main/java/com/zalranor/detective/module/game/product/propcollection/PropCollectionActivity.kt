/*
 * Shows the user's outfit collection as a paged list with pull-to-refresh and a medal header, and
 * lets the user like or unlike an outfit and preview a single piece. Requests go through the
 * presenter, and its callbacks showCollection, showCollectionMore, showMedals and the equip or
 * unequip success methods update the page counter, the summary text and the PropCollectionAdapter.
 * The collection and medal responses can arrive in either order, so the summary text is stored in
 * collectionStateText and is also pushed to collectionStateView once the header exists.
 */
package com.zalranor.detective.module.game.product.propcollection

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.CosOutFitMedalsResponse
import com.zalranor.detective.model.source.response.CosplayCollectionRes
import com.zalranor.detective.module.game.product.prop.proppurchase.PropDetailBean
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPreviewDialog
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class PropCollectionActivity : BaseActivity(), PropCollectionContract.PropCollectionView {
    /**
     * Next page index to request: 0 for the first load, 1 after the first page is shown, then one
     * higher with each further page.
     */
    private var page = 0
    /**
     * Also the end-of-data threshold: a page shorter than this turns load-more off.
     */
    private var pageSize = 20
    /**
     * Set only by setPresenter; every call goes through currentPresenter() with a safe call, so
     * requests made while it is null do nothing.
     */
    private var presenter: PropCollectionContract.PropCollectionPresenter? = null
    private var adapter: PropCollectionAdapter? = null
    /**
     * Points at the summary TextView inside the medal header and stays null until buildHeader
     * runs.
     */
    private var collectionStateView: TextView? = null
    private var collectionStateText: CharSequence? = null

    fun currentPresenter(): PropCollectionContract.PropCollectionPresenter? = presenter

    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }

            override fun onRightImgAction(view: View?) {
                super.onRightImgAction(view)
                // The right toolbar image opens the collection rules page in the in-app web view.
                startActivity(CommonWebViewActivity.newIntent(this@PropCollectionActivity, ApiUrls.getWebUrl("/rules/collection_gallery")))
            }
        })
        findViewById<SmartRefreshLayout>(R.id.smRefresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                // Pull-to-refresh restarts from page 0, and pulling up asks for the next page.
                loadFirstPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                loadNextPage()
            }

        })
    }


    override fun initData() {
        // The new presenter is not stored here; the presenter field is set only through
        // setPresenter.
        PropCollectionPresenterImpl(this)
        OverScrollDecoratorHelper.setUpOverScroll(findViewById<RecyclerView>(R.id.rvCollections), 0)
        // mode is left at 0, so rows use their own outfit colors, and the like area stays visible.
        adapter = PropCollectionAdapter(mutableListOf(), showLikeButton = true)
        adapter?.bindToRecyclerView(findViewById(R.id.rvCollections))
        adapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Only the like area is registered as a clickable child in
                // PropCollectionAdapter.bindItem. The same position goes to the presenter and
                // comes back in onEquipSuccess or onUnequipSuccess.
                if (view?.id == R.id.llCollectionLike) {
                    this@PropCollectionActivity.adapter?.getItem(position)?.let {
                        // is_like == 1 means the outfit is already liked, so the click unlikes it;
                        // any other value likes it.
                        if (it.is_like == 1) {
                            currentPresenter()?.unequipItem(position, it.id)
                        } else {
                            currentPresenter()?.equipItem(position, it.id)
                        }
                    }
                }
            }
        })
        // Every nested CosplayCollectionAdapter receives this listener when it is created, so it
        // has to be set before rows are bound. The adapter argument is that nested adapter, which
        // is why its type is checked.
        adapter?.setOnCosplayClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (adapter is CosplayCollectionAdapter) {
                    val cosplay = adapter.getItem(position)
                    cosplay?.let {
                        // A cate of 99 is sent as "ring" and every other cate as "cosplay".
                        val propType = if (it.cos_info.cate == 99) "ring" else "cosplay"
                        // The preview is built from the piece's cos_info with a fixed source type
                        // of 6 and the owned flag, then shown as a dialog.
                        val bean = PropDetailBean(it.cos_info.id, it.cos_info.name, it.cos_info.description, it.cos_info.previewImage, it.cos_info.cost, 0, propType, it.cos_info.cate, false)
                        bean.vipFree = it.cos_info.vip_free == 1
                        bean.sourceType = 6
                        bean.hasGot = it.has_got
                        PropPreviewDialog.newInstance(bean).show(supportFragmentManager, "PropPreviewDialog")
                    }
                }

            }
        })
        // The first page and the medals are requested separately, so their responses may come back
        // in either order.
        loadFirstPage()
        currentPresenter()?.loadMedals()
    }

    fun loadNextPage() {
        // Sends the current page without changing it; page moves only when showCollectionMore
        // runs. For example, after the first page, page is 1, so this asks for page 1 with size
        // 20.
        currentPresenter()?.refreshCollection(page, pageSize)
    }

    fun loadFirstPage() {
        page = 0
        currentPresenter()?.loadCollection(page, pageSize)
    }

    override fun showCollection(res: CosplayCollectionRes) {
        // Ends the pull-to-refresh animation with no delay when the reload came from a pull.
        if (findViewById<SmartRefreshLayout>(R.id.smRefresh).isRefreshing()) {
            findViewById<SmartRefreshLayout>(R.id.smRefresh).finishRefresh(0)
        }
        // The empty view is created only once, when a result is empty and no empty view exists
        // yet.
        if (res.items.isEmpty() && adapter?.emptyViewCount == 0) {
            adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(this))
        }
        // After the first page, the next request is for page 1.
        page = 1
        val color = resources.getColor(R.color.yellow_v4)
        // The summary is built as a prefix, total_cnt in yellow, a middle phrase, user_cnt in
        // yellow, then a suffix. For example, a total of 30 and 12 owned put 30 and 12 in yellow.
        val metaString = SpannableStringBuilder("绝版装扮 ").apply {
            val summary = SpannableString(res.total_cnt.toString()).apply {
                setSpan(ForegroundColorSpan(color), 0, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            append(summary)
            append(" 件，您已收藏 ")

            val solid = SpannableString(res.user_cnt.toString()).apply {
                setSpan(ForegroundColorSpan(color), 0, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            append(solid)
            append(" 件")
        }
        // collectionStateView belongs to the medal header, so this text is kept and applied when
        // the header is built.
        collectionStateText = metaString
        collectionStateView?.text = metaString
        // setNewData replaces the whole list, which drops any pages loaded earlier.
        adapter?.setNewData(res.items)
        // A page with fewer than 20 items, for example 13, marks the list as complete; a full page
        // of 20 keeps load-more on.
        updateLoadMore(res.items.size)
    }

    private fun updateLoadMore(size: Int) {
        if (size < pageSize) {
            findViewById<SmartRefreshLayout>(R.id.smRefresh).setNoMoreData(true)
        } else {
            findViewById<SmartRefreshLayout>(R.id.smRefresh).setNoMoreData(false)
        }
    }

    override fun showCollectionMore(res: CosplayCollectionRes) {
        // Closes the load-more spinner only if one is running.
        if (findViewById<SmartRefreshLayout>(R.id.smRefresh).isLoading()) {
            findViewById<SmartRefreshLayout>(R.id.smRefresh).finishLoadMore(0)
        }
        // For example, page 1 becomes 2 after the second page is added.
        page++
        val color = resources.getColor(R.color.yellow_v4)
        val metaString = SpannableStringBuilder("绝版装扮 ").apply {
            val summary = SpannableString(res.total_cnt.toString()).apply {
                setSpan(ForegroundColorSpan(color), 0, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            append(summary)
            append(" 件，您已收藏 ")

            val solid = SpannableString(res.user_cnt.toString()).apply {
                setSpan(ForegroundColorSpan(color), 0, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            append(solid)
            append(" 件")
        }
        // The totals are refreshed from each page's response as well.
        collectionStateText = metaString
        collectionStateView?.text = metaString
        // addData appends, so earlier pages are kept.
        adapter?.addData(res.items)
        updateLoadMore(res.items.size)
    }

    override fun showMedals(t: CosOutFitMedalsResponse) {
        // Each call adds one more header; initData is the only shown place that requests medals.
        adapter?.addHeaderView(buildHeader(t), -1, 1)
    }

    private fun buildHeader(response: CosOutFitMedalsResponse): View {
        // The view is inflated without a parent, so its layout params are set by hand to fill the
        // width.
        val headView = LayoutInflater.from(this).inflate(R.layout.head_prop_collection, null)
        headView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val nickName = headView.findViewById<TextView>(R.id.tvName)
        nickName.text = UserPreferences.getInstance().nickname2
        val avatar = headView.findViewById<ImageView>(R.id.ivAvatar)
        ImageLoader.loadCircleUrl(avatar, UserPreferences.getInstance().avatarUrl)
        headView.findViewById<TextView>(R.id.tvLowCnt).text = "x${response.low.cnt}"
        headView.findViewById<TextView>(R.id.tvMiddleCnt).text = "x${response.middle.cnt}"
        headView.findViewById<TextView>(R.id.tvHighCnt).text = "x${response.high.cnt}"
        val stateView = headView.findViewById<RelativeLayout>(R.id.rlHead)
        // Only the low medal's icon is tested: when it is empty, no icon is loaded and rlHead is
        // hidden; otherwise all three icons load with a placeholder.
        if (!TextUtils.isEmpty(response.low.icon)) {
            ImageLoader.loadCircleUrlWithPlaceholder(headView.findViewById<ImageView>(R.id.ivLow), response.low.icon, R.drawable.ic_avatar_place_holder)
            ImageLoader.loadCircleUrlWithPlaceholder(headView.findViewById<ImageView>(R.id.ivMiddle), response.middle.icon, R.drawable.ic_avatar_place_holder)
            ImageLoader.loadCircleUrlWithPlaceholder(headView.findViewById<ImageView>(R.id.ivHigh), response.high.icon, R.drawable.ic_avatar_place_holder)
            stateView.visibility = View.VISIBLE
        } else {
            stateView.visibility = View.GONE
        }
        // Whichever response arrives second fills the summary: if the collection came first, its
        // stored text is applied here; otherwise showCollection writes it through this view.
        collectionStateView = headView.findViewById(R.id.tvCollectionState)
        collectionStateText?.let { collectionStateView?.text = it }
        return headView
    }


    override fun onUnequipSuccess(position: Int) {
        // The item is changed in place and the whole list is redrawn; like_cnt drops by one, for
        // example from 5 to 4.
        adapter?.getItem(position)?.let {
            it.like_cnt = it.like_cnt - 1
            it.is_like = 0
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onEquipSuccess(position: Int) {
        // Mirrors onUnequipSuccess: like_cnt rises by one and is_like becomes 1.
        adapter?.getItem(position)?.let {
            it.like_cnt = it.like_cnt + 1
            it.is_like = 1
            adapter?.notifyDataSetChanged()
        }
    }

    override fun setPresenter(presenter: PropCollectionContract.PropCollectionPresenter?) {
        this.presenter = presenter
    }

    override fun getPresenter(): VoidCallback? = presenter

    override fun onError2(error: ErrorHandler.ApiException2?) {
        // API errors are shown only as a toast.
        ToastUtils.showToast(error?.message)
    }

    override fun getLayoutId(): Int = R.layout.activity_prop_collection

    companion object Launcher {
        /**
         * Callers start the screen with this intent, which carries no extras.
         */
        fun createIntent(context: Context) = Intent(context, PropCollectionActivity::class.java)
    }
}
