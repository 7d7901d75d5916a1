/*
 * Carries a room's edited settings and lets them travel in an Android Parcel. Through CREATOR, the
 * secondary constructor reads back exactly the sequence that writeToParcel writes, so the two must
 * change together.
 */
package com.zalranor.detective.model.source.bean

import android.os.Parcel
import android.os.Parcelable

data class EditRoomBean(val roomId: String, val roomName: String, val oppositeRole: Boolean, val password: String, val limitLevel: Int, val tags: List<String>) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads in writeToParcel's order; a null string becomes "" and a null tag list becomes an
     * empty list.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: "",
            1 == source.readInt(),
            source.readString() ?: "",
            source.readInt(),
            source.createStringArrayList() ?: listOf()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(roomId)
        dest.writeString(roomName)
        // The Boolean is stored as an int, and the reader counts only 1 as true.
        dest.writeInt((if (oppositeRole) 1 else 0))
        dest.writeString(password)
        dest.writeInt(limitLevel)
        dest.writeStringList(tags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditRoomBean> = object : Parcelable.Creator<EditRoomBean> {
            override fun createFromParcel(source: Parcel): EditRoomBean {
                return EditRoomBean(source)
            }

            override fun newArray(size: Int): Array<EditRoomBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
