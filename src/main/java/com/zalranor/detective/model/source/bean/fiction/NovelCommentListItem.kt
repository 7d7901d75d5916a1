/*
 * Carries one comment's text, creation time, ids, like and reply counts and user, and implements
 * Parcelable so it can be written to and rebuilt from a Parcel.
 */
package com.zalranor.detective.model.source.bean.fiction

import android.os.Parcel
import android.os.Parcelable

data class NovelCommentListItem(
    val comment: String?,
    val created_at: String?,
    val id: Int,
    var is_like: Int,
    var like_cnt: Int,
    val novel_id: Int,
    var reply_cnt: Int,
    val user: NovelCommentListUser?
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. Swapping any two of the five
     * Int reads would silently move values between id, counts and novel_id.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable(NovelCommentListUser::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(comment)
        parcel.writeString(created_at)
        parcel.writeInt(id)
        parcel.writeInt(is_like)
        parcel.writeInt(like_cnt)
        parcel.writeInt(novel_id)
        parcel.writeInt(reply_cnt)
        // The user may be null. writeParcelable records a null marker that the constructor's
        // readParcelable turns back into null.
        parcel.writeParcelable(user, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NovelCommentListItem> {
        override fun createFromParcel(parcel: Parcel): NovelCommentListItem {
            return NovelCommentListItem(parcel)
        }

        override fun newArray(size: Int): Array<NovelCommentListItem?> {
            return arrayOfNulls(size)
        }
    }
}
