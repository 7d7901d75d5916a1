/*
 * Shows a bottom dialog that cannot be cancelled and offers gifts for the temporary-chat flow.
 * loadData creates the presenter, which registers itself back through onSuccess2. It then builds
 * the adapter and requests the gifts. showGifts preselects the first enabled gift. Send presents
 * the selected gift, then calls onFinished and dismisses on success. Refuse calls onRefuse and
 * dismisses.
 */
package com.zalranor.detective.module.neteaseimp.p2p.tempprotect

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.GiftItemBean
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_temp_chat_protect.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class TempChatProtectFragment : BaseKTDialogFragment(), TempChatContract.View2 {

    companion object Factory {
        /**
         * The target uid is stored in arguments under "uid", and loadData reads it back from
         * there.
         */
        fun newInstance(uid: String) = TempChatProtectFragment().apply {
            arguments = Bundle().apply { putString("uid", uid) }
        }
    }

    /**
     * Stays empty until loadData runs, and also when the argument is missing.
     */
    var uid: String = ""
        private set
    private var presenter: TempChatContract.Presenter? = null
    var giftAdapter: TempChatGiftAdapter? = null
        private set
    private var listener: ProtectListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_temp_chat_protect
    }

    fun setListener(listener: ProtectListener?) {
        this.listener = listener
    }

    fun getListener() = listener

    override fun initView() {
        tvRefused.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                listener?.onRefuse()
                dismiss()
            }

        })
        tvSendGift.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                giftAdapter?.let {
                    // Rejects -1, which means no enabled gift exists, and any index past the
                    // current list.
                    if (it.checkedPosition >= 0 && it.itemCount > it.checkedPosition) {
                        presenter?.presentGift(uid, it.getItem(it.checkedPosition)!!.id.toString())
                    } else {
                        ToastUtils.showToastResId(R.string.temp_gift_not_found)
                    }
                }
            }
        })
        ClickUtils.applyPressedViewScale(tvRefused, tvSendGift)
        (rvGift.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        OverScrollDecoratorHelper.setUpOverScroll(rvGift, 1)
    }

    /**
     * Reached only after the present request succeeds. On an error, onError2 only shows a toast
     * and the dialog stays open.
     */
    override fun onPresentSuccess() {
        listener?.onFinished()
        dismiss()
    }

    override fun loadData() {
        // The instance is not kept here. Its init block hands it over through onSuccess2, so
        // presenter is set before loadGifts runs below.
        TempChatPresenter(this)
        uid = arguments?.getString("uid") ?: ""
        val data = mutableListOf<GiftItemBean>()
        giftAdapter = TempChatGiftAdapter(data).apply { bindToRecyclerView(rvGift) }
        giftAdapter?.onItemClickListener = object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                giftAdapter?.let {
                    it.getItem(position)?.let { bean ->
                        if (bean.enable == 0) {
                            // Disabled gifts cannot be selected. Because let is inline, this
                            // return exits onNoDoubleItemClick itself.
                            ToastUtils.showToastResId(R.string.disable_temp_gift)
                            return
                        }
                        val currentCheckedPosition = it.checkedPosition
                        // Example: moving the selection from 0 to 2 redraws rows 2 and 0. Tapping
                        // the already selected row does nothing.
                        if (currentCheckedPosition != position) {
                            it.checkedPosition = position
                            it.notifyItemChanged(position)
                            it.notifyItemChanged(currentCheckedPosition)
                        }
                    }
                }
            }
        }
        // Runs last, so the adapter exists when showGifts arrives.
        presenter?.loadGifts(uid)
    }

    override fun showGifts(gifts: List<GiftItemBean>) {
        // Picks the first enabled gift. For example, enable values [0, 1, 1] select index 1. If
        // every gift is disabled the value stays -1, and send then shows the not-found toast.
        var chooseIndex = -1
        gifts.forEachIndexed { index, giftItemBean ->
            //不可点击 不选择
            if (giftItemBean.enable == 0) {
                return@forEachIndexed
            }
            if (chooseIndex == -1) {
                chooseIndex = index
            }
        }
        // Set before setNewData so the new rows are drawn with the new highlight.
        giftAdapter?.checkedPosition = chooseIndex
        giftAdapter?.setNewData(gifts)
    }

    override fun onSuccess2(presenter: TempChatContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun onStart() {
        super.onStart()
        // Neither an outside touch nor the back key closes the dialog, so the user must tap refuse
        // or send.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        setWindowStyle(dialog?.window, -1, -2)
    }

    override fun getPresenter() = presenter
}
