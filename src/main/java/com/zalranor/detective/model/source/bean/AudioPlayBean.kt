/*
 * Lets a path and name pair travel through an Android Parcel. writeToParcel writes path and then
 * name. CREATOR rebuilds an instance through the Parcel constructor, which reads the two strings
 * back in that same order, so both sides must keep the same order.
 */
package com.zalranor.detective.model.source.bean

import android.os.Parcel
import android.os.Parcelable

data class AudioPlayBean(val path: String, val name: String) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(path)
            writeString(name)
        }
    }

    /**
     * If either string read from the parcel is null, it becomes an empty string, so both fields
     * stay non-null.
     */
    constructor(source: Parcel) : this(source.readString() ?: "", source.readString() ?: "")

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioPlayBean> = object : Parcelable.Creator<AudioPlayBean> {
            override fun createFromParcel(source: Parcel): AudioPlayBean {
                return AudioPlayBean(source)
            }

            override fun newArray(size: Int): Array<AudioPlayBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
