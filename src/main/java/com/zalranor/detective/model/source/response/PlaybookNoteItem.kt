/*
 * A note entry that Android can pass between components as a Parcelable. writeToParcel flattens
 * the fields in a fixed order, and CREATOR rebuilds an item through the Parcel constructor, which
 * must read them in that same order. endPos derives where the entry ends from its optional start
 * and length.
 */
package com.zalranor.detective.model.source.response

import android.os.Parcel
import android.os.Parcelable

data class PlaybookNoteItem(
        var content: String,
        val id: Int,
        val length: Int?,
        val start_position: Int?,
        val story_clue_content: String?,
        val story_clue_id: String?,
        val type: Int,
        val uid: String
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them; the nullable Ints use
     * readValue so that a null written by writeValue comes back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readString(),
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: ""
    )

    /**
     * Start plus length, so a start of 5 and a length of 3 give 8; the result is -1 when either is
     * null.
     */
    val endPos get() = if (start_position != null && length != null) start_position + length else -1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeInt(id)
        parcel.writeValue(length)
        parcel.writeValue(start_position)
        parcel.writeString(story_clue_content)
        parcel.writeString(story_clue_id)
        parcel.writeInt(type)
        parcel.writeString(uid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        const val TYPE_IDEA = 1
        const val TYPE_CLUE = 2
        const val TYPE_NOTE = 3

        @JvmField
        val CREATOR: Parcelable.Creator<PlaybookNoteItem> = object : Parcelable.Creator<PlaybookNoteItem> {
            override fun createFromParcel(parcel: Parcel): PlaybookNoteItem {
                return PlaybookNoteItem(parcel)
            }

            override fun newArray(size: Int): Array<PlaybookNoteItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
