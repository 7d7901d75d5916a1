/*
 * Parcelable pair of a recommended-room type code and a room id. Both fields have defaults.
 */
package com.zalranor.detective.module.game.gaming.recroom

import android.os.Parcel
import android.os.Parcelable

data class RecRoomData(
        var type: Int = 1,//推荐房间类型
        var roomId: String = ""//房间id
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecRoomData> = object : Parcelable.Creator<RecRoomData> {
            override fun createFromParcel(source: Parcel): RecRoomData = RecRoomData(source)
            override fun newArray(size: Int): Array<RecRoomData?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in the order writeToParcel writes them: the type int, then the roomId string. A
     * null string is read back as an empty id.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString() ?: ""
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(type)
            writeString(roomId)
        }
    }
}
