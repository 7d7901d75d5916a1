/*
 * Shows the cases of one series in a full-width dialog, 396dp tall, anchored to the bottom.
 * newInstance stores the series id and name as arguments. loadData creates the presenter, which
 * hands itself back through onSuccess2, then requests the series and builds a private-mode
 * CaseListAdapter. Returned cases replace the adapter data, and a row tap opens a confirm dialog
 * with that case's details. Its confirm button starts CaseDetailActivity for the case id. The bold
 * font is used only when a stored flag is set.
 */
package com.zalranor.detective.module.cases.caselist.seriescontent

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.CaseListItem
import com.zalranor.detective.model.source.response.CaseListResponse
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.cases.casedetail.CaseDetailActivity
import com.zalranor.detective.module.cases.caselist.CaseListAdapter
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import java.io.File

class SeriesContentFragemnt : BaseKTDialogFragment(), SeriesContentContract.View2 {

    companion object {
        /**
         * These argument keys must match the ones read in loadData; a missing id reads back as 0
         * and a missing name as an empty string.
         */
        fun newInstance(series: Int, name: String) = SeriesContentFragemnt().apply {
            arguments = Bundle().apply {
                putInt("seriesId", series)
                putString("seriesName", name)
            }
        }
    }

    private var presenter: SeriesContentContract.Presenter? = null
    private var seriesId = 0
    private var typefaceHelper: SongFontApplier? = null

    private var adapter: CaseListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment styles must be set before the dialog is created, and onCreate runs before
        // that.
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun initView() {
        initTypeface()
    }

    private fun initTypeface() {
        // The preference flag stored under the font file name gates the font. When the flag is
        // false or absent, typefaceHelper stays null and every typeface call in this class and its
        // adapter is skipped.
        if (SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false)) {
            val fontPath =
                safeContext.filesDir.toString() + File.separator + "bold_song_type.otf"
            val boldTypeFace: File = File(fontPath)
            typefaceHelper = SongFontApplier(boldTypeFace)
        }
    }

    /**
     * Returns null until the presenter constructor in loadData has called onSuccess2.
     */
    override fun getPresenter(): VoidCallback? = presenter

    override fun onStart() {
        super.onStart()
        // Gravity and size are set in onStart, where the dialog's window is available.
        dialog?.window?.setGravity(Gravity.BOTTOM)
        setWindowStyle(
            dialog?.window,
            RelativeLayout.LayoutParams.MATCH_PARENT,
            DisplayUtils.dp2px(safeContext, 396f),
            true
        )
    }

    override fun showSeriesCases(caseListResponse: CaseListResponse) {
        // Replaces the whole list. If a result arrived while adapter was still null, the safe call
        // would drop it.
        adapter?.setNewData(caseListResponse.items)
    }


    override fun loadData() {
        // The instance is not kept here. Its constructor calls onSuccess2, which sets presenter,
        // so this line must run before presenter is used below.
        SeriesContentPresenter(this)
        seriesId = arguments?.getInt("seriesId", 0) ?: 0
        val seriesName = arguments?.getString("seriesName") ?: ""
        // The series name follows a fixed label prefix.
        requireView().findViewById<TextView>(R.id.tvCaseSeriesName).text = "合集 · $seriesName"
        presenter?.loadSeries(seriesId)
        // Private mode gives series rows the private layout and no arrow click, so rows respond
        // only to the item click listener set below.
        adapter = CaseListAdapter(arrayListOf(), typefaceHelper, true).apply {
            bindToRecyclerView(requireView().findViewById(R.id.rvCases))
            // The listener holds this adapter directly, so it reads items as CaseListItem without
            // casting the generic adapter it is given.
            setOnItemClickListener(ItemClickListener(this, this@SeriesContentFragemnt))
        }
    }

    private class ItemClickListener(
        private val listAdapter: CaseListAdapter,
        private val fragment: SeriesContentFragemnt
    ) : OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // Positions at or beyond itemCount are ignored, so getItem is only called inside the
            // current list.
            if (position < listAdapter.itemCount) {
                val item: CaseListItem = listAdapter.getItem(position)!!
                fragment.showConfirm(item)
            }
        }
    }

    private fun showConfirm(item: CaseListItem) {
        // Skips the confirm dialog when the fragment is detached or hidden, since it needs
        // safeContext and would start an activity.
        if (!isAdded || !isVisible) {
            return
        }

        // A new dialog is built on each tap. The typeface is applied to the number and name before
        // their text is set, the same order the adapter uses.
        val dialog = DialogUtils2.createDialog(R.layout.dialog_case_confim, safeContext)
        val tvNo = dialog.findViewById<TextView>(R.id.tvCaseNo)
        typefaceHelper?.run {
            applyTypeface(tvNo)
        }
        tvNo.text = item.no

        val tvName = dialog.findViewById<TextView>(R.id.tvCaseName)
        typefaceHelper?.run {
            applyTypeface(tvName)
        }
        tvName.text = item.name

        dialog.findViewById<TextView>(R.id.tvCaseDes).apply {
            // Lets a long description scroll within its view instead of being cut off.
            movementMethod = ScrollingMovementMethod()
            text = item.description
        }

        dialog.findViewById<ImageView>(R.id.ivConfim).apply {
            ClickUtils.applyPressedViewScale(this)
            setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View) {
                    // safeContext is read when the button is tapped, not when the dialog is built;
                    // the activity is started before the dialog is dismissed.
                    startActivity(CaseDetailActivity.createIntent(safeContext, item.id))
                    dialog.dismiss()
                }
            })
        }
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        // Only the message is shown; when error is null, null is passed on as the message.
        ToastUtils.showToast(error?.message)
    }

    override fun onSuccess2(presenter: SeriesContentContract.Presenter?) {
        // Called from the SeriesContentPresenter constructor during loadData.
        this.presenter = presenter
    }

    override fun getLayoutId(): Int = R.layout.fragment_case_series_content


}
