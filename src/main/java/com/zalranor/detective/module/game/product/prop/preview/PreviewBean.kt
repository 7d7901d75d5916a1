/*
 * Parcelable holder for the prop shown in a preview, carried between fragments in a Bundle; only
 * propImage can be read from outside.
 */
package com.zalranor.detective.module.game.product.prop.preview

import android.os.Parcel
import android.os.Parcelable

class PreviewBean(private val propType: String, private val propCate: Int, private val propId: String, val propImage: String) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them, since changing one order
     * without the other would mix the fields up; a null string is replaced by an empty one.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readInt(),
        source.readString() ?: "",
        source.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(propType)
        writeInt(propCate)
        writeString(propId)
        writeString(propImage)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PreviewBean> = object : Parcelable.Creator<PreviewBean> {
            override fun createFromParcel(source: Parcel): PreviewBean = PreviewBean(source)
            override fun newArray(size: Int): Array<PreviewBean?> = arrayOfNulls(size)
        }
    }
}
