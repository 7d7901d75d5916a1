/*
 * Shows the daily sign-in rewards in a three-column grid and lets the user claim today's reward.
 * loadData creates a SignPresenter, which registers itself here, and asks for the user's sign
 * state. onUserSignLoaded stores the streak and today's flag, then asks for the gift list.
 * onSignGiftLoaded builds the adapter from that list. The fields continuousDays and signedToday
 * decide how each cell is drawn and which cell responds to a click, and onSignSuccess updates them
 * after a claim.
 */
package com.zalranor.detective.module.info.pannel.fragments.sign

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.SignEntityBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.SignGiftResponse
import com.zalranor.detective.model.source.response.UserSignResponse
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_pannel_sign.*

class PannelSignFragment : BaseKtFragment(), SignContract.View2 {
    // Index of today's reward cell; cells before it count as received and cells after it as
    // locked.
    private var continuousDays = 0
    // True once today's reward has been claimed; switches today's cell to its collected look and
    // blocks further submits.
    private var signedToday = false
    private var signAdapter: SignAdapter? = null
    private val signInText = StringHelper.getResourceString(R.string.Sign_in_immediately)
    override fun initView() {
        val layoutManager = GridLayoutManager(activity, 3)
        rvSignList.layoutManager = layoutManager
    }

    override fun loadData() {
        SignPresenter(this)
        presenter?.loadSignInfo()
    }

    // Example: seq_cnt 3 with sign 1 gives index 2, already collected, while seq_cnt 3 with sign 0
    // gives index 3, still claimable.
    override fun onUserSignLoaded(response: UserSignResponse) {
        continuousDays = response.seq_cnt
        presenter?.loadSignGifts()
        if (response.sign == 1) {
            // already signed today: today's item is the last received one
            continuousDays--
            signedToday = true
        } else {
            signedToday = false
        }
    }

    override fun onSignSuccess(baseResponse: BaseResponse, brief: String) {
        ToastUtils.showCustomToast(String.format(StringHelper.getResourceString(R.string.already_received_houzhui), brief))
        signedToday = true
        // Only today's cell is rebound, and now that signedToday is true it takes the collected
        // branch of bindItem.
        signAdapter?.notifyItemChanged(continuousDays)
    }

    override fun onSignGiftLoaded(response: SignGiftResponse) {
        val signEntityBeans = mutableListOf<SignEntityBean>()
        val signGifts = response.items.size
        (0 until signGifts).forEach {
            signEntityBeans.add(SignEntityBean().apply {
                // All items but the last use layout type 0 and the last uses type 1, matching the
                // two addItemType registrations.
                type = if (it != signGifts - 1) 0 else 1
                itemResponse = response.items[it]
            })
        }
        signAdapter = SignAdapter(signEntityBeans)
        rvSignList.adapter = signAdapter
        signAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when {
                    // Only the cell at continuousDays reacts, and only while today is unclaimed;
                    // every other position is ignored.
                    position < continuousDays -> return
                    position > continuousDays -> return
                    else -> if (!signedToday) {
                        // The reward's brief is passed through so the success toast can name it.
                        presenter?.submitSign(signAdapter!!.getItem(position)!!.itemResponse.brief)
                    }
                }
            }
        })
    }

    // Returns the presenter as its VoidCallback supertype, which is where dispose comes from; it
    // is null until SignPresenter's init calls setPresenter.
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    private var presenter: SignContract.Presenter? = null

    override fun setPresenter(presenter: SignContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
    }

    override fun isLazyLoad(): Boolean {
        return true
    }

    // Binds reward cells against the fragment's continuousDays and signedToday, so any change to
    // those fields shows only after a rebind.
    inner class SignAdapter(data: List<SignEntityBean>) : BaseMultiItemQuickAdapter<SignEntityBean, BaseViewHolder>(data) {
        override fun convert(helper: BaseViewHolder, item: SignEntityBean) {
            bindItem(helper, item)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            val manager = recyclerView.layoutManager as GridLayoutManager
            //完成列宽不同的实现
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Position 6 spans all three columns and every other cell takes one, so seven
                    // rewards lay out as two rows of three plus one full-width row.
                    return if (position == 6) 3 else 1
                }
            }
        }

        init {
            addItemType(0, R.layout.item_sign_pannel_type_zero)
            addItemType(1, R.layout.item_sign_pannel_type_one)
        }

        protected fun bindItem(helper: BaseViewHolder, item: SignEntityBean) {
            // The adapter position is used as the day index and compared directly with
            // continuousDays.
            val index = helper.adapterPosition
            val signIconImage = helper.getView<ImageView>(R.id.iv_sign_reward)
            item.itemResponse.apply {
                ImageLoader.loadUrl(signIconImage, image)
            }
            val signItemBg = helper.getView<View>(R.id.ll_sign_reward)
            val signState = helper.getView<TextView>(R.id.tv_day_index)
            val signBrief = helper.getView<TextView>(R.id.tv_sign_reward)
            signBrief.text = item.itemResponse.brief
            when {
                continuousDays > index -> {
                    signState?.text = StringHelper.getResourceString(R.string.received)
                    signItemBg.setBackgroundResource(R.drawable.bg_pannel_sign_received)
                }
                continuousDays < index -> {
                    signState?.text = String.format(StringHelper.getResourceString(R.string.vardayiy), getDayName(index))
                    signItemBg.setBackgroundResource(R.drawable.bg_pannel_sign_disable)
                }
                else -> {
                    if (signedToday) {
                        signState?.text = StringHelper.getResourceString(R.string.Collected_today)
                        signItemBg.setBackgroundResource(R.drawable.bg_pannel_sign_received)
                    } else {
                        signState?.text = StringHelper.getResourceString(R.string.get)
                        signItemBg.setBackgroundResource(R.drawable.bg_pannel_sign_tody)
                    }
                }
            }
        }

        private fun getDayName(index: Int): String {
            var dayName = ""
            // The index wraps every seven, so position 0 is day one and position 7 is day one
            // again; a negative index such as -1 gives remainder -1 in Kotlin and returns the
            // empty name.
            when (index % 7) {
                0 -> dayName = StringHelper.getResourceString(R.string.one)
                1 -> dayName = StringHelper.getResourceString(R.string.two)
                2 -> dayName = StringHelper.getResourceString(R.string.three)
                3 -> dayName = StringHelper.getResourceString(R.string.four)
                4 -> dayName = StringHelper.getResourceString(R.string.five)
                5 -> dayName = StringHelper.getResourceString(R.string.six)
                6 -> dayName = StringHelper.getResourceString(R.string.seven)
            }
            return dayName
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pannel_sign
    }

    companion object {
        fun newInstance(): PannelSignFragment {
            return PannelSignFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
