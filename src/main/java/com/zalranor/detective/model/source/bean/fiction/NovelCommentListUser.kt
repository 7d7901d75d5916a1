/*
 * Holds a comment user's avatar, id and nickname, and is Parcelable so NovelCommentListItem can
 * nest it.
 */
package com.zalranor.detective.model.source.bean.fiction

import android.os.Parcel
import android.os.Parcelable

data class NovelCommentListUser(
    val avatar: String?,
    val id: Int,
    val nickname: String?
) : Parcelable {
    /**
     * The read order string, int, string must mirror writeToParcel, and a null avatar or nickname
     * comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readInt(), parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeInt(id)
        parcel.writeString(nickname)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NovelCommentListUser> {
        override fun createFromParcel(parcel: Parcel): NovelCommentListUser {
            return NovelCommentListUser(parcel)
        }

        override fun newArray(size: Int): Array<NovelCommentListUser?> {
            return arrayOfNulls(size)
        }
    }
}
