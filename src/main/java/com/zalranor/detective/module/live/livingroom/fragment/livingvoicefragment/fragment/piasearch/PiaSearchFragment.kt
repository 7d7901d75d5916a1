/*
 * Shows a bottom-sheet dialog where the user searches and filters playbooks, then picks one to
 * apply to a room. loadData wires the adapters and asks the presenter for filters, hot queries and
 * a first page of results. The presenter answers through showFilters, showHottest and the two
 * showPlaybooks overloads. Each filter choice is kept in filterMap as an "alias:value" string, and
 * buildFilterString joins these into the filter sent with every search. Typed or tapped queries go
 * through recordSearch, which keeps a history of at most ten entries that onDismiss saves to the
 * disk cache.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.fragment.piasearch

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.SparseArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.util.valueIterator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.UpdatePiaConfigbean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.PiaFilterOption
import com.zalranor.detective.model.source.response.PiaFilterResponse
import com.zalranor.detective.model.source.response.PiaHottestResponse
import com.zalranor.detective.model.source.response.PiaPlaybookResponse
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.showToast
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.custom_behavior.PiaSearchBehavior
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView

import java.io.Serializable

import kotlinx.android.synthetic.main.fragment_pia_search_playbook.*

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * Implements the presenter's view contract. The presenter is reached only through piaPresenter,
 * which setPresenter fills, so every presenter call below is skipped while it is null.
 */
class PiaSearchFragment : BaseKTDialogFragment(), PiaSearchContract.PiaSearchView {
    /**
     * One response per position of the list given to showFilters (0 tabs through 6 category). Each
     * stays null until showFilters reaches that position. refreshFilterViews and the option clicks
     * read them to restore or build filter strings.
     */
    private var tabResponse: PiaFilterResponse? = null
    private var bgmResponse: PiaFilterResponse? = null
    private var timeResponse: PiaFilterResponse? = null
    private var wordsResponse: PiaFilterResponse? = null
    private var maleResponse: PiaFilterResponse? = null
    private var femaleResponse: PiaFilterResponse? = null
    private var categoryResponse: PiaFilterResponse? = null

    /**
     * Request id from the hottest-queries response, sent along with searches started by tapping a
     * hot chip.
     */
    private var hotRequestId:String? = null
    /**
     * Newest-first list of past queries. It stays null until loadSearchHistory runs, and while it
     * is null recordSearch records nothing and onDismiss saves nothing.
     */
    private var searchHistory:MutableList<String>? = null

    /**
     * Keys into filterMap, matching the positions in showFilters. The time, words, male and female
     * keys also serve as values of selectedCategory and of the option adapter's categoryType.
     */
    private val tabKey = 0
    private val bgmKey = 1
    private val timeKey = 2
    private val wordsKey = 3
    private val maleKey = 4
    private val femaleKey = 5
    private val categoryKey = 6

    /**
     * Current filter per key, as "alias:value". SparseArray iterates in ascending key order, so
     * joined filters always come out in tab, bgm, time, words, male, female, category order.
     */
    private val filterMap = SparseArray<String>()
    /**
     * Which drop-down header is open; -1 means none. updateArrows keeps it in step with the arrow
     * rotations.
     */
    private var selectedCategory = -1

    /**
     * appBarOffset is the absolute app bar scroll and categoriesHeight the measured filter row
     * height; the two set the drop-down's top margin.
     */
    private var appBarOffset = 0
    private var categoriesHeight = 0

    private var roomId = ""
    private var adUrl = ""

    /**
     * Stay -1 until setupBgmFilter reads the real colours; refreshFilterViews reuses them to reset
     * the bgm toggle.
     */
    private var normalColor = -1
    private var selectedColor = -1

    /**
     * Index of the next page to request. searchPlaybooks resets it to 0, the first-page result
     * sets it to 1, and each later page adds one.
     */
    private var pageNumber = 0
    private val pageSize = 20

    /**
     * Keyword of the last first-page result, reused by loadMorePlaybooks and restored on the
     * adapter when later pages arrive.
     */
    private var lastKeyword: String? = null

    /**
     * Request id returned with the last first-page result. It is sent again when loading more and
     * cleared whenever the search text is cleared.
     */
    private var searchRequestId: String? = null
    private var piaPresenter: PiaSearchContract.PiaSearchPresenter? = null
    private var optionAdapter: PiaCategoryAdapter? = null
    private var categoryAdapter: PiaCategoryAdapter? = null
    private var playbookAdapter: PiaResultAdapter? = null

    companion object {
        /**
         * submitIcon is put in the arguments only when non-null, so loadData shows the submit
         * image only when a URL was given.
         */
        fun newInstance(
            roomId: String,
            submitIcon: String?,
            adUrl: String
        ): PiaSearchFragment {
            val args = Bundle()
            args?.putString("roomId", roomId)
            args?.putString("adUrl", adUrl)
            if(submitIcon != null){
                args?.putString("submitIcon",submitIcon)
            }
            val fragment = PiaSearchFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the popup style without a title bar before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.common_popup_not_float)
    }

    override fun onStart() {
        super.onStart()
        // Anchors the window to the bottom and makes it full width, 96dp shorter than the screen,
        // so part of the room stays visible above it.
        dialog?.window?.setGravity(Gravity.BOTTOM)
        //设置窗口尺寸
        setWindowStyle(
            dialog?.window, WindowManager.LayoutParams.MATCH_PARENT,
            DisplayUtils.getScreenHeight(activity as Activity) - DisplayUtils.dp2px(
                safeContext, 96f
            ), true
        )
    }

    /**
     * Builds the top tab strip from the tab filter's options. A tap marks the tab selected, stores
     * its value under tabKey and reruns the search with the current text.
     */
    private fun setupTabs(response: PiaFilterResponse) {
        val context = safeContext
        val helper = FragmentContainerHelper(miTabs)
        //左右间距，左间距多(x3),右间距少(x1)
        val leftRightPadding = DisplayUtils.dp2px(context, 14f)
        val lineHeight = DisplayUtils.dp2px(context, 2.5f)
        val lineWidth = DisplayUtils.dp2px(context, 17f)
        val commonNavigator = CommonNavigator(context)
        val normalColor = Color.parseColor("#662f2c38")
        val selectedColor = context.resources.getColor(R.color.yellow_v2)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return response.options.size
            }

            override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context, 0.86f)
                simplePagerTitleView.text = response.options[i].name
                simplePagerTitleView.textSize = 15f
                if (i == 0) {
                    // Half of leftRightPadding goes on each side, with three halves on the first
                    // tab's left. At 42px that gives 63/21 for the first tab and 21/21 for the
                    // rest.
                    simplePagerTitleView.setPadding(leftRightPadding / 2 * 3, 0, leftRightPadding / 2, 0)
                } else {
                    simplePagerTitleView.setPadding(leftRightPadding / 2, 0, leftRightPadding / 2, 0)
                }
                simplePagerTitleView.normalColor = normalColor
                simplePagerTitleView.selectedColor = selectedColor
                simplePagerTitleView.setOnClickListener {
                    // Guards against a stale index if the option list has changed since the view
                    // was built.
                    if (i < response.options.size) {
                        helper.handlePageSelected(i)
                        filterMap.put(tabKey, response.alias + ":" + response.options[i].value)
                        val content = etSearchContent.text.toString()
                        // The previous request id is only carried over when both the text and the
                        // id are non-empty; otherwise the search starts without one.
                        searchPlaybooks(content, if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(searchRequestId)) searchRequestId else null)
                    }
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = lineHeight.toFloat()
                indicator.lineWidth = lineWidth.toFloat()
                indicator.roundRadius = lineHeight / 2f
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(selectedColor)
                return indicator
            }
        })
        miTabs.navigator = commonNavigator
    }

    /**
     * Shared by every history and hot chip. Chips made by showHottest carry tag "1", and only
     * those send hotRequestId; plain history chips search without an id.
     */
    private val historyClickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            val fromRecommend = v?.tag?.toString()
            val title = v?.findViewById<TextView>(R.id.tvContent)?.text
            if(!TextUtils.isEmpty(title)) {
                etSearchContent.setText(title)
                // Goes through recordSearch, so the tapped query also moves to the front of the
                // history before searching.
                recordSearch(title.toString(),if(fromRecommend == "1") hotRequestId  else null)
            }
        }
    }

    /**
     * Opens the drop-down and places it just under the filter row. As the app bar scrolls away the
     * margin shrinks: with a row height of 300 and an offset of 120 the margin is 180, and an
     * offset of 350 gives 0.
     */
    private fun updateCategoryOptionsTopMargin() {
        flCategoryOptions.visibility = View.VISIBLE
        if (flCategoryOptions.layoutParams is CoordinatorLayout.LayoutParams) {
            val params = flCategoryOptions.layoutParams as CoordinatorLayout.LayoutParams
            if (categoriesHeight > appBarOffset) {
                params.topMargin = categoriesHeight - appBarOffset
            } else {
                params.topMargin = 0
            }
            flCategoryOptions.layoutParams = params
        }
    }

    /**
     * Turns the newly opened header's arrow to 180 degrees and puts the previously open one back
     * to 0. Passing -1 just resets the old arrow. Calls with the already-open category do nothing.
     */
    private fun updateArrows(category: Int){
        if (selectedCategory != category) {
            //reset arrow
            if (selectedCategory == timeKey) {
                ivTimeArrow.rotation = 0f
            } else if (selectedCategory == wordsKey) {
                ivWordsArrow.rotation = 0f
            } else if (selectedCategory == maleKey) {
                ivMaleArrow.rotation = 0f
            } else if (selectedCategory == femaleKey) {
                ivFemaleArrow.rotation = 0f
            }
            //update arrow
            if (category == timeKey) {
                ivTimeArrow.rotation = 180f
            } else if (category == wordsKey) {
                ivWordsArrow.rotation = 180f
            } else if (category == maleKey) {
                ivMaleArrow.rotation = 180f
            } else if (category == femaleKey) {
                ivFemaleArrow.rotation = 180f
            }
            selectedCategory = category
        }
    }

    /**
     * Hooks the submit button's behavior to the result list, and sets up the search box, the click
     * targets, the app bar offset tracking and the measurement of the filter row.
     */
    override fun initView() {
        super.initView()
        val layoutParams = ivPiaSubmit.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior
        // The behavior is only attached when the layout declares a PiaSearchBehavior on the submit
        // button.
        if(behavior != null && behavior is PiaSearchBehavior){
            behavior.setRecyclerView(rvPlaybooks)
        }

        // An empty box shows the filter options row. Typing hides that row and also hides any open
        // drop-down, so filters and a keyword are not shown together.
        etSearchContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(etSearchContent.text.toString())) {
                    llOptions.visibility = View.VISIBLE
                    ivClearEdit.visibility = View.INVISIBLE
                } else {
                    llOptions.visibility = View.GONE
                    flCategoryOptions.visibility = View.INVISIBLE
                    ivClearEdit.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        ivClearEdit.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                etSearchContent.setText("")
                searchRequestId = null
                etSearchContent.requestFocus()
                // History views are only inflated once; later openings just show the panel again.
                if(searchHistory == null){
                    loadSearchHistory()
                }
                llSearchView.setVisibility(View.VISIBLE)
            }
        })

        // Gaining focus opens the history panel and swaps the close icon for the text cancel
        // button. Losing focus hides the panel but keeps the cancel state.
        etSearchContent.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if(searchHistory == null){
                    loadSearchHistory()
                }
                llSearchView.visibility = View.VISIBLE
                tvCancel.visibility = View.VISIBLE
                ivCancel.visibility = View.GONE
            } else {
                llSearchView.visibility = View.INVISIBLE
            }
        }

        etSearchContent.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            // Any editor action, not only search, triggers this handler.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var content = etSearchContent.text.toString()
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToastResId(R.string.please_input_valid_pia_info)
                } else {
                    recordSearch(content)
                }
                // Always returns true, so the keyboard action is consumed even when the input is
                // empty.
                return true
            }
        })

        llSearchView.setOnClickListener(clickListener)
        tvCancel.setOnClickListener(clickListener)
        ivCancel.setOnClickListener(clickListener)
        ivClearSearchHistory.setOnClickListener(clickListener)
        flCategoryOptions.setOnClickListener(clickListener)
        llFemale.setOnClickListener(clickListener)
        llMale.setOnClickListener(clickListener)
        llWords.setOnClickListener(clickListener)
        llTime.setOnClickListener(clickListener)
        ivPiaSubmit.setOnClickListener(clickListener)

        rvPlaybooks.setHasFixedSize(true)
        //appbar sliding listener
        ablTabs.addOnOffsetChangedListener(object: AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(p0: AppBarLayout?, verticalOffset: Int) {
                appBarOffset = Math.abs(verticalOffset)
                if(flCategoryOptions.visibility == View.VISIBLE && flCategoryOptions.layoutParams is CoordinatorLayout.LayoutParams) {
                    val params = flCategoryOptions.layoutParams as CoordinatorLayout.LayoutParams
                    if(categoriesHeight > appBarOffset) {
                        params.topMargin = categoriesHeight - appBarOffset
                    }else{
                        params.topMargin = 0
                    }
                    flCategoryOptions.layoutParams = params
                }
            }
        })
        //obtain the height of category filters
        llCategories.post(object : Runnable {
            override fun run() {
                categoriesHeight = llCategories.height
            }
        })
    }

    /**
     * Single debounced handler for the header controls, the drop-down headers, the drop-down
     * backdrop, history clearing and the submit button, dispatched by view id.
     */
    private val clickListener: OnNoDoubleClickListener2 = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(view: View?) {
            when (view?.id) {
                // Leaves search mode: clears the text and request id, drops focus and the
                // keyboard, puts every filter back to its first option and reloads the unfiltered
                // first page.
                R.id.tvCancel -> {
                    tvCancel.visibility = View.GONE
                    ivCancel.visibility = View.VISIBLE
                    etSearchContent.setText("")
                    searchRequestId = null
                    etSearchContent.clearFocus()
                    KeyboardUtils.hideSoftInput(etSearchContent)
                    refreshFilterViews()
                    searchPlaybooks()
                }
                R.id.ivCancel -> {
                    KeyboardUtils.hideSoftInput(etSearchContent)
                    dismiss()
                }
                // Tapping the open header closes the drop-down. Otherwise the drop-down opens
                // under the row, the arrows update, and the shared option adapter is refilled with
                // this filter's options. categoryType tells the option click which filter to
                // write.
                R.id.llTime -> {
                    if (selectedCategory == timeKey) {
                        updateArrows(-1)
                        flCategoryOptions.visibility = View.INVISIBLE
                    } else {
                        updateCategoryOptionsTopMargin()
                        updateArrows(timeKey)
                        timeResponse?.let {
                            optionAdapter?.categoryType = timeKey
                            optionAdapter?.setNewData(it.options)
                        }
                    }
                }
                R.id.llWords -> {
                    if (selectedCategory == wordsKey) {
                        updateArrows(-1)
                        flCategoryOptions.visibility = View.INVISIBLE
                    } else {
                        updateCategoryOptionsTopMargin()
                        updateArrows(wordsKey)
                        wordsResponse?.let {
                            optionAdapter?.categoryType = wordsKey
                            optionAdapter?.setNewData(it.options)
                        }
                    }
                }
                R.id.llMale -> {
                    if (selectedCategory == maleKey) {
                        updateArrows(-1)
                        flCategoryOptions.visibility = View.INVISIBLE
                    } else {
                        updateCategoryOptionsTopMargin()
                        updateArrows(maleKey)
                        maleResponse?.let {
                            optionAdapter?.categoryType = maleKey
                            optionAdapter?.setNewData(it.options)
                        }
                    }
                }
                R.id.llFemale -> {
                    if (selectedCategory == femaleKey) {
                        updateArrows(-1)
                        flCategoryOptions.visibility = View.INVISIBLE
                    } else {
                        updateCategoryOptionsTopMargin()
                        updateArrows(femaleKey)
                        femaleResponse?.let {
                            optionAdapter?.categoryType = femaleKey
                            optionAdapter?.setNewData(it.options)
                        }
                    }
                }
                // Tapping the backdrop around the options closes the drop-down and resets the
                // arrow.
                R.id.flCategoryOptions -> {
                    updateArrows(-1)
                    flCategoryOptions.visibility = View.INVISIBLE
                }
                // Clears the in-memory list as well as the chips, so the empty list is what
                // onDismiss saves.
                R.id.ivClearSearchHistory -> {
                    searchHistory?.let {
                        it.clear()
                        flSearchHistory.removeAllViews()
                    }
                }
                R.id.ivPiaSubmit ->{
                    // Opens the configured web page only when an adUrl argument was supplied.
                    if (!TextUtils.isEmpty(adUrl)) {
                        startActivity(CommonWebViewActivity.newIntent(activity as Context, adUrl))
                    }
                }
            }
        }
    }

    /**
     * Starts a fresh first-page search. With a keyword only the tab filter is sent (see
     * buildFilterString); without one every filter is sent.
     */
    private fun searchPlaybooks(keyword: String? = null, requestId: String? = null) {
        KeyboardUtils.hideSoftInput(etSearchContent)
        pageNumber = 0
        piaPresenter?.searchPiaArticles(keyword, buildFilterString(keyword), requestId, pageNumber, pageSize)
    }

    /**
     * Requests page pageNumber with the last keyword, the last request id and the current filters;
     * results come back through the two-argument showPlaybooks.
     */
    private fun loadMorePlaybooks() {
        piaPresenter?.searchPiaArticlesFiltered(lastKeyword, buildFilterString(lastKeyword), searchRequestId, pageNumber, pageSize)
    }

    /**
     * First-page result: saves the keyword and request id for paging and replaces the list. Load
     * more stays on only when a full page came back: 20 items enable it, 13 disable it.
     */
    override fun showPlaybooks(playbooks: List<PiaPlaybookResponse>, keyword: String?,requestId: String?) {
        pageNumber = 1
        playbookAdapter?.keyword = keyword
        searchRequestId = requestId
        lastKeyword = keyword
        playbookAdapter?.setNewData(playbooks)
        playbookAdapter?.setEnableLoadMore(playbooks.size >= pageSize)
        // The empty view is created once and then kept for later empty results.
        if (playbookAdapter?.emptyViewCount == 0) {
            playbookAdapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(safeContext))
        }
    }

    /**
     * Later-page result: ends the adapter's loading state, advances pageNumber and appends. A
     * short page switches load more off.
     */
    override fun showPlaybooks(playbooks: List<PiaPlaybookResponse>, requestId: String?) {
        if (playbookAdapter!!.isLoading) {
            playbookAdapter?.loadMoreComplete()
        }
        pageNumber++
        //重新设置上次搜索的key和loadMore
        playbookAdapter?.keyword = lastKeyword
        playbookAdapter?.setEnableLoadMore(playbooks.size >= pageSize)
        playbookAdapter?.addData(playbooks)
    }

    /**
     * Maps the response list by position: 0 tabs, 1 bgm toggle, 2 to 5 the drop-down filters with
     * their labels, 6 the category row. Each filter starts at its first option when it has any.
     * Entries past index 6 are ignored, and a shorter list leaves the later responses null.
     */
    override fun showFilters(filterResponse: List<PiaFilterResponse>) {
        for (i in 0 until filterResponse.size) {
            when (i) {
                0 -> {
                    val response = filterResponse[0]
                    if (response.options.isNotEmpty())
                        filterMap.put(tabKey, response.alias + ":" + response.options[0].value)
                    tabResponse = response
                    setupTabs(response)
                }
                1 -> {
                    val response = filterResponse[1]
                    if (response.options.isNotEmpty())
                        filterMap.put(bgmKey, response.alias + ":" + response.options[0].value)
                    bgmResponse = response
                    setupBgmFilter()
                }
                2 -> {
                    val response = filterResponse[2]
                    tvTime.text = response.label
                    if (response.options.isNotEmpty())
                        filterMap.put(timeKey, response.alias + ":" + response.options[0].value)
                    timeResponse = response
                }
                3 -> {
                    val response = filterResponse[3]
                    tvWords.text = response.label
                    if (response.options.isNotEmpty())
                        filterMap.put(wordsKey, response.alias + ":" + response.options[0].value)
                    wordsResponse = response
                }
                4 -> {
                    val response = filterResponse[4]
                    tvMale.text = response.label
                    if (response.options.isNotEmpty())
                        filterMap.put(maleKey, response.alias + ":" + response.options[0].value)
                    maleResponse = response
                }
                5 -> {
                    val response = filterResponse[5]
                    tvFemale.text = response.label
                    if (response.options.isNotEmpty())
                        filterMap.put(femaleKey, response.alias + ":" + response.options[0].value)
                    femaleResponse = response
                }
                6 -> {
                    // Selection is reset to 0 before the new options arrive, so the first category
                    // is highlighted to match the default filter.
                    categoryAdapter?.selectedPosition = 0
                    categoryResponse = filterResponse[6]
                    categoryAdapter?.setNewData(categoryResponse?.options)
                    categoryResponse?.let {
                        if (it.options.isNotEmpty())
                            filterMap.put(categoryKey, it.alias + ":" + it.options[0].value)
                    }
                }
            }
        }
    }

    /**
     * Sets up the two-state bgm toggle. It starts on the first option in the normal colour, and
     * each tap flips to the other option, stores it under bgmKey and reruns the unkeyed search.
     */
    private fun setupBgmFilter(){
        val context = safeContext
        normalColor = context.resources.getColor(R.color.common_bg_color)
        selectedColor = context.resources.getColor(R.color.yellow_v2)
        ivPiaBgmEnable.imageTintList = ColorStateList.valueOf(normalColor)

        bgmResponse?.let {
            // With fewer than two options no click listener is set, so the toggle stays inert.
            if (it.options.size < 2)
                return@let
            val firstName = it.options[0].name
            val secondName = it.options[1].name
            tvPiaBgmEnanle.setTextColor(normalColor)
            tvPiaBgmEnanle.text = firstName
            llBgm.setOnClickListener(object : OnNoDoubleClickListener2(500) {
                override fun onNoDoubleClick(v: View?) {
                    val nameText = tvPiaBgmEnanle.text
                    // The current state is read from the displayed text, which refreshFilterViews
                    // also resets to the first option's name.
                    if (nameText == firstName) {
                        tvPiaBgmEnanle.text = secondName
                        filterMap.put(bgmKey, bgmResponse!!.alias + ":" + bgmResponse!!.options[1].value)
                        tvPiaBgmEnanle.setTextColor(selectedColor)
                        ivPiaBgmEnable.imageTintList = ColorStateList.valueOf(selectedColor)
                    } else if (nameText == secondName) {
                        tvPiaBgmEnanle.text = firstName
                        tvPiaBgmEnanle.setTextColor(normalColor)
                        ivPiaBgmEnable.imageTintList = ColorStateList.valueOf(normalColor)
                        filterMap.put(bgmKey, bgmResponse!!.alias + ":" + bgmResponse!!.options[0].value)
                    }
                    searchPlaybooks()
                }
            })
        }
    }

    /**
     * Puts every loaded filter back to its first option, in both filterMap and the views: first
     * tab, bgm off, header labels and the first category. It does not start a search; callers do
     * that.
     */
    private fun refreshFilterViews(){
        //nothing to reset before the tab filter is loaded
        if (tabResponse == null) return
        tabResponse?.let {
            putFilter(tabKey,it)
            if(it.options.isNotEmpty()) {
                miTabs.onPageSelected(0)
            }
        }
        bgmResponse?.let {
            putFilter(bgmKey,it)
            if(it.options.isNotEmpty()){
                tvPiaBgmEnanle.setTextColor(normalColor)
                ivPiaBgmEnable.imageTintList = ColorStateList.valueOf(normalColor)
                tvPiaBgmEnanle.text = it.options[0].name
            }
        }
        timeResponse?.let {
            putFilter(timeKey,it)
            tvTime.text = it.label
        }
        wordsResponse?.let {
            putFilter(wordsKey,it)
            tvWords.text = it.label
        }
        maleResponse?.let {
            putFilter(maleKey,it)
            tvMale.text = it.label
        }
        femaleResponse?.let {
            putFilter(femaleKey,it)
            tvFemale.text = it.label
        }
        categoryResponse?.let {
            putFilter(categoryKey,it)
            if(it.options.isNotEmpty()){
                // Only notifies when the selection was elsewhere; both the old cell and cell 0 are
                // redrawn.
                val lastSelected = categoryAdapter?.selectedPosition ?: 0
                if(lastSelected != 0){
                    categoryAdapter?.selectedPosition = 0
                    categoryAdapter?.notifyItemChanged(0)
                    categoryAdapter?.notifyItemChanged(lastSelected)
                }
            }
        }
    }

    /**
     * Stores a filter's first option; a response with no options leaves the existing entry
     * untouched.
     */
    private fun putFilter(key:Int,response: PiaFilterResponse){
        if(response.options.isNotEmpty()){
            filterMap.put(key,response.alias + ":" + response.options[0].value)
        }
    }

    /**
     * Builds the filter sent to the server. With a keyword only the tab filter is used. Otherwise
     * every stored entry is joined with ";". Entries ending in ":" (an empty option value) are
     * skipped, so {tab "type:1", time "time:", words "words:short"} gives "type:1;words:short".
     */
    private fun buildFilterString(keyword: String?): String {
        val filterStr = StringBuilder()
        if (!TextUtils.isEmpty(keyword)) {
            //只搜索tabkey
            val filter = filterMap.get(tabKey) ?: ""
            if (!filter.endsWith(":"))
                filterStr.append(filter)
        } else {
            filterMap.valueIterator().forEach {
                if (!it.endsWith(":")) {
                    if (filterStr.isNotEmpty())
                        filterStr.append(";")
                    filterStr.append(it)
                }
            }
        }
        return filterStr.toString()
    }

    /**
     * Reads the arguments, builds the three adapters and then makes the first requests. The
     * adapters must exist before loadFilters answers, because showFilters fills categoryAdapter.
     */
    override fun loadData() {
        // The created instance is not kept here; piaPresenter is only assigned through
        // setPresenter.
        PiaSearchPresenterImpl(this)
        roomId = arguments?.getString("roomId","") ?: ""
        arguments?.let {
            val url = it.getString("submitIcon", null);
            if (url != null && !TextUtils.isEmpty(url)) {
                ivPiaSubmit.setVisibility(View.VISIBLE);
                ImageLoader.loadUrl(ivPiaSubmit, url);
            };
        }
        adUrl = arguments?.getString("adUrl","") ?: ""

        rvCategory.layoutManager = LinearLayoutManager(safeContext, LinearLayoutManager.HORIZONTAL, false)
        rvCategoryOptions.layoutManager = GridLayoutManager(safeContext, 4)
        rvPlaybooks.also {
            val resultAdapter = PiaResultAdapter(ArrayList(), safeContext)
            playbookAdapter = resultAdapter
            resultAdapter.onItemClickListener = object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Guards against a click position that no longer exists in the data.
                    if(position < resultAdapter.itemCount) {
                        val item = resultAdapter.getItem(position) as PiaPlaybookResponse
                        // Choosing a result asks the presenter to update the room's configuration;
                        // success arrives in onPiaConfigUpdated.
                        val bean = UpdatePiaConfigbean(item.id);
                        piaPresenter?.updatePiaConfig(roomId,bean);
                    }
                }
            }
            resultAdapter.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
                override fun onLoadMoreRequested() {
                    loadMorePlaybooks()
                }
            },rvPlaybooks)
            it.adapter = resultAdapter
        }

        // One adapter serves all four drop-downs; the headers swap its data and categoryType
        // before showing it.
        val categoryOptionAdapter = PiaCategoryAdapter(emptyList(), 1, layoutResId = R.layout.item_pia_search_category2)
        optionAdapter = categoryOptionAdapter
        categoryOptionAdapter.onItemClickListener = object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (position < categoryOptionAdapter.data.size) {
                    // Nothing happens until a header has set categoryType. A pick stores
                    // "alias:value" for that filter, shows the option name on the header, resets
                    // its arrow, reruns the search and closes the drop-down.
                    categoryOptionAdapter.categoryType?.let {
                        val selected = categoryOptionAdapter.getItem(position) as PiaFilterOption
                        val selectedValue = selected.value
                        when (it) {
                            timeKey -> {
                                filterMap.put(timeKey, timeResponse?.alias + ":" + selectedValue)
                                tvTime.text = selected.name
                                ivTimeArrow.rotation = 0f
                            }
                            wordsKey -> {
                                filterMap.put(wordsKey, wordsResponse?.alias + ":" + selectedValue)
                                tvWords.text = selected.name
                                ivWordsArrow.rotation = 0f
                            }
                            maleKey -> {
                                filterMap.put(maleKey, maleResponse?.alias + ":" + selectedValue)
                                tvMale.text = selected.name
                                ivMaleArrow.rotation = 0f
                            }
                            femaleKey -> {
                                filterMap.put(femaleKey, femaleResponse?.alias + ":" + selectedValue)
                                tvFemale.text = selected.name
                                ivFemaleArrow.rotation = 0f
                            }
                        }
                        searchPlaybooks()
                        flCategoryOptions.visibility = View.INVISIBLE
                    }
                }
            }
        }
        categoryOptionAdapter.bindToRecyclerView(rvCategoryOptions)

        rvCategory.also {
            categoryAdapter = PiaCategoryAdapter(ArrayList(), 0,layoutResId = R.layout.item_pia_search_category)
            categoryAdapter!!.onItemClickListener = object :OnNoDoubleItemClickListener(){
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Re-tapping the selected category is ignored. Otherwise the filter is stored,
                    // the old and new cells are redrawn and the search reruns.
                    if(position != categoryAdapter!!.selectedPosition) {
                        if (position < categoryAdapter!!.data.size) {
                            filterMap.put(categoryKey, categoryResponse?.alias + ":" + (categoryAdapter!!.getItem(position) as PiaFilterOption).value)
                            val lastPosition = categoryAdapter!!.selectedPosition
                            categoryAdapter!!.selectedPosition = position
                            categoryAdapter!!.notifyItemChanged(lastPosition)
                            categoryAdapter!!.notifyItemChanged(position)
                            categoryAdapter!!.notifyDataSetChanged()
                            searchPlaybooks()
                        }
                    }
                }
            }
            it.adapter = categoryAdapter
        }
        // The first search goes out with whatever filterMap holds; if the filters have not arrived
        // yet the filter string is empty.
        piaPresenter?.loadFilters()
        piaPresenter?.loadHottest()
        searchPlaybooks()
    }

    /**
     * Reads the cached list, defaulting to an empty list, and adds a chip per entry in stored
     * order, newest first.
     */
    private fun loadSearchHistory() {
        val cache = CacheDiskUtils.getInstance().getSerializable("cache_pia_search", arrayListOf<String>())
        searchHistory = if (cache == null) ArrayList() else cache as ArrayList<String>
        searchHistory!!.forEach {
            val historyView = createHistoryView(it)
            if (historyView != null) {
                flSearchHistory.addView(historyView)
            }
        }
    }

    /**
     * Moves an existing query to the front or inserts a new one at the front, then resets the
     * filters, hides the history panel and runs the keyword search.
     */
    private fun recordSearch(keyword: String,requestId: String? = null) {
        //添加keyword
        if(searchHistory != null) {
            if (searchHistory!!.contains(keyword)) {
                val childCount = flSearchHistory.childCount
                searchHistory!!.remove(keyword)
                searchHistory!!.add(0, keyword)
                for (j in 0 until childCount) {
                    val view = flSearchHistory.getChildAt(j)
                    // Matching is done by the chip's text, so the chip that shows this keyword is
                    // moved to position 0.
                    if (keyword == view.findViewById<TextView>(R.id.tvContent)?.text?.toString()) {
                        //view contains keyword
                        flSearchHistory.removeView(view)
                        flSearchHistory.addView(view, 0)
                    }
                }
            } else {
                //record new keyword
                searchHistory!!.also {
                    it.add(0, keyword)
                    val historyView = createHistoryView(keyword)
                    if (historyView != null) {
                        flSearchHistory.addView(historyView, 0)
                    }
                    // Keeps at most ten entries: a tenth-plus-one insert drops index 10, the
                    // oldest, from both the list and the chips.
                    if (it.size > 10) {
                        it.removeAt(10)
                        if (flSearchHistory.childCount > 10) {
                            flSearchHistory.removeViewAt(10)
                        }
                    }
                }
            }
        }
        refreshFilterViews()
        llSearchView.visibility = View.INVISIBLE
        searchPlaybooks(keyword,requestId)
    }

    override fun onPiaConfigUpdated(baseResponse: BaseResponse) {
        // Confirms the switch and closes the dialog.
        ToastUtils.showToast(StringHelper.getResourceString(R.string.has_changed_to_pia));
        dismiss()
    }

    /**
     * Returns null when the fragment is detached, since inflation needs a context; every caller
     * skips a null view.
     */
    private fun createHistoryView(keyword: String, isHot:Boolean = false): View? {
        if (!isAdded)
            return null
        val layout = LayoutInflater.from(safeContext)
            .inflate(R.layout.item_pia_search_history, null)
        // The "1" tag is what historyClickListener checks to decide whether to send hotRequestId.
        if(isHot){
            layout.tag = "1"
        }
        val textview = layout.findViewById<TextView>(R.id.tvContent)
        textview.text = keyword
        layout.setOnClickListener(historyClickListener)
        ClickUtils.applyPressedViewScale(layout)
        return layout
    }

    /**
     * Adds a hot-query chip per item and keeps the response's request id for searches started from
     * those chips.
     */
    override fun showHottest(hottestResponse: PiaHottestResponse) {
        hottestResponse.items.forEach {
            val historyView = createHistoryView(it.query,true)
            if (historyView != null) {
                flHotPlaybooks.addView(historyView)
            }
        }
        hotRequestId = hottestResponse.request_id
    }

    override fun getPresenter(): VoidCallback? {
        return piaPresenter
    }

    override fun setPresenter(presenter: PiaSearchContract.PiaSearchPresenter?) {
        this.piaPresenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        // Only errors that carry a message produce a toast.
        error?.message?.let { ToastUtils.showToast(it) }
    }

    /**
     * Writes the history back under the same cache key loadSearchHistory reads, but only when it
     * was loaded during this session.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        searchHistory?.let { CacheDiskUtils.getInstance().put("cache_pia_search", it as Serializable) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pia_search_playbook
    }

}
