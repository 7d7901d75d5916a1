/*
 * One clue with content, name and an optional picture url, made Parcelable by hand so Android can
 * pass it in Bundles and Intents. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.zalranor.detective.model.source.response

import android.os.Parcel
import android.os.Parcelable

data class CaseClueItem(
        val content: String,
        val name: String,
        val pic_url: String?
):Parcelable
{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CaseClueItem> = object : Parcelable.Creator<CaseClueItem> {
            override fun createFromParcel(source: Parcel): CaseClueItem = CaseClueItem(source)

            override fun newArray(size: Int): Array<CaseClueItem?> = arrayOfNulls(size)
        }
    }

    // Reads in write order; null content or name becomes empty text, pic_url stays nullable.
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(content)
        writeString(name)
        writeString(pic_url)
    }
}
