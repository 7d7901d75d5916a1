/*
 * Makes one rights entry Parcelable: its four nullable strings are written and read back in the
 * same fixed order.
 */
package com.zalranor.detective.model.source.response

import android.os.Parcel
import android.os.Parcelable

data class VipRightsRightsItem(
    val icon: String?,
    val title: String?,
    val description: String?,
    val image_detail: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them; reordering either side would swap
     * values between fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(image_detail)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so Android can rebuild single items and arrays of them from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<VipRightsRightsItem> {
        override fun createFromParcel(parcel: Parcel): VipRightsRightsItem {
            return VipRightsRightsItem(parcel)
        }

        override fun newArray(size: Int): Array<VipRightsRightsItem?> {
            return arrayOfNulls(size)
        }
    }


}
