/*
 * Holds the like, reply and video state of one dynamic post and makes it Parcelable, writing
 * fields in a fixed order that the Parcel constructor reads back in that same order.
 */
package com.zalranor.detective.model.source.bean.plaza

import android.os.Parcel
import android.os.Parcelable

data class DynamicVideoPlayResponse(
    var id: Int,
    var like: Int,
    var reply: Int,
    val video: DynamicTopicResponse.DynamicVideoResponse? = null,
    //0.未点赞 1.已点赞
    var is_like: Boolean = false,
    val type: Int = 0,
    var is_no_comment: Int = 0,
    var publishUid: String?

) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering or adding a field
     * must change both, or values shift into the wrong properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable(DynamicTopicResponse.DynamicVideoResponse::class.java.classLoader),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(like)
        parcel.writeInt(reply)
        parcel.writeParcelable(video, flags)
        // The Boolean goes out as one byte, 1 or 0, and the constructor maps any nonzero byte back
        // to true.
        parcel.writeByte(if (is_like) 1 else 0)
        parcel.writeInt(type)
        parcel.writeInt(is_no_comment)
        parcel.writeString(publishUid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DynamicVideoPlayResponse> {
        override fun createFromParcel(parcel: Parcel): DynamicVideoPlayResponse {
            return DynamicVideoPlayResponse(parcel)
        }

        override fun newArray(size: Int): Array<DynamicVideoPlayResponse?> {
            return arrayOfNulls(size)
        }
    }

}
