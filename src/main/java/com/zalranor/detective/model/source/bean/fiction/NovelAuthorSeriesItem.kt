/*
 * Carries one novel series with counts, optional text fields and an optional author, and makes it
 * Parcelable so Android can pass it between components. A Parcel stores no field names, so the
 * secondary constructor and writeToParcel must handle the ten fields in the same order.
 */
package com.zalranor.detective.model.source.bean.fiction

import android.os.Parcel
import android.os.Parcelable

data class NovelAuthorSeriesItem(
    val comment_cnt: Int,
    val id: Int,
    val last_comment_at: String?,
    val last_updated_at: String?,
    val like_cnt: Int,
    val name: String?,
    val work_cnt: Int,
    val description: String?,
    val image: String?,
    val author: NovelCommentListUser?
) : Parcelable {
    /**
     * Reads ints and strings in declaration order; readString can return null, which the nullable
     * String fields accept.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(NovelCommentListUser::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(comment_cnt)
        parcel.writeInt(id)
        parcel.writeString(last_comment_at)
        parcel.writeString(last_updated_at)
        parcel.writeInt(like_cnt)
        parcel.writeString(name)
        parcel.writeInt(work_cnt)
        parcel.writeString(description)
        parcel.writeString(image)
        // author may be null; writeParcelable then records a null marker, and readParcelable
        // returns null for it.
        parcel.writeParcelable(author, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object by the name CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<NovelAuthorSeriesItem> {
        override fun createFromParcel(parcel: Parcel): NovelAuthorSeriesItem {
            return NovelAuthorSeriesItem(parcel)
        }

        override fun newArray(size: Int): Array<NovelAuthorSeriesItem?> {
            return arrayOfNulls(size)
        }
    }
}
