/*
 * Removes the current user's comments from one page and rebuilds uids from the authors left. For
 * example, authors [u1, self, u2] leave items [u1, u2] and uids "u1,u2"; an emptied list gives an
 * empty uids string.
 */
package com.zalranor.detective.module.playbook.commentlist

import com.velvivik.base.UserPreferences
import com.zalranor.detective.model.source.response.PlaybookCommentResponse
import io.reactivex.functions.Function

/**
 * 过滤掉自己的评论id
 */
object CommentSelfFilter : Function<PlaybookCommentResponse, PlaybookCommentResponse> {
    override fun apply(t: PlaybookCommentResponse): PlaybookCommentResponse {
        // A null items list returns the response unchanged, with uids left as received.
        if (t.items != null) {
            val self = UserPreferences.getInstance().userId
            val it = t.items.iterator()
            while (it.hasNext()) {
                val item = it.next()
                if (item.uid.equals(self)) {
                    it.remove()
                }
            }
            val uidsSb = StringBuilder()
            val uIt = t.items.iterator()
            while (uIt.hasNext()) {
                uidsSb.append(uIt.next().uid)
                if (uIt.hasNext()) {
                    uidsSb.append(",")
                }
            }
            t.uids = uidsSb.toString()
        }
        return t
    }

}
