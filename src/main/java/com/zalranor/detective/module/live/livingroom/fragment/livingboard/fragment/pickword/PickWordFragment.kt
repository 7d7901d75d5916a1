/*
 * Shows a centered dialog that cannot be cancelled, where the player picks one of the offered
 * words from a two-column grid. On load it creates the presenter, which hands itself back through
 * onSuccess2. It then optionally starts a countdown and requests words. Results return through
 * showWords, onSubmitSuccess and onCountdownFinished, and the last two close the dialog. The
 * refresh cost from each word set is kept and sent with the next refresh request.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.pickword

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.LiveDrawWordsResponse
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import kotlinx.android.synthetic.main.fragment_live_pick_words.*

class PickWordFragment : BaseKTDialogFragment(), PickWordContract.View {
    // Set only from onSuccess2, which the presenter's constructor calls, so it stays null until
    // loadData runs.
    private var presenter: PickWordContract.Presenter? = null
    private var adapter: WordAdapter? = null
    private var roomId = ""
    // Null while changing words is free. Otherwise it holds the cent amount from the last response
    // as text, which is passed back on the next refresh.
    private var refreshCost:String?=null
    companion object {
        /**
         * A delayMs of zero or less starts no countdown. The roomId is sent with every word
         * request and submission.
         */
        fun newInstance(delayMs: Long, roomId: String): PickWordFragment {
            val fragment = PickWordFragment()
            val bundle = Bundle()
            bundle.putLong("delayMs", delayMs)
            bundle.putString("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(1, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        // Assumes the dialog exists by onStart. The width is fixed at 275dp and the height wraps
        // the content.
        val dialogWindow = dialog!!.window
        dialogWindow?.attributes?.gravity = Gravity.CENTER
        val px2 = DisplayUtils.dp2px(getSafeContext(), 275f)
        setWindowStyle(dialogWindow, px2, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun loadData() {
        // The presenter's constructor calls onSuccess2, so presenter is set before any of the
        // calls below use it.
        PickWordPresenter(this)
        roomId = arguments?.getString("roomId", "") ?: ""
        arguments?.getLong("delayMs", 0L)?.let {
            if (it > 0) {
                presenter?.startCountdown(it)
            }
        }
        rvWords.layoutManager = GridLayoutManager(getSafeContext(), 2)
        llRefresh.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                presenter?.refreshWords(roomId, 1,refreshCost)
            }

        })
        // Guarded so a repeated load on the same view does not replace the adapter and its listener.
        if (adapter == null) {
            adapter = WordAdapter(mutableListOf())
            adapter?.bindToRecyclerView(rvWords)
            adapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
                override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // If no item exists at that position, an empty word is still submitted rather
                    // than the request being skipped.
                    presenter?.submitWord(roomId, this@PickWordFragment.adapter?.getItem(position) ?: "")
                }
            })
        }
        // The first load passes 0, while the refresh button passes 1.
        presenter?.refreshWords(roomId, 0,refreshCost)
    }

    override fun onSubmitSuccess() {
        dismiss()
    }

    override fun onCountdownFinished() {
        dismiss()
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_pick_words
    }

    override fun showWords(wordsResponse: LiveDrawWordsResponse) {
        adapter?.setNewData(wordsResponse.items)
        // A cost of 0 shows the free label and clears refreshCost. A cost of 50 shows the paid
        // label formatted with 50 and stores "50" for the next refresh.
        if (wordsResponse.refresh_cost_cent==0){
            tvRefresh.text= StringHelper.getResourceString(R.string.free_change_word)
            refreshCost=null
        }else{
            tvRefresh.text=String.format(StringHelper.getResourceString(R.string.unfree_change_word),wordsResponse.refresh_cost_cent)
            refreshCost=wordsResponse.refresh_cost_cent.toString()
        }
    }

    override fun onSuccess2(presenter: PickWordContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the view so the next loadData builds a new adapter bound to the new
        // RecyclerView.
        adapter = null
    }

}
