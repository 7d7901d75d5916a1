/*
 * Carries one character's index, name, avatar and description through Android Parcels:
 * writeToParcel writes the int and then three strings, and the Parcel constructor reads them back
 * in that same order, so the two must change together.
 */
package com.zalranor.detective.model.source.bean.game

import android.os.Parcel
import android.os.Parcelable

class ReadCharacterBean(val idx: Int, val characterName: String, val characterAvatar: String, val characterDes: String) : Parcelable {
    /**
     * A null string read from the parcel becomes an empty string, so the non-null fields always
     * hold a value.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: ""
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReadCharacterBean> = object : Parcelable.Creator<ReadCharacterBean> {
            override fun createFromParcel(source: Parcel): ReadCharacterBean = ReadCharacterBean(source)
            override fun newArray(size: Int): Array<ReadCharacterBean?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(idx)
        dest.writeString(characterName)
        dest.writeString(characterAvatar)
        dest.writeString(characterDes)
    }
}
