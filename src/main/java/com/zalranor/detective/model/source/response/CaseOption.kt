/*
 * A title and value pair made Parcelable for passing through an Android Parcel; writeToParcel
 * writes title then value, and the Parcel constructor reads them back in that same order.
 */
package com.zalranor.detective.model.source.response

import android.os.Parcel
import android.os.Parcelable

data class CaseOption(var title: String, var value: String) : Parcelable {
    /**
     * A null string read from the parcel becomes empty, keeping both fields non-null.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(value)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * Exposed as a static field, which Android requires when recreating the object from a
         * Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CaseOption> = object : Parcelable.Creator<CaseOption> {
            override fun createFromParcel(source: Parcel): CaseOption = CaseOption(source)
            override fun newArray(size: Int): Array<CaseOption?> = arrayOfNulls(size)
        }
    }
}
