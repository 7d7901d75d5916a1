package com.zalranor.detective.module.game.gaming.playbook.search

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.FragmentUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_read_playbook_search.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class SearchWordsFragment : BaseKtFragment(), SearchContract.View2 {
    var adapter: SearchAdapter? = null
        private set
    private var presenter: SearchContract.Presenter? = null
    var storyProvider: StoryListProvider? = null
    var listener: SearchResultListener? = null

    override fun initView() {
        // swallows clicks on the background
        llParent.setOnClickListener { }
    }

    override fun loadData() {
        // Falls back to 2 when no arguments were set; only type 0 bumps the note count on
        // selection.
        val type = arguments?.getInt("type") ?: 2
        // the presenter registers itself through onSuccess2
        SearchPresenter(this)
        adapter = SearchAdapter(emptyList()).apply {
            bindToRecyclerView(rvResult)
        }
        adapter!!.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                KeyboardUtils.hideSoftInput(etWords)
                // Guards a click landing after the data was replaced by a newer search.
                if (position < this@SearchWordsFragment.adapter!!.data.size) {
                    val data = this@SearchWordsFragment.adapter!!.data[position] as PlaybookSearchBean
                    listener?.run {
                        onItemSelected(data.page, data.fromInedx - 1)
                    }
                }
                if (type == 0) {
                    PlayBookManager.getInstance().incrementNoteCount()
                }
                FragmentUtils.hide(this@SearchWordsFragment)
            }
        })
        adapter!!.emptyView = EmptyLayoutUtils.createEmptyView(myContext)
        etWords.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                val searchWords = etWords.text.toString()
                // Returning false for an empty query lets the editor handle the action itself.
                if (TextUtils.isEmpty(searchWords)) {
                    ToastUtils.showToastResId(R.string.please_input_seach_keyword)
                    return false
                } else {
                    // With no storyProvider set, the action is consumed but nothing is searched.
                    storyProvider?.run {
                        val storyList = getStoryList()
                        if (storyList == null) {
                            ToastUtils.showToastResId(R.string.is_loading)
                        } else {
                            presenter?.search(searchWords, storyList)
                        }

                    }
                }
                return true
            }

        })
        etWords.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.run {
                    if (TextUtils.isEmpty(toString())) {
                        ivClear.visibility = View.INVISIBLE
                    } else {
                        ivClear.visibility = View.VISIBLE
                    }
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        ivClear.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                etWords.setText("")
            }

        })
        tvCancel.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                KeyboardUtils.hideSoftInput(etWords)
                listener?.onResult("", emptyList())
                FragmentUtils.remove(this@SearchWordsFragment)
            }

        })

        // Delay lets the fragment's view settle before the soft keyboard is requested.
        presenter?.scheduleShowKeyboard(350)
        OverScrollDecoratorHelper.setUpOverScroll(rvResult, 0)
    }

    override fun showKeyboard() {
        // The delayed call may arrive after the view is gone, hence the null check.
        if (etWords != null) KeyboardUtils.showSoftInput(etWords)
    }

    override fun getCallback(): VoidCallback? = presenter


    override fun getLayoutId(): Int {
        return R.layout.fragment_read_playbook_search
    }

    override fun onSuccess2(presenter: SearchContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(apiException: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(apiException?.message)
    }

    override fun showResults(word: String, list: List<PlaybookSearchBean>) {
        // Results go to both the list and the listener, under the word that produced them.
        adapter?.setNewData(list)
        listener?.run {
            onResult(word, list)
        }

    }

    companion object {
        fun create(type: Int): SearchWordsFragment {
            return SearchWordsFragment().apply {
                val bundle = Bundle()
                bundle.putInt("type", type)
                arguments = bundle
            }
        }
    }
}
