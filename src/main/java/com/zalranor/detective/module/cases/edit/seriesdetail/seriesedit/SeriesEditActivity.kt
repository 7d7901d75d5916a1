/*
 * Screen for creating or editing a series, either a case series or a novel series, chosen by the
 * isNovelSerie extra. newIntent packs the extras and initData reads them back. initData also
 * builds SeriesEditPresenterImpl, which registers itself through setPresenter, and fills the
 * fields either from the extras (novel series) or by asking the presenter to load the case series.
 * The save button stays disabled until both title and description are non-empty, and then sends
 * the form to one of four presenter calls. Each success callback shows a toast, returns RESULT_OK
 * and closes the screen, while errors only show a toast.
 */
package com.zalranor.detective.module.cases.edit.seriesdetail.seriesedit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.SeriesEditBean
import com.zalranor.detective.model.source.bean.fiction.CreateNovelSerieResponse
import com.zalranor.detective.model.source.response.CaseSeriesInfoResponse
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_case_series_edit.*

class SeriesEditActivity : BaseActivity(), SeriesEditContract.SeriesEditView {
    // Null until SeriesEditPresenterImpl's constructor calls setPresenter; every use goes through
    // ?. so calls made before that are silently skipped.
    private var presenter: SeriesEditContract.SeriesEditPresenter? = null
    // -1 means no series exists yet, so saving creates one; any other value is the id to load and
    // update.
    private var seriesId: Int = -1
    private var seriesName: String = ""
    private var seriesContent: String = ""
    // Picks the novel repository calls over the case-series ones, both when filling the fields and
    // when saving.
    private var novelSerie: Boolean = false

    companion object SeriesEditLauncher {

        /**
         * Null arguments are not put in the Intent, so initData falls back to its defaults:
         * seriesId -1 (create mode) and empty name and content. The keys here must match the ones
         * initData reads.
         */
        fun newIntent(
                context: Context, seriesId: Int? = null, novelSerie: Boolean, seriesName: String? = null,
                seriesContent: String? = null): Intent {
            val intent = Intent(context, SeriesEditActivity::class.java)
            seriesId?.let {
                intent.putExtra("seriesId", it)
            }
            seriesName?.let {
                intent.putExtra("seriesName", it)
            }
            seriesContent?.let {
                intent.putExtra("seriesContent", it)
            }
            intent.putExtra("isNovelSerie", novelSerie)
            return intent
        }
    }

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })

        // The two flags pick one of four presenter calls: for example seriesId 7 with novelSerie
        // false calls updateSeries(bean, 7, tvSave). The button is passed along so the presenter
        // can disable it while the request runs.
        tvSave.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                if (seriesId == -1) {
                    if (novelSerie) {
                        presenter?.createNovelSerie(
                            SeriesEditBean(
                                etSeriesTitle.text.toString(),
                                etSeriesDes.text.toString(), ""
                            ), tvSave
                        )
                    } else {
                        presenter?.createSeries(
                            SeriesEditBean(
                                etSeriesTitle.text.toString(),
                                etSeriesDes.text.toString(), ""
                            ), tvSave
                        )
                    }
                } else {
                    if (novelSerie) {
                        presenter?.updateNovelSerie(
                            SeriesEditBean(
                                etSeriesTitle.text.toString(),
                                etSeriesDes.text.toString(), ""
                            ), seriesId, tvSave
                        )
                    } else {
                        presenter?.updateSeries(
                            SeriesEditBean(
                                etSeriesTitle.text.toString(),
                                etSeriesDes.text.toString(), ""
                            ), seriesId, tvSave
                        )
                    }
                }
            }
        })

        tvSave.background = DrawableUtils.getDrawable(this, R.drawable.bg_radius_14_solid_yellow)
        ClickUtils.applyPressedViewScale(tvSave)

        // Shared by both fields: after any edit it re-checks both texts, so clearing either one
        // disables saving again. Text put in with setText also runs it.
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tvSave.isEnabled = !TextUtils.isEmpty(etSeriesDes.text.toString())
                        && !TextUtils.isEmpty(etSeriesTitle.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }

        etSeriesTitle.addTextChangedListener(textWatcher)
        etSeriesDes.addTextChangedListener(textWatcher)
        // Starts disabled, and only the watcher turns it on.
        tvSave.isEnabled = false
        // Caps the description at 200 and the title at 10 characters; EditText filters also apply
        // to setText, so a longer loaded title is cut, e.g. a 12-character name keeps its first
        // 10.
        etSeriesDes.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
        etSeriesTitle.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        ctbToolbar.rightTvAction.isEnabled = false

    }

    override fun initData() {
        SeriesEditPresenterImpl(this)
        seriesId = intent.getIntExtra("seriesId", -1)
        novelSerie = intent.getBooleanExtra("isNovelSerie", false)
        seriesName = intent.getStringExtra("seriesName") ?: ""
        seriesContent = intent.getStringExtra("seriesContent") ?: ""

        // Create mode only sets the toolbar title; edit mode loads a case series from the server,
        // while a novel series is filled straight from the extras given to newIntent.
        if (seriesId == -1) {
            ctbToolbar.setTitle(getString(R.string.create_compilations))
        } else {
            ctbToolbar.setTitle(getString(R.string.edit_compilations))
            if (!novelSerie)
                presenter?.loadSeries(seriesId)
            else {
                etSeriesTitle.setText(seriesName)
                etSeriesDes.setText(seriesContent)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_case_series_edit

    // The description may be null and falls back to empty; the name is set as given.
    override fun onSeriesLoaded(info: CaseSeriesInfoResponse) {
        etSeriesDes.setText(info.description ?: "")
        etSeriesTitle.setText(info.name)
    }

    override fun onNovelSerieUpdated(response: CreateNovelSerieResponse) {
        // Success hands RESULT_OK to the caller before closing; the other three success callbacks
        // do the same with their own toast text.
        ToastUtils.showToast(StringHelper.getResourceString(R.string.modification_success))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onSeriesCreated(response: CaseSeriesInfoResponse) {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.create_success))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onNovelSerieCreated(response: CreateNovelSerieResponse) {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.create_success))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onSeriesUpdated(response: CaseSeriesInfoResponse) {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.modification_success))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun setPresenter(presenter: SeriesEditContract.SeriesEditPresenter) {
        this.presenter = presenter
    }

    override fun getPresenter() = presenter

    // Shows the error's message; a null exception passes a null message to the toast.
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }
}
