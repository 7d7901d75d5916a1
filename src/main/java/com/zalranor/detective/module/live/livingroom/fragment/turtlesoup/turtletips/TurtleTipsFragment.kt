/*
 * Shows a bottom dialog listing the tips for one room. newInstance stores the room id in the
 * arguments, and onStart pins the window to the bottom at full width and 74% of screen height.
 * loadData builds the presenter, which registers itself through setPresenter, reads the room id,
 * requests the tips and binds a fresh adapter to rvTips. The presenter answers through showTips,
 * or through onError2, which toasts the message.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.turtletips

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.TurtleTipItem
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_live_turtle_soup.*

class TurtleTipsFragment : BaseKTDialogFragment(), TurtleTipsContract.TurtleTipsView {

    private var presenter: TurtleTipsContract.TurtleTipsPresenter? = null

    private var roomId = ""

    private var adapter: TurtleTipAdapter? = null

    companion object {
        /**
         * The "roomId" key must match the one loadData reads back.
         */
        fun newInstance(roomId: String): TurtleTipsFragment {
            val fragment = TurtleTipsFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup)
    }


    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // Height example: a 2000-pixel-tall screen gives 2000 * 0.74 = 1480 pixels.
        setWindowStyle(
            dialog?.window,
            ViewGroup.LayoutParams.MATCH_PARENT,
            (DisplayUtils.getScreenHeight(safeContext) * 0.74f).toInt(),
            true
        )
    }

    override fun initView() {
        ivClosed.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                dismiss()
            }

        })
    }

    override fun showTips(list: List<TurtleTipItem>) {
        if (list.isEmpty()) {
            // The empty view is attached only while none is set yet; with no adapter, the fallback
            // of 1 skips this step.
            if ((adapter?.emptyViewCount ?: 1) == 0) {
                adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(safeContext))
            }
        }
        adapter?.setNewData(list)
    }

    override fun loadData() {
        // The instance is not kept here: its init calls setPresenter, which fills the presenter
        // field, so it must run before loadTips below or that ?. call does nothing.
        TurtleTipsPresenterImpl(this)
        // A missing argument or a null value yields an empty room id.
        roomId = arguments?.getString("roomId", "") ?: ""
        presenter?.loadTips(roomId)

        adapter = TurtleTipAdapter(mutableListOf())
        adapter?.bindToRecyclerView(rvTips)
    }

    override fun getPresenter(): VoidCallback? = presenter

    override fun setPresenter(presenter: TurtleTipsContract.TurtleTipsPresenter?) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_live_turtle_soup
}
