/*
 * Shows the user's novel series as a selectable list, lets them create a new series in a dialog,
 * and returns the chosen series id and name when the screen is left. The series id from the
 * launching intent is applied to the adapter and later matched against the loaded rows on the
 * first tap. Data flows through a presenter that reaches this screen through onSuccess2. Results
 * of loadSeries arrive in showSeries, and a successful create arrives in showCreateResult, which
 * reloads the list. The selection lives in seriesId, selectedName and selectedPosition, which the
 * item click listener keeps in step with each row's isSelected flag.
 */
package com.zalranor.detective.module.cases.fiction.compilationset

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.SeriesEditBean
import com.zalranor.detective.model.source.bean.fiction.CreateNovelSerieResponse
import com.zalranor.detective.model.source.bean.fiction.NovelSeriesItem
import com.zalranor.detective.model.source.bean.fiction.NovelSeriesResponse
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.StrokeTextView
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar

/**
 * 合集选择：获取合集列表，并可新建合集
 */
class CompliationSetActivity : BaseActivity(), CompilationSetContract.CompilationSetViewInterface {

    private var adapter: CompliationSetAdapter? = null
    /**
     * This is set only through onSuccess2. Every call on it uses a safe call, so nothing is loaded
     * or saved while it is null.
     */
    private var presenter: CompilationSetContract.CompilationSetPresenterInterface? = null

    //当前选择的Id
    private var seriesId: Int = 0

    //列表页码
    private var page: Int = 0


    //当前的 position
    private var selectedPosition = -1

    //标题
    private var selectedName = ""

    /**
     * page is held at 0 in this screen, so each load asks for a single page of up to 2000 series.
     */
    private var pageSize = 2000


    override fun initView() {

        findViewById<StrokeTextView>(R.id.tvCreateCompliation).setOnClickListener(clickListener)
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View) {
                onBackPressed()
            }
        })

        adapter = CompliationSetAdapter(R.layout.item_compliation_set)

        adapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // This runs only on the first tap after a preselected id arrived, and the loop
                // finds and marks that id's row. For example, with ids [3, 7, 9] and seriesId 7,
                // tapping position 2 sets selectedPosition to 1 and marks row 1. The check below
                // then clears row 1, and row 2 becomes selected with seriesId 9.
                if (selectedPosition == -1 && seriesId != 0) {
                    //传递过来的 seriesId 第一次初始化赋值
                    val list = adapter?.data as List<NovelSeriesItem>
                    for (index in list.indices) {
                        if (seriesId == list[index].id) {
                            selectedPosition = index
                            list[index].isSelected = true
                        }
                    }
                }
                //判断上一次选择的不是当前选中的，并且上一次选择的不是无效的就取消
                if (selectedPosition != -1 && selectedPosition != position) {
                    (adapter.data[selectedPosition] as NovelSeriesItem).isSelected = false
                    adapter.notifyItemChanged(selectedPosition)
                }
                //当前
                val item = adapter.data[position] as NovelSeriesItem
                // Tapping the selected row turns it off and resets seriesId to 0 and the name to
                // empty, while selectedPosition keeps its old index. A first tap on the
                // preselected row therefore deselects it, because the loop above has just marked
                // it.
                if (item.isSelected) {
                    item.isSelected = false
                    seriesId = 0
                    selectedName = ""
                } else {
                    selectedPosition = position
                    item.isSelected = true
                    seriesId = item.id
                    selectedName = item.name
                }
                adapter.notifyItemChanged(position)
            }
        }
        adapter?.bindToRecyclerView(findViewById(R.id.recyclerViewSet))
        // With no item animator, the notifyItemChanged calls redraw rows in place without a change
        // animation.
        findViewById<RecyclerView>(R.id.recyclerViewSet).itemAnimator = null
    }

    fun getCompilationSetPresenter(): CompilationSetContract.CompilationSetPresenterInterface? {
        return presenter
    }

    fun reloadFirstPage() {
        // Resets to the first page before asking again. This is called after a series is created
        // so that the new list is fetched.
        page = 0
        presenter?.loadSeries(page, pageSize)
    }

    override fun initData() {
        CompilationSetPresenter(this)
        // The incoming id defaults to 0, which the click listener treats as no preselection.
        seriesId = intent.getIntExtra(KEY_SERIES_ID, 0)
        adapter?.setSelectedId(seriesId)
        presenter?.loadSeries(page, pageSize)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onSuccess2(presenter: CompilationSetContract.CompilationSetPresenterInterface) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_compliation_set
    }

    override fun showSeries(response: NovelSeriesResponse) {
        // The empty view is added only once. After the first empty result emptyViewCount is above
        // 0, so later empty reloads do not add another empty view.
        if (response.items.isEmpty() && adapter?.emptyViewCount == 0) {
            adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(this))
        }
        adapter?.setNewData(response.items)
        // setNewData replaces the rows, so the current seriesId is applied again to the new items.
        adapter?.setSelectedId(seriesId)
    }

    override fun showCreateResult(response: CreateNovelSerieResponse) {
        // After the toast, the list is reloaded from page 0 rather than having the created series
        // inserted locally.
        com.blankj.utilcode.util.ToastUtils.showShort("\u521b\u5efa\u5408\u96c6\u6210\u529f")
        reloadFirstPage()
    }


    private val clickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            when (v?.id) {
                R.id.tvCreateCompliation -> {
                    showCreateDialog()
                }
            }
        }
    }

    /**
     * 新建合集
     */
    fun showCreateDialog() {
        val dialog = DialogUtils2.createDialog(R.layout.dialog_serie_create, this)
        val etName = dialog.findViewById<EditText>(R.id.etName)
        val etDes = dialog.findViewById<EditText>(R.id.etDes)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val tvCancel = dialog.findViewById<TextView>(R.id.tvCancel)
        val tvConfirm = dialog.findViewById<TextView>(R.id.tvConfirm)
        // EnterKeyListener consumes the Enter key in the description field.
        etDes.setOnEditorActionListener(EnterKeyListener)

        tvTitle.text = "\u65b0\u5efa\u5408\u96c6"
        tvCancel.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                dialog.dismiss()
            }
        })

        tvConfirm.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // Only the name is required. The description may be empty, and the third
                // SeriesEditBean field is always an empty string. The dialog closes as soon as the
                // save request is issued, before any result comes back, and success then arrives
                // in showCreateResult.
                if (TextUtils.isEmpty(etName.text.toString())) {
                    com.blankj.utilcode.util.ToastUtils.showShort("\u8bf7\u8f93\u5165\u5408\u96c6\u540d\u5b57")
                } else {
                    val presenter: CompilationSetContract.CompilationSetPresenterInterface? = getCompilationSetPresenter()
                    presenter?.saveSeries(SeriesEditBean(etName.text.toString(), etDes.text.toString(), ""))
                    dialog.dismiss()
                }

            }
        })

        dialog.show()

    }

    override fun onBackPressed() {
        val intent = Intent()
        // The result is always RESULT_OK. With no selection, seriesId is 0 and the name is empty.
        // A preselected id that was never tapped comes back with an empty name, because
        // selectedName is set only by taps.
        intent.putExtra(KEY_SERIE_ID, seriesId)
        intent.putExtra(KEY_SERIE_NAME, selectedName)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * KEY_SERIES_ID carries the id into the screen through newIntent, while KEY_SERIE_ID and
     * KEY_SERIE_NAME carry the result back, so callers read the result with the latter pair.
     */
    companion object CompilationSetIntentFactory {
        const val KEY_SERIES_ID: String = "seriesId"
        const val KEY_SERIE_ID: String = "serieId"
        const val KEY_SERIE_NAME: String = "serieName"

        fun newIntent(context: Context, seriesId: Int): Intent {
            val intent = Intent(context, CompliationSetActivity::class.java)
            intent.putExtra(KEY_SERIES_ID, seriesId)
            return intent
        }
    }

    override fun onError2(apiException2: ErrorHandler.ApiException2?) {
        // Shows the error message as a toast and leaves the list and the selection unchanged.
        ToastUtils.showToast(apiException2?.message)
    }
}
