package com.zalranor.detective.module.info.mail

/**
 * description： 点击领取邮件事件
 */
interface MailStatusListener {
    /**
     *@param mailMsgId 邮件id
     */
    fun onMailReceived(mailMsgId: String)
}
