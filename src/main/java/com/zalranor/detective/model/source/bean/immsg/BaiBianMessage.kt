/*
 * A message-list entry whose type doubles as the adapter view type via getItemType; the companion
 * exposes the text value 0 and the mail value 1 through getters.
 */
package com.zalranor.detective.model.source.bean.immsg

import com.chad.library.adapter.base.entity.MultiItemEntity

class BaiBianMessage(
    var uuid: String,
    var type: Int,
    var title: String?,
    val content: String,
    val uri: String?,
    val time: Long
) : MultiItemEntity {
    companion object {
        fun getTypeText(): Int {
            return TypeText
        }

        fun getTypeMail(): Int {
            return TypeMail
        }

        private const val TypeText = 0
        private var TypeMail = 1
    }

    /**
     * These fields sit outside the constructor, start at zero, null or false, and are filled in
     * afterwards.
     */
    var expiredAt = 0L
    var mailMsgId: String? = null
    var uriName: String? = null
    var received: Boolean = false
    var attachment: Int = 0

    override fun getItemType(): Int {
        return type
    }
}
