/*
 * Screen for entering a case's title, description and series, used both to create a new draft and
 * to edit an existing one, as chosen by the "newCreate" extra. initData builds
 * CreateCasePresenterImpl, whose constructor hands itself back through onSuccess2, then asks it
 * for the series list; results come back through the view callbacks below. In edit mode the case
 * comes from CaseEditCache, is changed in place by the save button and the series picker, and is
 * written back to the cache once the update succeeds.
 */
package com.zalranor.detective.module.cases.edit.createcase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.CaseWorkUpdateEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.CaseCreateBean
import com.zalranor.detective.model.source.response.CasePreviewInfoResponse
import com.zalranor.detective.model.source.response.CaseSeriesItem
import com.zalranor.detective.model.source.response.CaseSeriesListResponse
import com.zalranor.detective.module.cases.edit.casepage.CaseEditCache
import com.zalranor.detective.module.cases.edit.casepage.CasePageActivity
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_create_case.*

class CreateCaseActivity : BaseActivity(), CreateCaseContract.CreateCaseView {
    companion object {
        /**
         * @param newCreate 是否需要创建新的 case
         */
        fun newIntent(context: Context, newCreate: Boolean): Intent {
            val intent = Intent(context, CreateCaseActivity::class.java)
            intent.putExtra("newCreate", newCreate)
            return intent
        }
    }


    private var presenter: CreateCaseContract.CreateCasePresenter? = null
    var casePreview: CasePreviewInfoResponse? = null
        private set
    // Series items from the last loadSeries response; null until it arrives, and until then the
    // series row shows a loading toast instead of the picker.
    var seriesList: List<CaseSeriesItem>? = null
        private set
    // Id of the chosen series, or null for none; sent with a new case and used to mark the current
    // row in the picker.
    private var seriesId: Int? = null
    private var isNewCreate = true
    override fun getLayoutId(): Int {
        return R.layout.activity_create_case
    }

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })

        tvSave.background = DrawableUtils.getDrawable(this, R.drawable.bg_radius_14_solid_yellow)
        tvSave.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                // An empty title or description stops the save with a toast before any request is
                // made.
                val title = etCaseTitle.text.toString()
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showToast(getString(R.string.please_write_case_title))
                    return
                }
                val content = etCaseDes.text.toString()
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(getString(R.string.please_write_case_introduce))
                    return
                }

                // Create mode sends a new CaseCreateBean; edit mode copies the texts into
                // casePreview and sends that whole object, so a missing preview aborts with a
                // toast.
                if (isNewCreate) {
                    //新建逻辑
                    presenter?.createCase(CaseCreateBean(title, content, seriesId), tvSave)
                } else {
                    //只更新名字 描述逻辑
                    casePreview?.let {
                        it.name = title
                        it.description = content
                    } ?: let {
                        ToastUtils.showToast(getString(R.string.get_production_info_fail_update_fail))
                        return
                    }
                    presenter?.updateCase(casePreview!!, tvSave)

                }

            }
        })

        etCaseDes.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
        etCaseTitle.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        // Both watchers apply the same rule: save is enabled only while title and description are
        // both non-empty.
        etCaseDes.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tvSave.isEnabled = !TextUtils.isEmpty(etCaseDes.text) && !TextUtils.isEmpty(etCaseTitle.text)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        etCaseTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tvSave.isEnabled = !TextUtils.isEmpty(etCaseDes.text) && !TextUtils.isEmpty(etCaseTitle.text)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        llCaseSeries.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                seriesList?.let {
                    showSeriesPicker(it)
                } ?: run {
                    ToastUtils.showToast(getString(R.string.loading_compilations_list))
                }
            }

        })

    }

    private fun showSeriesPicker(list: List<CaseSeriesItem>) {
        // In create mode a sentinel item with id -1 is put first so the user can pick no series;
        // SeriesItemClickListener turns that pick into null. Edit mode offers no such row, so an
        // existing series can be changed but not cleared.
        val listWithNull = ArrayList<CaseSeriesItem>()
        if (isNewCreate) {
            listWithNull.add(CaseSeriesItem(-1, "无", "", ""))
        }
        listWithNull.addAll(list)
        val ppw = SeriesSelectPPW(this)
        ppw.bindSeries(listWithNull, seriesId, object : SeriesPickListener {
            override fun onSeriesPicked(item: CaseSeriesItem?) {
                updateSeriesName(item)
                // In edit mode a real pick is saved at once through updateSeries, apart from the
                // save button, and also written into casePreview so a later updateCase carries the
                // same id. In create mode the pick only sets seriesId for the eventual createCase.
                if (!isNewCreate && casePreview != null && item != null) {
                    casePreview!!.series_id = item.id
                    presenter!!.updateSeries(casePreview!!.id, item.id)
                }
                ppw.dismiss()

            }

        })

        ppw.showPopupWindow(llCaseSeries)
    }

    // Edit success: the changed preview goes back into CaseEditCache, a CaseWorkUpdateEvent is
    // posted, and the screen closes.
    override fun onCaseUpdated() {
        casePreview?.let { CaseEditCache.save(it) }
        ToastUtils.showToast(getString(R.string.update_success))
        EventBusUtils.post(CaseWorkUpdateEvent())
        finish()
    }

    override fun onSuccess2(presenter: CreateCaseContract.CreateCasePresenter) {
        this.presenter = presenter
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun initData() {
        // The constructor calls onSuccess2, which sets presenter, so it must run before loadSeries
        // below; otherwise the ?. call would skip loading.
        CreateCasePresenterImpl(this)
        isNewCreate = intent.getBooleanExtra("newCreate", true)
        if (!isNewCreate) {
            casePreview = CaseEditCache.load()
            if (casePreview == null) {
                ToastUtils.showToast(getString(R.string.get_edit_info_fail))
                finish()
                return
            }
            seriesId = casePreview!!.series_id
            etCaseDes.setText(casePreview!!.description)
            etCaseTitle.setText(casePreview!!.name)
        }
        presenter?.loadSeries()


    }


    override fun showSeriesList(seriesListResponse: CaseSeriesListResponse) {
        seriesList = seriesListResponse.items
        // When a series is already chosen, its name is looked up in the fresh list; e.g. seriesId
        // 7 with items 3 and 7 shows item 7's name. If no item matches, the label keeps its
        // current text.
        seriesId?.let { id ->
            for (item in seriesListResponse.items
            ) {
                if (item.id == id) {
                    updateSeriesName(item)
                    return
                }
            }

        }

    }

    // Keeps seriesId and the label in step: a null item clears the choice and shows the
    // placeholder text at 0.3 alpha, while a real item shows its name at full alpha.
    private fun updateSeriesName(item: CaseSeriesItem?) {
        item?.let {
            seriesId = item.id

            tvSeriesName.text = item.name
            tvSeriesName.alpha = 1.0f
        } ?: let {
            seriesId = null
            tvSeriesName.text = "无"
            tvSeriesName.alpha = 0.3f
        }
    }


    override fun onSeriesUpdated() {
        ToastUtils.showToast(getString(R.string.compilations_update_success))
    }


    override fun showCasePreview(response: CasePreviewInfoResponse) {
        // Create success: opens the case page for the new id, reports RESULT_OK to the caller and
        // closes.
        startActivity(CasePageActivity.newIntent(this, response.id))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }
}
