/*
 * Shows a paged list of notification messages and lets the user open their links or mail. initData
 * constructs the presenter with this view, builds the adapter and binds it to rvMsg, then
 * reloadMessages asks for the first page. The presenter answers through onMessagesLoaded,
 * onMoreMessagesLoaded and onMessagesMarked. lastMsgTime is the shared paging cursor:
 * reloadMessages resets it to now, and each non-empty page moves it to that page's last item.
 * Tapping a mail with an attachment opens a detail dialog, and the dialog's receive callback asks
 * the presenter to mark that message received.
 */
package com.zalranor.detective.module.info.im.follownotify

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.AppConstants
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.immsg.BaiBianMessage
import com.zalranor.detective.module.info.mail.MailDetailFragment
import com.zalranor.detective.module.info.mail.MailStatusListener
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.DividerItemDecoration
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import kotlinx.android.synthetic.main.activity_follow_notify_msg.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class FollowNotifyActivity : BaseActivity(), FollowNotifyContract.FollowNotifyView {

    /**
     * Null until setPresenter runs, so every call through ?. is silently skipped before then.
     */
    private var presenter: FollowNotifyContract.FollowNotifyPresenter? = null

    private var baiBianMsgAdapter: FollowNotifyMsgAdapter? = null
    /**
     * Cursor for loadOlder: the time of the last item of the most recent non-empty page.
     */
    private var lastMsgTime: Long = 0
    private val pageSize = 20

    override fun getLayoutId() = R.layout.activity_follow_notify_msg

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }

            override fun onRightTextAction(v: View) {
                super.onRightTextAction(v)
            }

        })
        OverScrollDecoratorHelper.setUpOverScroll(rvMsg, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
        rvMsg.addItemDecoration(DividerItemDecoration(this, 1, DisplayUtils.dp2px(this, 10f), Color.parseColor("#1A1A1A")))
    }

    /**
     * Only mail rows whose uuid is listed and that are not yet received are flipped and redrawn.
     * Text rows, unknown ids and already received rows are left alone, so repeated marks cause no
     * extra redraws.
     */
    override fun onMessagesMarked(msgList: List<String>) {
        if (baiBianMsgAdapter != null) {
            baiBianMsgAdapter?.data?.forEachIndexed { index, message ->
                if (message.type == BaiBianMessage.getTypeMail() && msgList.contains(message.uuid) && !message.received) {
                    message.received = true
                    baiBianMsgAdapter?.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * On a non-empty first page, this clears the unread count of the P2P session
     * AppConstants.typeId1100 and stores the first item's time as the last viewed time. The empty
     * view is added only when none exists yet, so repeated empty reloads do not stack it.
     */
    override fun onMessagesLoaded(msgList: List<BaiBianMessage>) {
        if (msgList.isNotEmpty()) {
            lastMsgTime = msgList[msgList.lastIndex].time
            NIMClient.getService(MsgService::class.java).clearUnreadCount(AppConstants.typeId1100, SessionTypeEnum.P2P)
            UserPreferences.getInstance().lastViewedBaibianjunTime = msgList[0].time
        } else {
            if (baiBianMsgAdapter?.emptyViewCount == 0) {
                baiBianMsgAdapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(this))
            }
        }
        baiBianMsgAdapter?.setNewData(msgList)
    }

    /**
     * Ends any pending load-more state first. An empty page calls loadMoreEnd(true) so no further
     * pages are requested, and the cursor is left unchanged.
     */
    override fun onMoreMessagesLoaded(msgList: List<BaiBianMessage>) {
        if (baiBianMsgAdapter?.isLoading == true) {
            baiBianMsgAdapter?.loadMoreComplete()
        }
        if (msgList.isNotEmpty()) {
            lastMsgTime = msgList[msgList.lastIndex].time
        } else {
            baiBianMsgAdapter?.loadMoreEnd(true)
        }
        baiBianMsgAdapter?.addData(msgList)
    }

    override fun initData() {
        // The presenter is handed back through setPresenter, so it is set before
        // reloadMessages runs.
        FollowNotifyPresenter(this)
        // One handler is shared by every text-message tap.
        var deepLinkHandler = DeepLinkHandler()
        baiBianMsgAdapter = FollowNotifyMsgAdapter(ArrayList(), this)
        baiBianMsgAdapter?.addFooterView(layoutInflater.inflate(R.layout.foot_baibianjun_message, null))
        // The next page is requested while the user is still 7 items from the end of the list.
        baiBianMsgAdapter?.setPreLoadNumber(7)
        baiBianMsgAdapter?.bindToRecyclerView(rvMsg)
        // Load-more pages use lastMsgTime through installLoadMore.
        baiBianMsgAdapter?.setOnLoadMoreListener({ installLoadMore() }, rvMsg)
        baiBianMsgAdapter?.onItemClickListener = object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Positions at or past the data size are ignored, such as the footer. For example,
                // with 20 messages, index 20 is ignored.
                if (i < baiBianMsgAdapter?.data?.size ?: 0) {
                    val bbMsg = baiBianMsgAdapter?.getItem(i) as BaiBianMessage
                    when (bbMsg.type) {
                        BaiBianMessage.getTypeText() -> {
                            bbMsg.uri?.let { deepLinkHandler.handleUri(it, this@FollowNotifyActivity) }
                        }
                        BaiBianMessage.getTypeMail() -> {
                            // Mails without a mailMsgId or with attachment 0 do nothing when
                            // tapped.
                            if (bbMsg.mailMsgId != null && bbMsg.attachment != 0) {
                                showMailDetail(bbMsg.uuid, bbMsg.mailMsgId!!)
                            }
                        }
                    }
                }
            }
        }
        reloadMessages()
    }

    /**
     * The single uuid is wrapped in a list. The result comes back through onMessagesMarked, which
     * updates the row.
     */
    private fun requestMarkReceived(uuid: String) {
        presenter?.markReceived(mutableListOf(uuid))
    }

    /**
     * The dialog's onMailReceived forwards the uuid so the list row can be marked received once
     * the mail is taken.
     */
    private fun showMailDetail(uuid: String, mailMsgID: String) {
        MailDetailFragment.newInstance(uuid, mailMsgID).apply {
            setListener(object : MailStatusListener {
                override fun onMailReceived(msgUuid: String) {
                    this@FollowNotifyActivity.requestMarkReceived(msgUuid)
                }
            })
        }.show(this.supportFragmentManager, "MailDetailFragment")
    }


    /**
     * Restarts paging from the current time and replaces the list via onMessagesLoaded.
     */
    fun reloadMessages() {
        lastMsgTime = System.currentTimeMillis()
        presenter?.loadNewer(lastMsgTime, pageSize)
    }

    fun installLoadMore() {
        presenter?.loadOlder(lastMsgTime, pageSize)
    }

    override fun setPresenter(presenter: FollowNotifyContract.FollowNotifyPresenter) {
        this.presenter = presenter
    }

    /**
     * Exposes the presenter to BaseActivity as a VoidCallback. It is null before setPresenter.
     */
    override fun getPresenter(): VoidCallback? = presenter

    /**
     * Shows the API error's message as a toast. A null exception passes a null message.
     */
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, FollowNotifyActivity::class.java)
        }
    }
}
