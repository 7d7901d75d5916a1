/*
 * Holds two answer strings and an integer is_correct flag, and implements Parcelable by hand, so
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.zalranor.detective.model.source.response

import android.os.Parcel
import android.os.Parcelable

data class Mainline(
    val ans: String,
    val is_correct: Int,
    val my_ans: String
) : Parcelable {
    /**
     * Reads fields in write order; a null string becomes empty, so the non-null fields never
     * receive null.
     */
    constructor(source: Parcel) : this(source.readString() ?: "", source.readInt(), source.readString() ?: "")

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(ans)
        writeInt(is_correct)
        writeString(my_ans)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Mainline> = object : Parcelable.Creator<Mainline> {
            override fun createFromParcel(source: Parcel): Mainline = Mainline(source)
            override fun newArray(size: Int): Array<Mainline?> = arrayOfNulls(size)
        }
    }
}
