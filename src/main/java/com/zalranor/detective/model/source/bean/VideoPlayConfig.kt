/*
 * Parcelable holder for a video path plus two flags: autoMuteWhenSilence defaults to true and
 * orientationRotate defaults to false. writeToParcel writes the path first, then each flag as 1 or
 * 0. The Parcel constructor reads the values back in that same order, so the two must change
 * together. CREATOR hands each parcel to that constructor.
 */
package com.zalranor.detective.model.source.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 视频播放信息对象
 */
class VideoPlayConfig(
    val path: String,
    /*是否开启音量为0时自动静音*/
    val autoMuteWhenSilence: Boolean = true,
    val orientationRotate: Boolean = false
) : Parcelable {
    constructor(path: String) : this(path, true, false)

    /**
     * A null path read from the parcel becomes an empty string, and any int other than 1 reads as
     * false.
     */
    constructor(`in`: Parcel) : this(
        `in`.readString().orEmpty(), `in`.readInt() == 1,
        `in`.readInt() == 1
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeInt(if (autoMuteWhenSilence) 1 else 0)
        dest.writeInt(if (orientationRotate) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoPlayConfig> = object : Parcelable.Creator<VideoPlayConfig> {
            override fun createFromParcel(parcel: Parcel): VideoPlayConfig {
                return VideoPlayConfig(parcel)
            }

            override fun newArray(size: Int): Array<VideoPlayConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
