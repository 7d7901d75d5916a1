/*
 * Carries one building's name, level and fee through a Bundle. The Parcel constructor reads the
 * fields in the same order that writeToParcel writes them. CREATOR lets Android rebuild single
 * instances and arrays.
 */
package com.zalranor.detective.module.info.club.clubdetail

import android.os.Parcel
import android.os.Parcelable

data class ClubBuildMaintain(
    val name: String,
    val level: Int,
    val fee: Int
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readInt(),
            source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeInt(level)
        writeInt(fee)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClubBuildMaintain> = object : Parcelable.Creator<ClubBuildMaintain> {
            override fun createFromParcel(source: Parcel): ClubBuildMaintain = ClubBuildMaintain(source)
            override fun newArray(size: Int): Array<ClubBuildMaintain?> = arrayOfNulls(size)
        }
    }
}
