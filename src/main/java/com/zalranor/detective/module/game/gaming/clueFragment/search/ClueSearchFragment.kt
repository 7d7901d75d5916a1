/*
 * Shows a search page over clue groups taken from a SearchDataSource. The source has to be set
 * before loadData runs, because loadData copies its groups into searchResults once. Pressing the
 * editor action sends the typed keyword and those groups to the presenter, which calls back
 * showSearchResult with only the matching groups. Each result group becomes a radio-button tab
 * whose id is its index, and checking a tab sorts that group's clues and hands them to the
 * adapter. The data source's filter is read for the sort order and for the red dot on each tab,
 * and the dot is refreshed after an item click.
 */
package com.zalranor.detective.module.game.gaming.clueFragment.search

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.DetectiveProto
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.module.game.gaming.clueFragment.ClueAdapter
import com.zalranor.detective.module.game.gaming.clueFragment.ClueFilter
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.traditional.TransRadioButton
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.fragment_clue_search.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import java.util.Collections

class ClueSearchFragment : BaseKtFragment(), ClueSearchContract.ClueSearchView {

    /**
     * Set only through onSuccess2, which the presenter's init calls while loadData constructs it,
     * so it is null before loadData.
     */
    private var presenter: ClueSearchContract.ClueSearchPresenter? = null
    private var dataSource: SearchDataSource? = null
    /**
     * Holds every group from the data source, not the search output. It is the input of each
     * search and is only assigned in loadData.
     */
    var searchResults: List<DetectiveMessages.NamedItemList2>? = null
        private set

    var adapter: ClueAdapter? = null
        private set
    /**
     * Whole pixels in one dp, used to scale tab width, padding and the red dot size.
     */
    private var density = 0
    private var redDotDrawable: Drawable? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_clue_search
    }

    override fun initView() {
        llParent.setOnClickListener(TrackClickListener)

        etWords.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            val keyword = etWords.text.toString()
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.showToastResId(R.string.please_input_seach_keyword)
                // Returning false leaves the action unconsumed, after the toast asking for a
                // keyword.
                return@OnEditorActionListener false
            }
            if (dataSource != null) {
                // With a data source but no groups, the search is skipped with a toast. With no
                // data source nothing happens, yet the action is still consumed.
                if (searchResults == null || searchResults!!.isEmpty()) {
                    ToastUtils.showToastResId(R.string.no_clue)
                    return@OnEditorActionListener true
                }
                presenter?.searchClues(keyword, searchResults!!)
            }
            true
        })

        etWords.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                if (editable == null) {
                    return
                }
                // INVISIBLE keeps the clear icon's space in the layout while the box is empty.
                if (TextUtils.isEmpty(editable.toString())) {
                    ivClear.visibility = View.INVISIBLE
                } else {
                    ivClear.visibility = View.VISIBLE
                }
            }
        })
        ivClear.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                etWords.setText("")
            }
        })
        tvCancel.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                etWords.setText("")
                KeyboardUtils.hideSoftInput(etWords)
                FragmentUtils.remove(this@ClueSearchFragment)
            }

        })

        // For example, where 1 dp is 3 px, tabs are 72 * 3 = 216 px wide and the red dot is 18 px
        // square.
        density = DisplayUtils.dp2px(activity, 1f)

        (rvSearchedClues.itemAnimator as DefaultItemAnimator).setSupportsChangeAnimations(false)
        OverScrollDecoratorHelper.setUpOverScroll(rvSearchedClues, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
    }

    override fun loadData() {
        // The instance is not kept in this local; its init calls onSuccess2, which stores it in
        // the presenter field.
        val presenter = ClueSearchPresenterImpl(this)

        // This is a snapshot of the groups taken once. The filter is still read from the data
        // source on each sort and red-dot check.
        searchResults = if (dataSource != null) dataSource!!.clueGroups else ArrayList()

        // The keyboard is shown after 350 ms rather than at once, on the io-to-main schedule of
        // the presenter.
        presenter.scheduleKeyboardHide(350)

        adapter = ClueAdapter()
        adapter?.let { it ->
            it.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM)
            it.setClueFilter(dataSource?.precondition)
            // Wrapped so the checked tab's red dot is recounted after the outer listener handles
            // the click. With no listener, item clicks are not handled here.
            dataSource?.itemClickListener?.let { listener ->
                it.onItemClickListener = ClueItemClickListener(listener)
            }

            it.bindToRecyclerView(rvSearchedClues)
        }
        val emptyLayout = EmptyLayoutUtils.inflateLayout(myContext, R.layout.empty_clue_recyclerview)
        emptyLayout?.findViewById<TextView>(R.id.tvEmptyTips)?.let {
            it.text = StringHelper.getResourceString(R.string.not_find_clue)
        }
        // The adapter shows this layout, with its not-found text, while it holds no clues.
        adapter?.emptyView = emptyLayout
    }

    override fun showSearchResult(word: String, searchResult: List<DetectiveMessages.NamedItemList2>) {
        // Results arrive through an asynchronous subscription, so the fragment may already be
        // removed, for example by the cancel button; its views are then left alone.
        if (!isAdded) {
            return
        }
        adapter?.setKeyword(word)
        showClueTabs(searchResult)
    }

    private fun showClueTabs(clueGroups: List<DetectiveMessages.NamedItemList2>) {
        // clearCheck reports id -1 to the listener still set from the last search, and the range
        // check below ignores it. Old tabs are then dropped, so the ids again run from 0.
        rgClueTabs.clearCheck()
        rgClueTabs.removeAllViews()
        for (i in clueGroups.indices) {
            val clueList = clueGroups[i].cluesList
            val name = clueGroups[i].name
            addClueTab(i, clueList, name)
        }
        rgClueTabs.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, id ->
            if (id > -1 && id < clueGroups.size) {
                // Tab ids equal group indexes, so id 2 selects the third group. The clues are
                // copied into a new list because sorting needs a mutable list and must not touch
                // the group.
                val sorted = ArrayList(clueGroups[id].cluesList)
                sortAndSetClues(sorted)
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, id)
        })
        if (clueGroups.isNotEmpty()) {
            // Checking the first tab fires the listener above, which sorts that group and fills
            // the adapter.
            rgClueTabs.check(0)
        }
    }

    private fun sortAndSetClues(clues: MutableList<DetectiveProto.CaseInfo>) {
        // Collections.sort is stable, so the group's order is kept within the rejected clues and
        // within the accepted ones.
        Collections.sort(clues, ClueCluePriorityComparator(dataSource?.precondition))
        adapter?.setNewData(clues)
    }

    private fun addClueTab(i: Int, clues: List<DetectiveProto.CaseInfo>,
                           name: String) {
        val tabView = TransRadioButton(myContext)

        var rbId = i
        // No radio circle is drawn; the checked state shows through the text colour state list and
        // the background.
        tabView.buttonDrawable = null
        tabView.width = 72 * density
        tabView.gravity = Gravity.CENTER
        tabView.setPadding(6 * density, 3 * density, 6 * density, 3 * density)
        tabView.setTextColor(resources.getColorStateList(R.drawable.sl_checkdbox_text_color))
        tabView.setBackgroundResource(R.drawable.bg_common_white_10_cricle_14)
        val params = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(DisplayUtils.dp2px(App.getApplicationContext().applicationContext, 13f), DisplayUtils.dp2px(activity!!.applicationContext, 7f), DisplayUtils.dp2px(App.getApplicationContext().applicationContext, 7f), DisplayUtils.dp2px(activity!!.applicationContext, 7f))
        tabView.layoutParams = params
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        tabView.text = name
        // A tab starts with a red dot when the filter rejects any of its clues.
        updateRedDot(tabView, hasPendingClue(clues))
        // The id is the group index, which the check listener uses to find the group; the tab is
        // also inserted at that index.
        tabView.id = rbId
        tabView.tag = name
        rgClueTabs.addView(tabView, rbId)
    }

    // true when the filter rejects at least one clue of the list
    private fun hasPendingClue(clues: List<DetectiveProto.CaseInfo>): Boolean {
        // A null filter rejects nothing, so the result is false, as it is for an empty list.
        val filter = dataSource?.precondition
        for (k in clues) {
            if (filter == null || filter.matches(k)) {
                continue
            } else {
                return true
            }
        }
        return false
    }

    /**
     * Only reports the tap to analytics. Setting it on llParent also makes that view clickable, so
     * taps on the page background stop there.
     */
    private object TrackClickListener : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    private inner class ClueItemClickListener(private val listener: OnNoDoubleItemClickListener) : OnNoDoubleItemClickListener() {

        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
            // The outer listener runs first, so the recount sees any change it makes. The recount
            // uses the adapter's current list, which belongs to the checked tab, and does not
            // re-sort it.
            listener.onItemClick(adapter, view, i)
            val tabId = rgClueTabs.checkedRadioButtonId
            val button = rgClueTabs.findViewById<RadioButton>(tabId)
            if (button == null || this@ClueSearchFragment.adapter == null) {
                return
            }
            val clues = this@ClueSearchFragment.adapter!!.data
            updateRedDot(button, hasPendingClue(clues))
        }
    }

    private fun updateRedDot(button: RadioButton, show: Boolean) {
        if (show) {
            // Created once and shared by every tab. setCompoundDrawables draws nothing without
            // bounds, so the bounds are set here to 6 dp square.
            if (redDotDrawable == null) {
                redDotDrawable = myContext.resources.getDrawable(R.drawable.shape_red_dot)
                redDotDrawable?.setBounds(0, 0, 6 * density, 6 * density)
            }
            button.setCompoundDrawables(null, null, redDotDrawable, null)
        } else {
            button.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Null until loadData has created the presenter.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun hideKeyboard() {
        // Despite its name this shows the keyboard once the page has settled, as the playbook
        // search does.
        if (etWords != null) {
            KeyboardUtils.showSoftInput(etWords)
        }
    }

    override fun onSuccess2(t: ClueSearchContract.ClueSearchPresenter) {
        this.presenter = t
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    fun getDataSource(): SearchDataSource? {
        return dataSource
    }

    /**
     * Must be called before loadData, which reads the groups and the click listener once.
     */
    fun setDataSource(dataSource: SearchDataSource?) {
        this.dataSource = dataSource
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class ClueCluePriorityComparator(private val clueFilter: ClueFilter?) : Comparator<DetectiveProto.CaseInfo> {
        override fun compare(o1: DetectiveProto.CaseInfo, o2: DetectiveProto.CaseInfo): Int {
            return comparePreconditions(o1, o2)
        }

        // clues the filter rejects come before the ones it accepts
        private fun comparePreconditions(clue1: DetectiveProto.CaseInfo, clue2: DetectiveProto.CaseInfo): Int {
            // Each clue maps to 0 if accepted and 1 otherwise, compared in reverse. With clue1
            // rejected (1) and clue2 accepted (0), 0.compareTo(1) = -1, so clue1 goes first. A
            // null filter maps both clues to 1 and keeps their order.
            return (if (clueFilter != null && clueFilter.matches(clue2)) 0 else 1).compareTo(if (clueFilter != null && clueFilter.matches(clue1)) 0 else 1)
        }
    }

    companion object {
        /**
         * Returns a bare fragment; setDataSource still has to be called before it loads.
         */
        fun newInstance(): ClueSearchFragment {
            return ClueSearchFragment()
        }
    }

}
