/*
 * Value key built from the draw type, app id and whiteboard id. Equality compares all three
 * fields, and a null equals only null. hashCode combines the fields with a multiplier of 31,
 * counting null as 0.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard

/**
 * whiteboardId is mutable and feeds hashCode, so changing it while the key sits in a hash-based
 * collection leaves it where later lookups will miss it.
 */
class DrawRoomKey(val drawType: Int, val netlessAppId: String?, var whiteboardId: String?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrawRoomKey) return false

        if (drawType != other.drawType) return false
        if (netlessAppId != other.netlessAppId) return false
        if (whiteboardId != other.whiteboardId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = drawType.hashCode()
        result = 31 * result + (netlessAppId?.hashCode() ?: 0)
        result = 31 * result + (whiteboardId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DrawRoomKey(drawType=$drawType, netless_appid=$netlessAppId, wb_id=$whiteboardId)"
    }

}
