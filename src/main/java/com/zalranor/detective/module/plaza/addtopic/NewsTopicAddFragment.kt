/*
 * Shows a bottom sheet where the user searches topics, picks recommended ones or creates a new
 * one, and sees the topics already selected. Each edit of the search box asks
 * NewsTopicAddPresenter for matches; showSearchResult fills the recommendation list and decides
 * whether to offer a create entry. Picks and created topics go to the host through topicCallback,
 * and the selection is then redrawn from selectedTopics, which starts as the list given to
 * newInstance. The presenter must be constructed in loadData before any search, because its
 * constructor is what sets the presenter field.
 */
package com.zalranor.detective.module.plaza.addtopic

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.bean.plaza.NewsSearchTopicResponse
import com.zalranor.detective.module.plaza.callback.TopicCallback
import com.zalranor.detective.view.StrokeTextView
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar

class NewsTopicAddFragment : BaseKTDialogFragment(), NewsTopicAddContract.View2 {
    companion object Factory {
        /**
         * Stores the current selection under the topicResponses key, which loadData reads back
         * into selectedTopics.
         */
        fun newInstance(topicResponses: ArrayList<DynamicTopicResponse>): NewsTopicAddFragment {
            val args = Bundle()
            args.putParcelableArrayList("topicResponses", topicResponses)
            val fragment = NewsTopicAddFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Null until NewsTopicAddPresenter's constructor calls onSuccess2; every use goes through ?.,
     * so calls made before that do nothing.
     */
    private var presenter: NewsTopicAddContract.Presenter? = null

    override fun getLayoutId(): Int = R.layout.fragemnt_topic_add

    /**
     * Receives adds and removals; when null, picks still redraw the list but no one is told of
     * them.
     */
    var topicCallback: TopicCallback?=null

    /**
     * The list that refreshSelected draws and topicLimitReached counts; the fragment itself never
     * adds or removes entries in it, it only reassigns it in loadData.
     */
    var selectedTopics: ArrayList<DynamicTopicResponse> = ArrayList()

    var selectedAdapter: SelectedTopicAdapter? = null

    var commendAdapter: TopicCommendAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    fun setOnTopicCallback(topicCallBack: TopicCallback) {
        topicCallback = topicCallBack
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // Full width and 80% of screen height, e.g. a 2000 px tall screen gives a 1600 px sheet
        // anchored at the bottom.
        setWindowStyle(dialog?.window, WindowManager.LayoutParams.MATCH_PARENT, (DisplayUtils.getScreenHeight(activity) * 0.8f).toInt())
    }

    override fun initView() {
        super.initView()
        // The left and right toolbar actions both close the sheet; the back action does nothing.
        requireView().findViewById<CommonToolBar>(R.id.ctbToolbar)
                .setCommonClickListener(object : CommonToolBar.CommonClickListener() {
                    override fun onLeftTextAction(v: View?) {
                        super.onLeftTextAction(v)
                        dismiss()
                    }

                    override fun onBack(v: View?) {
                    }

                    override fun onRightTextAction(v: View?) {
                        dismiss()
                    }
                })
        val click = (object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.tvAddTopic -> {
                        // The typed text becomes the new topic's tag_name; the created topic comes
                        // back later through onTopicSelected.
                        val map: HashMap<String, String> = hashMapOf()
                        map["tag_name"] = requireView().findViewById<EditText>(R.id.etSearch).text.toString()
                        presenter?.addTopic(map)
                        // Clearing the field fires the TextWatcher, which starts a new search with
                        // an empty query; llAdd is hidden right away rather than waiting for that
                        // result.
                        requireView().findViewById<EditText>(R.id.etSearch).setText("")
                        requireView().findViewById<LinearLayout>(R.id.llAdd).visibility = View.GONE
                    }
                    R.id.ivClear -> {
                        requireView().findViewById<EditText>(R.id.etSearch).setText("")
                    }
                }
            }
        })
        requireView().findViewById<TextView>(R.id.tvAddTopic).setOnClickListener(click)
        requireView().findViewById<ImageView>(R.id.ivClear).setOnClickListener(click)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun loadData() {
        NewsTopicAddPresenter(this)
        // A missing or null list falls back to an empty one, so the selection starts at zero.
        arguments?.let {
            selectedTopics = it.getParcelableArrayList<DynamicTopicResponse>("topicResponses") ?: ArrayList()
        }
        // Loads the initial list with an empty query; this only reaches the presenter because it
        // was constructed at the start of this method.
        presenter?.search("")
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.alignItems = AlignItems.FLEX_START
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        requireView().findViewById<RecyclerView>(R.id.recyclerViewSelected).layoutManager = flexboxLayoutManager

        selectedAdapter = SelectedTopicAdapter(R.layout.item_selected_topic, true)
        selectedAdapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Only the delete icon is handled; the fragment does not remove the topic from
                // selectedTopics itself but tells topicCallback and then redraws from that list.
                val topic: DynamicTopicResponse = selectedAdapter!!.getData()[position]
                when (view!!.id) {
                    R.id.ivDelete -> {
                        topicCallback?.onTopicRemoved(topic)
                        refreshSelected()
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerViewSelected).adapter = selectedAdapter
        refreshSelected()
        requireView().findViewById<RecyclerView>(R.id.recyclerViewCommend).layoutManager =
                LinearLayoutManager(context)
        commendAdapter = TopicCommendAdapter()
        commendAdapter?.onItemClickListener = object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                commendAdapter?.data?.let {
                    // A null entry ends the click; the limit check runs before the field is
                    // cleared, so a rejected pick keeps the search text.
                    val t: DynamicTopicResponse = it[position] ?: return
                    if (topicLimitReached()) return
                    // Clearing the text starts an empty search whose result can make llRecommend
                    // visible again after it is hidden below.
                    requireView().findViewById<EditText>(R.id.etSearch).setText("")
                    topicCallback?.onTopicAdded(t)
                    refreshSelected()
                    requireView().findViewById<LinearLayout>(R.id.llRecommend).visibility = View.GONE
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewCommend).adapter = commendAdapter
        requireView().findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Every change sends a search request; a non-empty query also shows the clear
                // icon, while an empty one hides it and searches with an empty string.
                if (editable != null && editable.length > 0) {
                    requireView().findViewById<ImageView>(R.id.ivClear).visibility = View.VISIBLE
                    presenter?.search(editable.toString())
                } else {
                    presenter?.search("")
                    requireView().findViewById<ImageView>(R.id.ivClear).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * True when 4 topics are already selected; a toast is shown in that case.
     */
    private fun topicLimitReached(): Boolean {
        // With 3 topics a pick passes (3 < 4); at 4 or more the toast shows and the caller returns
        // before telling topicCallback.
        if (selectedTopics.size >= 4) {
            com.blankj.utilcode.util.ToastUtils.showShort(R.string.max_topic_limit)
            return true
        }
        return false
    }

    private fun refreshSelected() {
        // With no selection the label shows 0, the empty tip appears and the chip list is hidden
        // without its data being replaced.
        if (selectedTopics.size == 0) {
            requireView().findViewById<StrokeTextView>(R.id.tvSelected).text =
                    String.format(StringHelper.getResourceString(R.string.selected_topic), 0)
            requireView().findViewById<StrokeTextView>(R.id.tvSelected).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvEmptyTip).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerViewSelected).visibility = View.GONE
        } else {
            requireView().findViewById<StrokeTextView>(R.id.tvSelected).text =
                    String.format(StringHelper.getResourceString(R.string.selected_topic), selectedTopics.size)
            requireView().findViewById<TextView>(R.id.tvEmptyTip).visibility = View.GONE
            selectedAdapter?.setNewData(selectedTopics)
            requireView().findViewById<StrokeTextView>(R.id.tvSelected).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerViewSelected).visibility = View.VISIBLE
        }
    }

    override fun showSearchResult(newsSearchTopicResponse: NewsSearchTopicResponse) {
        // The recommendation list is replaced with every result before the create entry is
        // decided.
        commendAdapter?.setNewData(newsSearchTopicResponse.items)
        // 没有任何话题匹配输入内容时才显示添加入口
        var flag: Boolean = true

        // flag stays true only when the query is non-empty and no result name contains it; every
        // name must be non-null or the !! throws. E.g. query cat with results catfish and dog
        // clears flag; with only dog it stays true.
        if (newsSearchTopicResponse.items.size > 0) {
            for (topic in newsSearchTopicResponse.items) {
                if (topic.name!!.contains(requireView().findViewById<EditText>(R.id.etSearch).text.toString()) ||
                        requireView().findViewById<EditText>(R.id.etSearch).text.toString().equals("")) {
                    flag = false
                }
            }
        }
        // No results at all: offer to create #query and hide the recommendation list.
        if (newsSearchTopicResponse.items.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.llAdd).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llRecommend).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvAddTopic).setText(
                    "#" + requireView().findViewById<EditText>(R.id.etSearch).text.toString())
        } else {
            // Some results: show the create entry only when none matched, and keep the
            // recommendation list visible either way.
            if (!flag) {
                requireView().findViewById<LinearLayout>(R.id.llAdd).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.llAdd).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvAddTopic).setText(
                        "#" + requireView().findViewById<EditText>(R.id.etSearch).text.toString())
            }
            requireView().findViewById<LinearLayout>(R.id.llRecommend).visibility = View.VISIBLE
        }
    }

    override fun onTopicSelected(dynamicTopicResponse: DynamicTopicResponse) {
        // Server-created topics obey the same 4-topic limit checked for recommended picks.
        if (topicLimitReached()) return
        // A created topic reaches the host the same way a recommended pick does, then the
        // selection is redrawn.
        topicCallback?.onTopicAdded(dynamicTopicResponse)
        refreshSelected()
    }


    /**
     * Called from the presenter's constructor; this is how the presenter field gets set.
     */
    override fun onSuccess2(presenter: NewsTopicAddContract.Presenter) {
        this.presenter = presenter
    }
    
    override fun onError2(error: ErrorHandler.ApiException2?) {
        // Shows the error's message as a toast; a null error passes a null message.
        ToastUtils.showToast(error?.message)
    }
}
