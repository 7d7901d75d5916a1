/*
 * Makes a pair of a type code and an id Parcelable, so it can pass between Android components.
 * writeToParcel writes type and then id, and the Parcel constructor reads them back in that same
 * order. A change to either method must be matched in the other.
 */
package com.zalranor.detective.model.source.bean

import android.os.Parcel
import android.os.Parcelable

data class TimeLimitBean(val type: Int, val id: String) : Parcelable {
    companion object {
        const val TYPE_TIMELIMIT_REWARD = 0
        const val TYPE_TIMELIMIT_PACKAGE = 1
        const val TYPE_FIRST_RECHARGE = 2
        @JvmField
        val CREATOR: Parcelable.Creator<TimeLimitBean> = object : Parcelable.Creator<TimeLimitBean> {
            override fun createFromParcel(source: Parcel): TimeLimitBean = TimeLimitBean(source)
            override fun newArray(size: Int): Array<TimeLimitBean?> = arrayOfNulls(size)
        }
    }
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString() ?: ""
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(type)
        writeString(id)
    }
}
