/*
 * Wraps a list of mail prop items as one response payload.
 */
package com.zalranor.detective.model.source.response

data class MailReceiveAllResponse(val items: List<MailPropItem>)
