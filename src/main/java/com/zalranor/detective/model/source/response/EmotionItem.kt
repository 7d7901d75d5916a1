/*
 * Describes one emotion entry and makes it Parcelable by hand. writeToParcel writes the twelve
 * fields in constructor order, and the secondary constructor reads them back in exactly that
 * sequence, so both must change together.
 */
package com.zalranor.detective.model.source.response

import android.os.Parcel
import android.os.Parcelable

data class EmotionItem(
    val cost: Int,
    val discount: String,
    val gif: String,
    val id: Int,
    val image: String,
    val name: String,
    val ori_cost: Int,
    val vip_free: Int,
    val pay_type: Int,
    var rotation_period: Int?,
    var offset_y: Float?,
    val svga: String
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(cost)
        dest.writeString(discount)
        dest.writeString(gif)
        dest.writeInt(id)
        dest.writeString(image)
        dest.writeString(name)
        dest.writeInt(ori_cost)
        dest.writeInt(vip_free)
        dest.writeInt(pay_type)
        // writeValue keeps the null case of these two nullable fields, which writeInt or
        // writeFloat could not express.
        dest.writeValue(rotation_period)
        dest.writeValue(offset_y)
        dest.writeString(svga)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null string read from the parcel becomes an empty string so that it fits the non-null
     * String fields.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readString() ?: ""
    )

    companion object {
        // @JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
        @JvmField
        val CREATOR: Parcelable.Creator<EmotionItem> = object : Parcelable.Creator<EmotionItem> {
            override fun createFromParcel(source: Parcel): EmotionItem {
                return EmotionItem(source)
            }

            override fun newArray(size: Int): Array<EmotionItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
