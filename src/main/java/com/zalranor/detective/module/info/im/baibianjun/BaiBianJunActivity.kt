/*
 * Shows a time-paged message list and opens mail details from it. initData builds the adapter and
 * its paging and click hooks, then reloadMessages asks the presenter for the first page. The
 * presenter answers through onMessagesLoaded and onMoreMessagesLoaded, which move lastMsgTime, the
 * cursor shared by every request. Tapping a mail row opens MailDetailFragment; its received event
 * calls presenter.markReceived, and onMailReceived then flags the matching rows as received and
 * redraws them.
 */
package com.zalranor.detective.module.info.im.baibianjun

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
import kotlinx.android.synthetic.main.activity_baibianjun_msg.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * 功能：白辩君-信箱消息界面
 *
 */
class BaiBianJunActivity : BaseActivity(), BaiBianJunContract.View2 {
    /**
     * Callers start the screen with the Intent from createIntent, which carries no extras.
     */
    companion object Launcher {
        fun createIntent(context: Context): Intent = Intent(context, BaiBianJunActivity::class.java)
    }

    private var presenter: BaiBianJunContract.Presenter? = null
    private var msgAdapter: BaiBianMsgAdapter? = null
    /**
     * Paging cursor: set to now on reload and to the last item's time after each non-empty page,
     * then passed as the time argument of the next request.
     */
    private var lastMsgTime: Long = 0
    /**
     * Number of messages asked for per request, for both the first load and load more.
     */
    private val pageSize = 20

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View) {
                onBackPressed()
            }

            override fun onRightTextAction(view: View) {
                super.onRightTextAction(view)
            }
        })

        OverScrollDecoratorHelper.setUpOverScroll(rvMsg, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
        // Adds a 10dp dark gray divider between rows.
        rvMsg.addItemDecoration(DividerItemDecoration(this, 1, DisplayUtils.dp2px(this, 10F), Color.parseColor("#1A1A1A")))


    }

    override fun onMailReceived(msgList: List<String>) {
        // Only mail rows listed in msgList that are not yet received are flipped and redrawn, so
        // rows already received cause no extra refresh; each row does a contains scan over
        // msgList.
        val adapter = msgAdapter ?: return
        for (index in 0 until adapter.data.size) {
            val baibianMessage = adapter.data[index]
            if (baibianMessage.type == BaiBianMessage.getTypeMail() && msgList.contains(baibianMessage.uuid) && !baibianMessage.received) {
                baibianMessage.received = true
                adapter.notifyItemChanged(index)
            }
        }
    }

    //初始信息加载
    override fun onMessagesLoaded(msgList: List<BaiBianMessage>) {
        if (msgList.isNotEmpty()) {
            // The last item's time becomes the next cursor, and the first item's time is saved as
            // the last viewed time; the adapter keeps the value it read when built, so
            // highlighting in this session does not change.
            lastMsgTime = msgList[msgList.size - 1].time
            //相关未读消息更新
            NIMClient.getService(MsgService::class.java).clearUnreadCount(AppConstants.typeId1001, SessionTypeEnum.P2P)
            UserPreferences.getInstance().lastViewedBaibianjunTime = msgList[0].time
        } else if (msgAdapter?.emptyViewCount ?: -1 == 0) {
            msgAdapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(this))
        }

        // setNewData replaces the whole list, so a reload drops any pages added by load more.
        msgAdapter?.setNewData(msgList)
    }

    //加载更多信息
    override fun onMoreMessagesLoaded(msgList: List<BaiBianMessage>) {
        msgAdapter?.apply {
            // Closes the pending load-more state before rows are added, so the adapter can ask for
            // another page.
            if (isLoading) {
                loadMoreComplete()
            }
        }
        if (msgList.isNotEmpty()) {
            lastMsgTime = msgList[msgList.size - 1].time
        } else {
            // An empty page ends paging, so no further load-more callbacks follow.
            msgAdapter?.loadMoreEnd(true)
        }

        //添加数据
        msgAdapter?.addData(msgList)
    }


    override fun initData() {
        // The presenter is created here and passes itself back through setPresenter, so presenter
        // must be set before reloadMessages runs.
        BaiBianMessagePresenter(this)
        val deepLinkHandler = DeepLinkHandler()
        msgAdapter = BaiBianMsgAdapter(mutableListOf(), this)

        // The footer is inflated without a parent and sits after all rows.
        val footView = layoutInflater.inflate(R.layout.foot_baibianjun_message, null)
        msgAdapter?.apply {
            addFooterView(footView)
            // Load more fires when the list scrolls to within 7 items of the end.
            setPreLoadNumber(7)
            bindToRecyclerView(rvMsg)
            setOnLoadMoreListener({
                loadMoreMessages()
            }, rvMsg)
            setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // Positions at or past data.size belong to the footer or load-more view and
                    // are ignored.
                    if (position < data.size) {
                        val item = getItem(position)!!
                        if (item.type == BaiBianMessage.getTypeText()) {
                            item.uri?.let {
                                deepLinkHandler.handleUri(it, this@BaiBianJunActivity)
                            }
                        } else if (item.type == BaiBianMessage.getTypeMail() && item.mailMsgId != null && item.attachment != 0) {
                            //邮件点击事件
                            showMailDetail(item.uuid, item.mailMsgId!!)
                        }
                    }
                }
            })
        }
        reloadMessages()
    }

    private fun requestMarkRead(msgUuid: String) {
        presenter?.markReceived(listOf(msgUuid))
    }

    private fun showMailDetail(uuid: String, mailMsgId: String) {
        val mailDetailDialog = MailDetailFragment.newInstance(uuid, mailMsgId)
        mailDetailDialog.setListener(mailEventListener)
        mailDetailDialog.show(supportFragmentManager, "MailDetailFragment")
    }


    /**
     * Given to each detail dialog; a received report from it goes to the presenter as a one-item
     * list.
     */
    private val mailEventListener = object : MailStatusListener {
        override fun onMailReceived(msgUuid: String) {
            requestMarkRead(msgUuid)
        }
    }

    fun reloadMessages() {
        // Reload uses the current time, so the first page is requested with now as its cursor.
        lastMsgTime = System.currentTimeMillis()
        presenter?.loadMessages(lastMsgTime, pageSize)
    }

    fun loadMoreMessages() {
        presenter?.loadMoreMessages(lastMsgTime, pageSize)
    }

    override fun setPresenter(presenter: BaiBianJunContract.Presenter?) {
        this.presenter = presenter
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * Shows the API error text as a toast; the exception may be null.
     */
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_baibianjun_msg
    }
}
