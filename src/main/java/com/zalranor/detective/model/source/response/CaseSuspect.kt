/*
 * Holds a suspect's name and content text and makes it Parcelable, writing and reading both
 * strings in the same fixed order.
 */
package com.zalranor.detective.model.source.response

import android.os.Parcel
import android.os.Parcelable

data class CaseSuspect(val content: String, val name: String) : Parcelable {
    /**
     * Reads content before name to mirror writeToParcel. A null string in the parcel becomes
     * empty, so the non-null fields are always filled.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: ""
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(content)
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CaseSuspect> = object : Parcelable.Creator<CaseSuspect> {
            override fun createFromParcel(source: Parcel): CaseSuspect = CaseSuspect(source)
            override fun newArray(size: Int): Array<CaseSuspect?> = arrayOfNulls(size)
        }
    }
}
