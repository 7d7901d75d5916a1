/*
 * Holds one case question with its type, title, answer and options, and makes it Parcelable so it
 * can be passed between Android components. Fields are written and read in one fixed order.
 */
package com.zalranor.detective.model.source.response

import android.os.Parcel
import android.os.Parcelable

data class CaseQuestionItem(var id: Int?, var type: Int, var title: String, var answer: String?, var options: List<CaseOption>?) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them. A null title comes back as an
     * empty string, while id, answer and options may stay null.
     */
    constructor(source: Parcel) : this(
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readInt(),
            source.readString() ?: "",
            source.readString(),
            source.createTypedArrayList(CaseOption.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeInt(type)
        writeString(title)
        writeString(answer)
        writeTypedList(options)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CaseQuestionItem> = object : Parcelable.Creator<CaseQuestionItem> {
            override fun createFromParcel(source: Parcel): CaseQuestionItem = CaseQuestionItem(source)
            override fun newArray(size: Int): Array<CaseQuestionItem?> = arrayOfNulls(size)
        }
    }
}
