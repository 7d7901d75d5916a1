/*
 * Holds one purchasable prop: nine constructor values plus many mutable fields that are set after
 * creation. Parcelable support writes the nine constructor values in declaration order, then
 * owned, quantity, limitCount, remainCount and selected. The Parcel constructor reads them back in
 * that same order. Booleans travel as ints, 1 for true and 0 for false. Fields not written, such
 * as price or discount, come back with their declared defaults after a parcel round trip.
 */
package com.zalranor.detective.module.game.product.prop.proppurchase

import android.os.Parcel
import android.os.Parcelable

/**
 * data class
 */
data class PropDetailBean(
    val propId: String,
    val propName: String?,
    val propDes: String?,
    val propImage: String?,
    val cost: Int,
    val forbiddenAction: Int,
    val propType: String,
    val cosplayCate: Int,
    val presentAble: Boolean
) : Parcelable {
    var price: Int? = null
    var discount: Int = 0
    var limited: Boolean = false
    var expireDays: Int? = null
    var owned: Boolean = false
    var quantity = 0
    var limitCount = 0
    var remainCount = 0
    var selected: Boolean = false
    var ownedCount = 0
    var ownedForever = 0
    var forever = false
    var perpetual = 0
    var permanent = 0
    var costDay30: Int? = null
    var costForever = 0
    var originalPrice = 0
    var vipFree = false
    var checked = false
    var hasGot = 0
    var done = 0
    var showType = 0
    var sourceType = 0
    var actionType = 0
    var operationType = 0
    var currencyType = 0
    var type = 0
    var from = 0
    var supportGive = 0

    /**
     * Must read fields in exactly the order writeToParcel writes them; a missing null string
     * becomes "" for the two non-null String fields.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString() ?: "",
        source.readInt(),
        1==source.readInt()
    ) {
        // These five reads follow the nine constructor reads, matching the writes from owned
        // onward; moving one shifts every later value.
        owned=1==source.readInt()
        quantity =  source.readInt()
        limitCount = source.readInt()
        remainCount = source.readInt()
        selected = source.readInt()==1
    }

    /**
     * with(dest) makes every write call act on dest, and the function returns the Unit of the last
     * write.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(propId)
        writeString(propName)
        writeString(propDes)
        writeString(propImage)
        writeInt(cost)
        writeInt(forbiddenAction)
        writeString(propType)
        writeInt(cosplayCate)
        // Writes 1 or 0. On reading, only 1 becomes true, and any other int becomes false.
        writeInt(if(presentAble){1}else{0})
        writeInt(if(owned){1}else{0})
        writeInt(quantity)
        writeInt(limitCount)
        writeInt(remainCount)
        writeInt(if(selected){1}else{0})
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PropDetailBean> = object : Parcelable.Creator<PropDetailBean> {
            override fun createFromParcel(source: Parcel): PropDetailBean = PropDetailBean(source)
            // Returns an array of nulls of the requested size. For example, a size of 3 gives
            // three null slots.
            override fun newArray(size: Int): Array<PropDetailBean?> = arrayOfNulls(size)
        }
    }
}
