/*
 * Lets the user pick one visibility range from a server-loaded list and returns it to the caller.
 * initData builds the presenter, which hands itself back through onSuccess2, and then loads the
 * options. showNewsInitSet preselects the value passed in through createIntent. Tapping a row
 * records its value and title, and the toolbar's right action returns both with RESULT_OK.
 */
package com.zalranor.detective.module.plaza.newsinit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_newsinit_set.*

//动态可见范围设置
class NewsInitSetActivity : BaseActivity(), NewsInitSetContract.View2 {
    override fun getLayoutId(): Int {
        return R.layout.activity_newsinit_set
    }

    companion object {
        /**
         * The "value" extra is read back in initData, with 0 as the default when it is absent.
         */
        fun createIntent(context: Context, value: Int): Intent {
            val intent = Intent(context, NewsInitSetActivity::class.java)
            intent.putExtra("value", value)
            return intent
        }
    }

    private var adapter: NewsInitSetAdapter? = null
    // Holds a range value, not a list index; initData replaces the 1 with the intent extra.
    var selectedValue: Int = 1
    var selectedTitle: String = ""
    private var presenter: NewsInitSetContract.Presenter? = null

    override fun initView() {
        ctbToolbardynamic.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                // Leaves without calling setResult, so the caller gets Android's default
                // RESULT_CANCELED.
                onBackPressed()
            }

            override fun onRightTextAction(view: View?) {
                super.onRightTextAction(view)
                finishWithResult(selectedValue, selectedTitle)
            }
        })

        adapter = NewsInitSetAdapter(R.layout.item_newsinit_set)
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as DynamicTopicResponse.VisibleRangeResponseItem
            selectedValue = item.value
            selectedTitle = item.title
            this.adapter?.markSelected(position)

        }
        adapter?.bindToRecyclerView(recyclerViewSet)
    }

    override fun initData() {
        // The presenter's init calls onSuccess2, which assigns presenter, so this must come before
        // loadData or the null-safe call does nothing.
        NewsInitSetPresenter(this)
        selectedValue = intent.getIntExtra("value", 0)

        presenter?.loadData()
    }

    private fun finishWithResult(value: Int, title: String) {
        val resultIntent = Intent()
        resultIntent.putExtra("value", value)
        resultIntent.putExtra("title", title)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onSuccess2(presenter: NewsInitSetContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun showNewsInitSet(response: DynamicTopicResponse.NewsInitResponse) {
        // This is a range value, which the adapter compares against item values, not indexes.
        adapter?.setSelectedPosition(selectedValue)
        adapter?.setNewData(response.visible_range as List<Any>)
    }
}
