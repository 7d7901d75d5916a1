/*
 * Carries a score, its reason and an optional Mainline, and implements Parcelable so it can be
 * passed between Android components.
 */
package com.zalranor.detective.model.source.response

import android.os.Parcel
import android.os.Parcelable

data class ScoreDetail(
    val mainline: Mainline?,
    val reason: String,
    val score: Int
) : Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them. A null reason becomes an empty
     * string.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<Mainline>(Mainline::class.java.classLoader),
        source.readString() ?: "",
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(mainline, 0)
        writeString(reason)
        writeInt(score)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScoreDetail> = object : Parcelable.Creator<ScoreDetail> {
            override fun createFromParcel(source: Parcel): ScoreDetail = ScoreDetail(source)
            override fun newArray(size: Int): Array<ScoreDetail?> = arrayOfNulls(size)
        }
    }
}
