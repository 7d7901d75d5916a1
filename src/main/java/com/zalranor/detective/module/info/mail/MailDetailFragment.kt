/*
 * Shows one mail as a fixed-width dialog: title, scrollable body, attached products in a
 * horizontal list, the message time and a claim button. newInstance stores the mail ids as
 * arguments. loadData builds a MailPresenterImpl, which hands itself back through onSuccess2, then
 * requests the message and, unless mailId is "0", the mail detail. The presenter answers through
 * showMessage, showMailDetail and showReceiptResult, which fill the views and set the button
 * state. A host-supplied MailStatusListener receives mailMsgId when the mail shows as expired or
 * received, and after a receipt is submitted, at which point the dialog closes.
 */
package com.zalranor.detective.module.info.mail

import com.velvivik.base.utils.ToastUtils
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.BasePresenter
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ReceiptMailBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.MailMsgDetailresponse
import com.zalranor.detective.module.info.im.baibianjun.MailPropAdapter
import com.zalranor.detective.utils.refresh.showToast
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.netease.nimlib.sdk.msg.model.IMMessage
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import java.text.SimpleDateFormat

/**
 *
 * 白扁君邮件详情弹窗
 *
 */
class MailDetailFragment : BaseKTDialogFragment(), MailContract.MailView {

    private var presenter: MailContract.MailPresenter? = null
    private var propAdapter: MailPropAdapter? = null
    private var listener: MailStatusListener? = null
    /**
     * Replaced in loadData by the argument value, or by "0" when the argument is absent.
     */
    private var mailId = ""
    private var mailMsgId = ""

    fun getMailId(): String {
        return mailId
    }

    /**
     * Returns the same presenter as getPresenter, typed as the mail contract instead of
     * BasePresenter.
     */
    fun getPresenter9(): MailContract.MailPresenter? {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // The width is fixed at 266dp and the height wraps the content; this is set in onStart
        // because the dialog window exists by then.
        setWindowStyle(window, DisplayUtils.dp2px(context, 266f), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mail_dialog
    }

    /**
     * Uses requireView throughout, so it must run only after the fragment's view has been created.
     */
    override fun loadData() {

        // The presenter constructor is expected to call back onSuccess2 on this view, which is
        // why the result is not stored. Every presenter?. call below depends on that having
        // happened.
        MailPresenterImpl(this)
        mailMsgId = arguments?.getString("mailMsgId") ?: "0"
        mailId = arguments?.getString("mailId") ?: "0"

        // The message time is requested for every mailMsgId, including the "0" fallback.
        presenter?.loadMessage(mailMsgId)

        // A mailId of "0" means there is no mail record to show: no detail is requested, the
        // product list stays empty and the button reads confirm. Tapping it still submits a
        // receipt with msg_id "0".
        if (mailId == "0") {
            requireView().findViewById<TextView>(R.id.tv_confirm).text = StringHelper.getResourceString(R.string.confirm)
        } else {
            presenter?.loadMailDetail(mailId)
        }
        // Starts empty; showMailDetail fills it with the mail's products.
        propAdapter = MailPropAdapter(R.layout.item_mail_prop2, mutableListOf())
        requireView().findViewById<RecyclerView>(R.id.rv_props).adapter = propAdapter

        ClickUtils.applyPressedViewScale(requireView().findViewById<TextView>(R.id.tv_confirm))
        requireView().findViewById<TextView>(R.id.tv_content).movementMethod = ScrollingMovementMethod()
        requireView().findViewById<RecyclerView>(R.id.rv_props).layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        OverScrollDecoratorHelper.setUpOverScroll(requireView().findViewById<RecyclerView>(R.id.rv_props), OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                val mailReceiptBean = ReceiptMailBean()
                // The receipt carries mailId, not mailMsgId.
                mailReceiptBean.msg_id = mailId
                presenter?.submitReceipt(mailReceiptBean)
            }
        })
    }


    override fun showMessage(message: IMMessage) {
        // Divides the message time by 1000, then formats it as year-month-day hour:minute.
        requireView().findViewById<TextView>(R.id.tvMsgTime).text = TimeUtil.getSec2Time(message.time / 1000, SimpleDateFormat("yyyy-MM-dd HH:mm"))
    }

    override fun showMailDetail(detailresponse: MailMsgDetailresponse) {
        requireView().findViewById<TextView>(R.id.tv_title).text = detailresponse.title
        requireView().findViewById<TextView>(R.id.tv_content).text = detailresponse.content

        // Replaces the adapter's list with this mail's products.
        propAdapter?.setNewData(detailresponse.products)

        // Expired is checked first, so a mail that is both expired and already received shows the
        // expired label. The button is disabled in both greyed-out states, so tapping it submits
        // no receipt.
        if (detailresponse.is_expired == 1) {
            requireView().findViewById<TextView>(R.id.tv_confirm).text = StringHelper.getResourceString(R.string.yi_past_due)
            requireView().findViewById<TextView>(R.id.tv_confirm).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.bg_radius_5_solid_gray)
            // The host is told as soon as the detail shows the mail can no longer be claimed,
            // without waiting for a tap.
            notifyListener()
        } else if (detailresponse.status == 1) { // 已收取的状态
            requireView().findViewById<TextView>(R.id.tv_confirm).text = StringHelper.getResourceString(R.string.received)
            requireView().findViewById<TextView>(R.id.tv_confirm).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.bg_radius_5_solid_gray)
            notifyListener()
        } else {
            requireView().findViewById<TextView>(R.id.tv_confirm).text = StringHelper.getResourceString(R.string.get)
            requireView().findViewById<TextView>(R.id.tv_confirm).isClickable = true
            // Only this branch enables the button, so a claim is possible only while the mail is
            // neither expired nor received.
            requireView().findViewById<TextView>(R.id.tv_confirm).isEnabled = true
        }
    }

    /**
     * Reports mailMsgId, the id of the message, not mailId.
     */
    private fun notifyListener() {
        listener?.onMailReceived(mailMsgId)
    }

    fun setListener(listener: MailStatusListener?) {
        this.listener = listener
    }

    /**
     * The response is not inspected. Once a result arrives, the host is notified and the dialog is
     * closed.
     */
    override fun showReceiptResult(response: BaseResponse?) {
        notifyListener()
        dismiss()
    }

    companion object {
        /**
         * The ids are stored as arguments under the keys that loadData reads back.
         */
        fun newInstance(mailMsgId: String, mailId: String): MailDetailFragment {
            val args = Bundle()
            args.putString("mailMsgId", mailMsgId)
            args.putString("mailId", mailId)
            val fragment = MailDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getPresenter(): BasePresenter? {
        // The contract's presenter is a BasePresenter. It can be null before onSuccess2 has been
        // called.
        return presenter
    }

    override fun onSuccess2(presenter: MailContract.MailPresenter?) {
        this.presenter = presenter
    }

    override fun onError2(exception: ErrorHandler.ApiException2?) {
        // Shows a toast only when both the exception and its message are non-null.
        exception?.message?.let { ToastUtils.showToast(it) }
    }
}
