/*
 * Bottom-anchored popup that lists series in a RecyclerView and reports the chosen one through
 * SeriesPickListener. The view and list are built once in the constructor; bindSeries must then be
 * called before showing, and it installs a fresh SelectAdapter and click listener each time. The
 * popup does not close itself on a pick: closing is left to the callback, and the activity calls
 * dismiss there.
 */
package com.zalranor.detective.module.cases.edit.createcase

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.CaseSeriesItem
import com.zalranor.detective.view.DividerItemDecoration
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import razerdp.basepopup.BasePopupWindow

class SeriesSelectPPW(context: Context) : BasePopupWindow(context) {

    class SeriesItemClickListener( private val selectAdapter: SelectAdapter,
                                   private val ppw: SeriesSelectPPW,
                                   private val seriesId: Int?,
                                   private val callback: SeriesPickListener) : OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
            // Guards against a position past the adapter's end; an id of -1 marks the no-series
            // row and is reported as null.
            if (i < selectAdapter.itemCount) {
                val item = selectAdapter.getItem(i)
                if(item!!.id==-1){
                    callback.onSeriesPicked(null)
                }else{
                    callback.onSeriesPicked(item)
                }

            }
        }

    }

    private  var recyclerView: RecyclerView?=null
    init {
        setContentView(onCreateContentView())
    }

    /**
     * Sets recyclerView, which bindSeries binds to; it runs from init, so the field is set before
     * any bindSeries call.
     */
    fun onCreateContentView(): View? {
        val view = createPopupById(R.layout.ppw_case_select_series)
        setPopupGravity(Gravity.BOTTOM)
        recyclerView = view.findViewById<RecyclerView>(R.id.rv_series_list)
        recyclerView?.addItemDecoration(DividerItemDecoration(context, OrientationHelper.VERTICAL,DisplayUtils.dp2px(context,0.5f),Color.parseColor("#26979797")))
        return view
    }


    fun bindSeries(list: List<CaseSeriesItem>, seriesId: Int?, callback: SeriesPickListener) {
        val selectAdapter = SelectAdapter(list)
        selectAdapter.bindToRecyclerView(recyclerView)
        // A null seriesId leaves the adapter's default -1 selected.
        seriesId?.let {
            selectAdapter.setSelectedId(it)
        }
        selectAdapter.onItemClickListener = SeriesItemClickListener(selectAdapter, this, seriesId, callback);
    }

    /**
     * Show and dismiss fade the popup's animated view in and out over 300 ms.
     */
    override fun onCreateDismissAnimator(): Animator? {
        return ObjectAnimator.ofFloat(displayAnimateView, "alpha", 1.0f, 0.0f).setDuration(300);
    }

    override fun onCreateShowAnimator(): Animator? {
        return ObjectAnimator.ofFloat(displayAnimateView, "alpha", 0.0f, 1.0f).setDuration(300);
    }


}
