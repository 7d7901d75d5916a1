/*
 * Carries one player's party, role number, rush cost, skill text and target text, and implements
 * Parcelable so the object can travel in an Android Parcel. writeToParcel writes the five fields
 * in declaration order, and the Parcel constructor reads them back in that same order. The two
 * must therefore be changed together.
 */
package com.zalranor.detective.model.source.response

import android.os.Parcel
import android.os.Parcelable

data class WolfRoleResponse(var party: String = "",
                            var role: Int = 0,
                            var rush_cent_cost: Int = 10000,//抢夺目标需要的弹粕
                            var skill: String = "",//角色技能
                            var target: String = ""//角色目标
) : Parcelable {

    /**
     * A null string read from the parcel becomes an empty string, so the non-null String fields
     * never hold null.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readInt(),
            source.readInt(),
            source.readString() ?: "",
            source.readString() ?: ""
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) =
            with(dest) {
                writeString(party)
                writeInt(role)
                writeInt(rush_cent_cost)
                writeString(skill)
                writeString(target)
            }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WolfRoleResponse> = object : Parcelable.Creator<WolfRoleResponse> {
            override fun createFromParcel(source: Parcel): WolfRoleResponse = WolfRoleResponse(source)
            override fun newArray(size: Int): Array<WolfRoleResponse?> = arrayOfNulls(size)
        }
    }

}
