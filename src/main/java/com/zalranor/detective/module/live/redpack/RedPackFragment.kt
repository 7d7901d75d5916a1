/*
 * Lets a user pick a red pack option for a live room and send it in one of three ways: directly
 * after a confirmation, from owned bag props, or after a precheck and payment. loadData reads the
 * type and room id arguments, binds the choice adapter, creates the presenter and asks it for
 * props. The presenter answers through onPropsLoaded, which stores remaining prop counts, and
 * showChoices, which fills the list and reselects the current row. The send button and row clicks
 * both read the adapter's selectedPos and the stored counts, and a successful send shows a toast
 * and closes the host activity.
 */
package com.zalranor.detective.module.live.redpack

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.SendDiamondGiftRedpackBean
import com.zalranor.detective.model.source.bean.SendGiftRedpackBean
import com.zalranor.detective.model.source.response.RedpackPropItem
import com.zalranor.detective.model.source.response.RedpackPropRes
import com.zalranor.detective.module.game.product.pay.PayFragment
import com.zalranor.detective.module.game.product.pay.payprecheck.PayPrecheckFragment
import com.zalranor.detective.module.game.product.pay.payprecheck.PayPrecheckListener
import com.zalranor.detective.utils.ChannelUtils
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.refresh.showToast
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener

class RedPackFragment : BaseKtFragment(), RedPackContract.View2 {

    companion object FragmentFactory {
        /**
         * Only packs the arguments; type and roomId keep their defaults until loadData copies them
         * out of the bundle.
         */
        fun newInstance(type: Int, roomId: String) =
            RedPackFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    putString("roomId", roomId)
                }
            }
    }

    /**
     * Assigned in loadData; while it is still null the send click returns without doing anything.
     */
    var choiceAdapter: RedpackChoiceAdapter? = null
        private set

    /**
     * The code treats 1 as the diamond red pack and every other value as bag-prop choices; the
     * value comes from the "type" argument, read in loadData.
     */
    var type: Int = 0
        private set
    var roomId: String = ""
        private set

    /**
     * Replaced by each onPropsLoaded; while null, every remaining count reads as 0, so choices
     * fall to the payment path.
     */
    private var propItems: List<RedpackPropItem>? = null

    /**
     * Filled only through setPresenter; every call uses ?. so requests are silently dropped while
     * it is null.
     */
    private var presenter: RedPackContract.Presenter? = null

    override fun initView() {
        // The password box is capped at 20 characters, and its text is sent with either kind of
        // red pack.
        requireView().findViewById<View>(R.id.etRedPackPwd).run {
            this as EditText
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        }
        requireView().findViewById<View>(R.id.tvSend).run {
            this as TextView
            setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    // Reads the selection at click time, so it matches the row highlighted by
                    // selectChoice.
                    val adapter = choiceAdapter ?: return
                    // selectedPos starts at 0, so the first row can be sent as soon as the list
                    // has data; an empty list makes the click a no-op.
                    if (adapter.selectedPos >= 0 && adapter.selectedPos < adapter.data.size) {
                        val choice = adapter.getItem(adapter.selectedPos)!!
                        // type 1: diamond red pack
                        if (type == 1) {
                            DialogUtils2.showListenerDialog(
                                myContext,
                                String.format(
                                    StringUtils.getString(R.string.confirm_send_redpack_diamond),
                                    choice.price
                                ),
                                object : DialogButtonListener {
                                    override fun onRightClick(
                                        dialog: Dialog?,
                                        view: View?
                                    ): Boolean {
                                        // The password is read when the user confirms, not when
                                        // the dialog opens, so edits in between are included.
                                        presenter?.sendGiftRedpack(
                                            SendGiftRedpackBean(
                                                roomId,
                                                choice.amount,
                                                requireView().findViewById<View>(R.id.etRedPackPwd).run {
                                                    this as EditText
                                                    this.text.toString()
                                                }
                                            )
                                        )
                                        return false
                                    }

                                    override fun onLeftClick(
                                        dialog: Dialog?,
                                        view: View?
                                    ): Boolean {
                                        return false
                                    }
                                })

                        } else {
                            // Decides between spending an owned prop and buying one: for example,
                            // a remain_cnt of 2 leads to a confirmation and a prop send, while 0
                            // leads to the pay precheck.
                            val remain = getPropRemainCount(choice.productId)
                            if (remain > 0) {
                                DialogUtils2.showListenerDialog(
                                    myContext,
                                    String.format(
                                        StringUtils.getString(R.string.confirm_send_redpack_coupons),
                                        choice.content
                                    ),
                                    object : DialogButtonListener {
                                        override fun onRightClick(
                                            dialog: Dialog?,
                                            view: View?
                                        ): Boolean {
                                            // Goes through this fragment's sendDiamondRedpack,
                                            // which adds roomId and the password before calling
                                            // the presenter.
                                            sendDiamondRedpack(choice.productId!!)
                                            return false
                                        }

                                        override fun onLeftClick(
                                            dialog: Dialog?,
                                            view: View?
                                        ): Boolean {
                                            return false
                                        }
                                    })
                            } else {
                                // A choice without a product id has nothing to buy, so the click
                                // ends here; showPayPrecheck relies on the id being non-null.
                                if (choice.productId != null) {
                                    showPayPrecheck(choice)
                                }
                            }

                        }
                    }

                }
            })
        }
        ClickUtils.applyPressedViewScale(requireView().findViewById<View>(R.id.tvSend) as TextView?)
    }

    /**
     * Also exposed on the view interface; it builds the bean from the product id, the room id and
     * the current password text.
     */
    override fun sendDiamondRedpack(productId: String) {
        presenter?.sendDiamondGiftRedpack(
            SendDiamondGiftRedpackBean(
                productId,
                roomId,
                requireView().findViewById<View>(R.id.etRedPackPwd).run {
                    this as EditText
                    this.text.toString()
                })
        )
    }

    override fun onNeedLoadChoices() {
        // Reloads using the type stored by loadData, so it should only be called after loadData
        // has run.
        presenter?.loadRedpackProps(type)
    }

    /**
     * Chains two child dialogs. A successful precheck opens the payment dialog, which shows
     * priceDollar on the Google channel and price otherwise. A completed payment asks the
     * presenter to settle the red pack for that product. Precheck failures and payment errors take
     * no action here.
     */
    private fun showPayPrecheck(choice: RedpackChoiceBean) {
        PayPrecheckFragment.newInstance(choice.productId!!)
            .apply {
                setListener(object : PayPrecheckListener {
                    override fun onPrecheckSuccess() {
                        PayFragment.newInstance(
                            0,
                            choice.content,
                            if (ChannelUtils.isGoogleChannel()) choice.priceDollar else choice.price,
                            choice.productId
                        ).apply {
                            setResultListener(object : PayFragment.PayResultListener {
                                override fun onPayCompleted() {
                                    presenter?.payRedpack(choice.productId!!)
                                }

                                override fun onPayError(errorString: String?) {
                                }
                            })
                        }.show(childFragmentManager, "payFragment")
                    }

                    override fun onPrecheckFailure() {
                    }
                })
            }.show(childFragmentManager, "PayPrecheckFragment")
    }

    /**
     * A nested, non-inner class, so it holds the fragment explicitly and forwards the clicked
     * position to selectChoice.
     */
    private class ItemClickListener(
        private val choiceAdapter: RedpackChoiceAdapter,
        private val fragment: RedPackFragment
    ) : OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(
            adapter: BaseQuickAdapter<*, *>?,
            view: View?,
            position: Int
        ) {
            fragment.selectChoice(position, choiceAdapter)
        }
    }

    /**
     * Shows the cost of the chosen row, then moves the highlight; positions at or past itemCount
     * are ignored.
     */
    private fun selectChoice(position: Int, choiceAdapter: RedpackChoiceAdapter) {
        if (position < choiceAdapter!!.itemCount) {
            val item = choiceAdapter.getItem(position)!!
            // Diamond red packs show the raw price text and have no bag-prop line.
            if (type == 1) {
                requireView().findViewById<View>(R.id.tvCost).run {
                    this as TextView
                    text = item.price
                }
                choiceAdapter.selectedPos = position
                choiceAdapter.notifyDataSetChanged()
            } else {
                // Bag-prop mode: the tvBagProps label first shows the coupon text, then is
                // replaced by the "none available" text when no props remain.
                var propRemainCount = getPropRemainCount(item.productId)
                requireView().findViewById<View>(R.id.tvBagProps).run {
                    this as TextView
                    text = String.format(
                        StringUtils.getString(R.string.coupon_redpack),
                        item.content
                    )

                    if (propRemainCount <= 0) {
                        requireView().findViewById<View>(R.id.tvBagProps).run {
                            this as TextView
                            text = StringUtils.getString(R.string.no_redpack_can_be_apllied)
                        }
                    }
                }

                // An owned prop makes the cost zero. For example, with 3 remaining on the Google
                // channel the label reads "$ 0.00"; with 0 remaining and a null priceDollar it
                // reads "$ ".
                if (ChannelUtils.isGoogleChannel()) {
                    requireView().findViewById<View>(R.id.tvCost).run {
                        this as TextView
                        text = "$ ${if (propRemainCount > 0) "0.00" else item.priceDollar ?: ""}"
                    }
                } else {
                    requireView().findViewById<View>(R.id.tvCost).run {
                        this as TextView
                        text = "¥ ${if (propRemainCount > 0) "0.00" else item.price}"
                    }
                }
                // Rebinding every row is what moves the highlight, because the adapter colours
                // each row by comparing its position with selectedPos.
                choiceAdapter.selectedPos = position
                choiceAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Linear scan of the last loaded props, returning the first item whose id equals productId.
     * The return inside run leaves the whole function, because run is inline. A null list or no
     * match gives 0.
     */
    private fun getPropRemainCount(productId: String?): Int {
        return propItems?.run {
            for (propItem in this) {
                if (propItem.id == productId) {
                    return propItem.remain_cnt
                }
            }
            0
        } ?: 0
    }

    override fun loadData() {
        // The presenter field is not assigned on this line; it is only filled through
        // setPresenter.
        RedpackPresenter(this)
        requireView().findViewById<View>(R.id.rvChoices).run {
            this as RecyclerView
            // Arguments are copied here rather than in newInstance; a missing int argument reads
            // as 0, which is the bag-prop mode.
            roomId = arguments?.getString("roomId") ?: ""
            type = arguments?.getInt("type") ?: 0
            // Starts empty; showChoices supplies the rows later.
            val adapter = RedpackChoiceAdapter(arrayListOf(), myContext)
            adapter.bindToRecyclerView(this)
            adapter.setOnItemClickListener(
                ItemClickListener(
                    adapter,
                    this@RedPackFragment
                )
            )
            choiceAdapter = adapter
        }
        // type 0: red pack paid from bag props
        if (type == 0) {
            // Bag-prop mode hides the payment icon and reveals the bag section.
            requireView().findViewById<View>(R.id.ivPayType).run {
                this as ImageView
                visibility = View.INVISIBLE
            }
            requireView().findViewById<View>(R.id.llBagRedpack).run {
                this as LinearLayout
                visibility = View.VISIBLE
            }
        }
        // The results come back through onPropsLoaded and showChoices.
        presenter?.loadRedpackProps(type)
    }

    override fun onPropsLoaded(res: RedpackPropRes) {
        // Nothing is redrawn here; cost labels only pick up the new counts the next time
        // selectChoice runs.
        propItems = res.items
    }

    /**
     * Replaces the rows and the description, then reruns selectChoice for the kept selectedPos so
     * the cost labels match the new data. If the new list is shorter than selectedPos, the guard
     * in selectChoice skips this refresh.
     */
    override fun showChoices(list: List<RedpackChoiceBean>, description: String?) {
        choiceAdapter?.setNewData(list)
        requireView().findViewById<View>(R.id.tvDescription).run {
            this as TextView
            text = description
        }
        if (list.isNotEmpty()) {
            choiceAdapter?.run {
                selectChoice(selectedPos, choiceAdapter!!)
            }
        }
    }

    /**
     * Both arguments are ignored; any successful send ends the host activity.
     */
    override fun onSendSuccess(type: Int, payload: SendDiamondGiftRedpackBean?) {
        ToastUtils.showToast(StringUtils.getString(R.string.send_redpack_success))
        activity?.finish()
    }

    /**
     * Returns the same presenter set through setPresenter, typed as the base callback.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: RedPackContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        // API errors are shown only as a toast of their message; the screen stays open.
        ToastUtils.showToast(e?.message)
    }

    override fun getLayoutId(): Int = R.layout.fragment_creat_red_pack
}
