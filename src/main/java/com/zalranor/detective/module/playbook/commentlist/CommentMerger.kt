/*
 * Combines the two comment responses loaded together into one list. The first response's items
 * stay first, and the second's follow with the current user's own comments removed. uids is
 * rebuilt as a comma-separated list of only the second response's remaining authors. The first
 * response object is mutated and returned.
 */
package com.zalranor.detective.module.playbook.commentlist

import com.velvivik.base.UserPreferences
import com.zalranor.detective.model.source.response.PlaybookCommentResponse
import io.reactivex.functions.BiFunction

object CommentMerger : BiFunction<PlaybookCommentResponse, PlaybookCommentResponse, PlaybookCommentResponse> {
    override fun apply(commentResponse: PlaybookCommentResponse, commentResponse2: PlaybookCommentResponse): PlaybookCommentResponse {
        val self = UserPreferences.getInstance().userId
        val uidsSb = StringBuilder()
        // A null items list is replaced with an empty one, so the addAll and iteration below
        // cannot fail.
        if (commentResponse.items == null) commentResponse.items = ArrayList()
        if (commentResponse2.items == null) commentResponse2.items = ArrayList() else {
            val it = commentResponse2.items.iterator()
            while (it.hasNext()) {
                val item = it.next()
                if (item.uid.equals(self)) {
                    it.remove()
                }
            }
        }
        commentResponse.items.addAll(commentResponse2.items)
        val it = commentResponse2.items.iterator()
        while (it.hasNext()) {
            uidsSb.append(it.next().uid)
            if (it.hasNext()) {
                uidsSb.append(",")
            }
        }
        commentResponse.uids = uidsSb.toString()
        return commentResponse
    }
}
