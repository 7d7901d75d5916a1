/*
 * Shows a paged, filterable list of cases in one of three modes picked by the launching intent:
 * two filtered lists that differ only by title, and one author's works. In the first two modes
 * initData asks the presenter for filters. showFilter then picks the first filter option and the
 * first sort, builds the sort tabs and calls refresh. The author mode skips filters and loads a
 * single page at once. refresh and loadMore send the shared page, filterValue and sortKey state to
 * the presenter, which answers through showCases, showMoreCases or onError2; tapping a case opens
 * a confirmation dialog that leads to the case detail screen.
 */
package com.zalranor.detective.module.cases.caselist

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.CaseFilter
import com.zalranor.detective.model.source.response.CaseFilterOption
import com.zalranor.detective.model.source.response.CaseFilterResponse
import com.zalranor.detective.model.source.response.CaseFilterSort
import com.zalranor.detective.model.source.response.CaseListItem
import com.zalranor.detective.model.source.response.CaseListResponse
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.cases.casedetail.CaseDetailActivity
import com.zalranor.detective.module.cases.caselist.seriescontent.SeriesContentFragemnt
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.traditional.TransClipPagerTitleView
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import java.io.File
import kotlinx.android.synthetic.main.activity_cases_list.*
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class CaseListActivity : BaseActivity(), CaseListContract.View2 {


    companion object {
        /**
         * Builds the launch intent; initData reads the three extras back under the same keys, and
         * the author extras are used only when type is 2, where a missing name becomes an empty
         * string.
         */
        fun createIntent(
            context: Context,
            type: Int,
            authorId: String? = null,
            authorName: String? = null
        ): Intent {
            val intent = Intent(context, CaseListActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("authorId", authorId)
            intent.putExtra("authorName", authorName)
            return intent
        }
    }

    /**
     * Hands BaseActivity the same presenter this screen uses for its own calls, seen through its
     * VoidCallback type.
     */
    override fun getPresenter(): VoidCallback? {
        return getCasePresenter()
    }

    protected fun getCasePresenter(): CaseListContract.Presenter? {
        return presenter
    }

    /**
     * Only setPresenter assigns this; until then every presenter?. call in refresh, loadMore and
     * initData does nothing.
     */
    private var presenter: CaseListContract.Presenter? = null

    /**
     * Next page to request with load-more. refresh resets it to 0, showCases sets it to 1 once the
     * first page arrives, and showMoreCases adds one per extra page. So after a refresh the first
     * load-more asks for page 1, and when that answers page becomes 2.
     */
    private var page = 0
    /**
     * Used both as the request size and as the threshold in updateFooter that decides whether more
     * pages may exist.
     */
    private var pageSize = 20
    /**
     * Overwritten from the intent in initData; 0 and 1 are the filtered lists and 2 is an author's
     * works.
     */
    private var type = 1
    private var adapter: CaseListAdapter? = null

    private var typeface: SongFontApplier? = null

    /**
     * Turns on the custom font only when the stored flag is true, pointing it at a file in the
     * app's files directory; otherwise typeface stays null and every typeface?. call keeps the
     * default font. It has to run before initData builds the adapter, which is given the value
     * only at construction.
     */
    private fun initTypeface() {
        val isUseSongFont = SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false)
        if (isUseSongFont) {
            typeface = SongFontApplier(File(filesDir.toString() + File.separator + "bold_song_type.otf"))
        }
    }

    override fun initView() {
        initTypeface()
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View) {
                onBackPressed()
            }
        })

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

        })

        // The 500 ms guard stops a quick double tap from opening two popups.
        llFilter.setOnClickListener(object : OnNoDoubleClickListener2(500) {
            override fun onNoDoubleClick(v: View?) {
                filter?.let {
                    // selectedFilterIndex stays -1 until showFilter finds at least one filter, so
                    // the popup can't open before filters have loaded.
                    if (selectedFilterIndex != -1) {
                        val ppw = CaseFilterPpw(this@CaseListActivity)
                        ppw.setBackgroundColor(0)
                        val options = ArrayList<CaseFilterOption>()
                        // The popup lists every option except the current one, and each kept
                        // option records its original position in index so a tap can be mapped
                        // back. With options A, B, C and B selected, the list is [A(0), C(2)], and
                        // tapping position 1 selects index 2.
                        for ((i, option) in it.options.withIndex()) {
                            if (i != selectedFilterIndex) {
                                option.index = i
                                options.add(option)
                            }
                        }
                        ppw.bindFilter(options, object : OnNoDoubleItemClickListener() {
                            override fun onNoDoubleItemClick(
                                adapter: BaseQuickAdapter<*, *>,
                                view: View?,
                                position: Int
                            ) {
                                // The position is checked against the reduced list, and the popup
                                // is dismissed whether or not a valid option was picked.
                                if (position < options.size) {
                                    val option = options[position]
                                    val optionIndex = option.index
                                    optionIndex?.let { optionIndex ->
                                        selectedFilterIndex = optionIndex
                                        val selectedFilter = filter!!.options[selectedFilterIndex]
                                        tvFilter.text = selectedFilter.name
                                        // The filter is kept, and sent, as "alias:value".
                                        filterValue = "${filter!!.alias}:${selectedFilter.value}"
                                        refresh()
                                    }
                                }
                                ppw.dismiss()
                            }

                        })
                        ppw.setOffsetY(80)
                        ppw.showPopupWindow(v)
                    }
                }
            }

        })
    }

    /**
     * Builds the sort tab strip, titling each tab with its sort's alias; a click on another tab
     * moves the indicator, stores that sort's label as sortKey and reloads from the first page.
     */
    private fun initSortTabs(sorts: List<CaseFilterSort>) {
        val helper = FragmentContainerHelper(miTabs)
        val titles = arrayListOf<String>()
        sorts.forEach {
            titles.add(it.alias)
        }
        val textSize = DisplayUtils.dp2px(this, 14f)
        val lineHeight = DisplayUtils.dp2px(this, 24f)

        val commonNavigator = CommonNavigator(this)
        // Local to this call and captured by every title view, so clicking the tab that is already
        // selected does nothing; it starts at 0 to match the first sort that showFilter picks.
        var selectedTab = 0
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = TransClipPagerTitleView(context)
                clipPagerTitleView.text = titles[index]
                clipPagerTitleView.textColor = Color.parseColor("#66FFFFFF")
                clipPagerTitleView.textSize = textSize.toFloat()
                // Horizontal padding is two thirds of the text size, with the integer division
                // done first: a 42 px text size gives 42 / 3 * 2 = 28 px on each side.
                clipPagerTitleView.setPadding(textSize / 3 * 2, 0, textSize / 3 * 2, 0)
                clipPagerTitleView.clipColor = resources.getColor(R.color.common_bg_color)
                clipPagerTitleView.setOnClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View?) {
                        if (selectedTab != index) {
                            selectedTab = index
                            helper.handlePageSelected(index)
                            sortKey = sorts[index].label
                            refresh()
                        }
                    }
                })
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // A corner radius of half the line height gives the 24 dp bar fully rounded ends.
                indicator.roundRadius = lineHeight / 2f
                indicator.lineHeight = lineHeight.toFloat()
                val indicatorYOffset = DisplayUtils.dp2px(context, 2f)
                indicator.yOffset = indicatorYOffset.toFloat()
                val color = Color.WHITE
                indicator.setColors(color)
                return indicator
            }
        }
        miTabs.navigator = commonNavigator
    }

    fun refresh() {
        if (type == 2) {
            // An author's works are requested as a single page
            presenter?.loadCases(type, 0, 100, authorId, null)
        } else {
            // The stored filter goes as it is kept, "alias:value"; an empty one is left out.
            filterValue = if (filterValue.isNullOrEmpty()) {
                null
            } else {
                filterValue
            }
            sortKey = if (TextUtils.isEmpty(sortKey)) {
                null
            } else {
                sortKey
            }
            // Restarting at 0 drops the load-more position; showCases moves it on once the answer
            // arrives.
            page = 0
            presenter?.loadCases(type, page, pageSize, filterValue, sortKey)
        }
    }

    fun loadMore() {
        // Same normalisation as refresh: an empty filter value and an empty sort key become null,
        // so load-more requests match the first page's parameters.
        filterValue = if (filterValue.isNullOrEmpty()) {
            null
        } else {
            filterValue
        }
        sortKey = if (TextUtils.isEmpty(sortKey)) {
            null
        } else {
            sortKey
        }
        // Sends the page that showCases or showMoreCases advanced after the last answer; for type
        // 2, updateFooter always marks the list as finished.
        presenter?.loadMoreCases(type, page, pageSize, filterValue, sortKey)
    }

    override fun initData() {
        // The presenter is built with this view; the presenter field itself is filled only through
        // setPresenter.
        CaseListPresenter(this)
        // A missing extra falls back to 1, the same as the field's default.
        type = intent.getIntExtra("type", 1)
        when (type) {
            0 -> {
                ctbToolbar.setTitle(getString(R.string.offer_reward_case))
            }
            1 -> {
                ctbToolbar.setTitle(getString(R.string.private_incident))
            }
            2 -> {
                ctbToolbar.setTitle(
                    "${
                        intent.getStringExtra("authorName")
                            ?: ""
                    }的作品"
                )

                // The author mode loads no filters or sorts, so its header is hidden, and
                // authorId, an empty string when the extra is missing, is what refresh sends in
                // the filter slot.
                llHeader.visibility = View.GONE
                authorId = intent.getStringExtra("authorId") ?: ""
            }
        }
        // The adapter starts empty; showCases replaces its data and showMoreCases appends to it.
        adapter = CaseListAdapter(arrayListOf(), typeface)
        adapter?.let {
            it.bindToRecyclerView(rvCases)
            it.onItemClickListener = ItemClickListener(it, this)
            it.onItemChildClickListener = ItemChildClickListener(it, this)
        }

        // The author mode loads its list at once; the other modes wait for the filters, and
        // showFilter then starts the first refresh.
        if (type == 2) {
            refresh()
        } else {
            presenter?.loadFilters()
        }

    }

    /**
     * Opens the confirmation dialog for the tapped case; a position at or beyond the data size is
     * ignored.
     */
    private class ItemClickListener(
        private val listAdapter: CaseListAdapter,
        private val activity: CaseListActivity
    ) :
        OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View?,
            position: Int
        ) {
            if (position < listAdapter.data.size) {
                activity.showCaseDialog(listAdapter.getItem(position)!!)
            }
        }
    }

    /**
     * Reacts only to taps on the series name, and only for items that carry a series, opening the
     * series sheet with that series' id and name.
     */
    private class ItemChildClickListener(
        private val listAdapter: CaseListAdapter,
        private val activity: CaseListActivity
    ) :
        OnNoDoubleItemChildClickListener() {
        override fun onNoDoubleItemChildClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View?,
            position: Int
        ) {
            when (view?.id) {
                R.id.tvSeriesName -> {
                    if (position < listAdapter.itemCount) {
                        listAdapter.getItem(position)!!.let {
                            it.series?.let { series ->
                                SeriesContentFragemnt.newInstance(series.id, series.name)
                                    .show(
                                        activity.supportFragmentManager,
                                        "SeriesContentFragemnt"
                                    )
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showCaseDialog(it: CaseListItem) {
        // Bails out when the activity is finishing or destroyed, so no dialog is built for a
        // window that is going away.
        if (isFinishing || isDestroyed) {
            return
        }
        // The dialog shows the item's number, name and description; its confirm button opens the
        // case detail for the item's id and then dismisses the dialog.
        val dialog = DialogUtils2.createDialog(R.layout.dialog_case_confim, this)
        val tvCaseNo = dialog.findViewById<TextView>(R.id.tvCaseNo)
        typeface?.applyTypeface(*arrayOf(tvCaseNo))
        tvCaseNo.text = it.no
        val tvCaseName = dialog.findViewById<TextView>(R.id.tvCaseName)
        typeface?.applyTypeface(*arrayOf(tvCaseName))
        tvCaseName.text = it.name
        val tvCaseDescription = dialog.findViewById<TextView>(R.id.tvCaseDescription)
        // Lets a long description scroll inside its text view.
        tvCaseDescription.movementMethod = ScrollingMovementMethod()
        tvCaseDescription.text = it.description
        val ivConfim = dialog.findViewById<ImageView>(R.id.ivConfim)
        ClickUtils.applyPressedViewScale(ivConfim)
        ivConfim.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                startActivity(CaseDetailActivity.createIntent(this@CaseListActivity, it.id))
                dialog.dismiss()
            }
        })
    }

    /**
     * Answers a refresh: stops the refresh spinner, records that page 0 is loaded by setting page
     * to 1, and replaces the whole list.
     */
    override fun showCases(caseListResponse: CaseListResponse) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh()
        }

        page = 1
        adapter!!.let {
            // The empty view is attached only when none is present, so later refreshes don't add a
            // second one.
            if (it.emptyViewCount == 0) {
                it.setEmptyView(EmptyLayoutUtils.createEmptyView(this))
            }

            updateFooter(caseListResponse.items.size)
            adapter?.setNewData(caseListResponse.items)
        }
    }

    /**
     * Allows more pages only in modes 0 and 1 and only when a full page came back. With pageSize
     * 20, 20 items keep load-more on and 13 turn it off; type 2 is always marked finished.
     */
    private fun updateFooter(itemSize: Int) {
        if (itemSize >= pageSize && type != 2) {
            refreshLayout.setNoMoreData(false)
        } else {
            refreshLayout.setNoMoreData(true)
        }
    }

    /**
     * Answers a load-more: stops its spinner, advances page and appends the items after the
     * existing ones.
     */
    override fun showMoreCases(caseListResponse: CaseListResponse) {
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore()
        }

        page += 1
        updateFooter(caseListResponse.items.size)
        adapter?.addData(caseListResponse.items)
    }

    /**
     * -1 means no filter has been loaded; otherwise it indexes filter.options.
     */
    var selectedFilterIndex = -1
    private var filter: CaseFilter? = null
    private var filterValue: String? = null
    /**
     * Label of the selected sort tab, or null when no sort applies.
     */
    private var sortKey: String? = null
    private var authorId: String? = null

    /**
     * Selects the first option of the first filter and the first sort, shows them and starts the
     * first load. With no filters, selectedFilterIndex stays -1 and the filter popup won't open;
     * with no sorts, no tabs are built and sortKey stays null.
     */
    override fun showFilter(caseFilterRes: CaseFilterResponse) {
        if (caseFilterRes.filter.isNotEmpty()) {
            selectedFilterIndex = 0
            filter = caseFilterRes.filter[0]
            if (filter!!.options.isNotEmpty()) {
                tvFilter.text = filter!!.options[selectedFilterIndex].name
                filterValue = "${filter!!.alias}:${filter!!.options[selectedFilterIndex].value}"
            }
        }
        if (caseFilterRes.sort.isNotEmpty()) {
            initSortTabs(caseFilterRes.sort)
            sortKey = "${caseFilterRes.sort[0].label}"
        }
        refresh()
    }

    override fun setPresenter(presenter: CaseListContract.Presenter?) {
        this.presenter = presenter
    }

    /**
     * Shows the error message and stops whichever spinner is running, so a failed request doesn't
     * leave the list stuck in a loading state.
     */
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore()
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cases_list
    }

    /**
     * Hands the layout's status bar placeholder view to the status bar helper.
     */
    override fun setupStatusBar() {
        StatusBarUtils.setStatusBar(this, findViewById<View>(R.id.tbStatusBar))
    }
}
