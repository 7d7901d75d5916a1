/*
 * Dialog listing the user's rings in a three-column grid with paging, where one ring can be picked
 * and handed to selectListener. loadData builds the presenter and adapter, then requests page 0.
 * showRings replaces the list and moves the page counter to 1. Each load-more requests the current
 * page, and showMoreRings appends the results and advances the counter. A page shorter than
 * pageSize stops further loading. Buying a ring, cancelling or selecting all dismiss the dialog.
 */
package com.zalranor.detective.module.wedding.propose.proposering

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.UserRingItem
import com.zalranor.detective.model.source.response.UserRingRes
import com.zalranor.detective.module.game.product.propdetail.PropDetailActivity
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_select_propose_ring.*

class ProposeRingDialog : BaseKTDialogFragment(), RingContract.View2 {
    companion object {
        fun create(): ProposeRingDialog {
            return ProposeRingDialog()
        }
    }

    // This is the index of the next page to request. For example, a first page of 20 sets it to 1.
    // Load-more then asks for page 1, and a full reply moves it to 2. A reply of 7 items ends
    // paging.
    private var page: Int = 0
    private val pageSize = 20
    private var presenter: RingContract.Presenter? = null

    var selectListener: RingSelectListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // The width is fixed at 316dp and the height wraps the content.
        val width = DisplayUtils.dp2px(requireContext(), 316f)
        val window = dialog?.window
        setWindowStyle(window, width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun initView() {
        rvRings.layoutManager = GridLayoutManager(requireContext(), 3)
        ClickUtils.applyPressedViewScale(tvBuyRing, tvClose, tvCancel)
        tvClose.setOnClickListener(clickListener)
        tvCancel.setOnClickListener(clickListener)
        tvBuyRing.setOnClickListener(clickListener)
        tvSelect.setOnClickListener(clickListener)

    }

    // The no-double-click listener keeps a fast second tap from opening the detail screen twice or
    // reporting a ring twice.
    private val clickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            when (v?.id) {
                R.id.tvClose, R.id.tvCancel -> {
                    dismiss()
                }
                R.id.tvBuyRing -> {
                    // The prop detail screen opens with the "ring" category, and this dialog
                    // closes behind it.
                    startActivity(PropDetailActivity.newIntent(requireContext(), "ring", 0))
                    dismiss()
                }
                R.id.tvSelect -> {
                    // getSelectedItem is null when the list is empty or the index is out of range.
                    // In that case nothing is reported, but the dialog still closes.
                    adapter?.getSelectedItem()?.let {
                        selectListener?.onRingSelected(it)
                    }

                    dismiss()

                }
            }

        }
    }

    var adapter: RingAdapter? = null
        private set

    override fun loadData() {
        // RingPresenter's init also calls onSuccess2(this), so presenter is assigned twice. It
        // must exist before requestRings runs.
        presenter = RingPresenter(this)
        val items = arrayListOf<UserRingItem>()
        val ringAdapter = RingAdapter(items)
        ringAdapter.bindToRecyclerView(rvRings)
        ringAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { requestMoreRings() }, rvRings)
        ringAdapter.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Tapping only moves the highlight. The ring is reported only when tvSelect is
                // pressed.
                ringAdapter.setSelectedPosition(position)
            }

        })
        adapter = ringAdapter
        requestRings()
    }

    private fun requestMoreRings() {
        presenter?.loadMoreRings(page, pageSize)
    }


    private fun requestRings() {
        page = 0
        presenter?.loadRings(page, pageSize)
    }


    override fun showRings(propListResponse: UserRingRes) {
        // An empty first page shows the empty state and leaves the adapter data and page counter
        // untouched.
        if (propListResponse.items.isEmpty()) {
            clEmpty.visibility = View.VISIBLE
            clContent.visibility = View.INVISIBLE
        } else {
            clEmpty.visibility = View.INVISIBLE
            clContent.visibility = View.VISIBLE
            adapter?.setNewData(propListResponse.items)
            checkLoadMoreEnd(propListResponse.items.size)
            // The counter is set to 1 whatever the page size, because page 0 has just been shown.
            page = 1
        }
    }

    // Fewer items than pageSize means the server has no more. Passing true to loadMoreEnd also
    // hides the load-more footer.
    private fun checkLoadMoreEnd(list_size: Int) {
        if (list_size < pageSize) {
            adapter?.loadMoreEnd(true)
        }
    }

    override fun showMoreRings(propListResponse: UserRingRes) {
        // The counter advances before the data is added, so the next load-more asks for the
        // following page even if this one was empty.
        page += 1
        // loadMoreComplete is called only while the adapter is still in its loading state, which
        // clears the spinner for the next scroll.
        if (adapter?.isLoading == true) {
            adapter?.loadMoreComplete()
        }
        adapter?.addData(propListResponse.items)
        checkLoadMoreEnd(propListResponse.items.size)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_propose_ring
    }

    override fun onSuccess2(presenter: RingContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        // A null error shows a toast with a null message.
        ToastUtils.showToast(error?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
