package com.zalranor.detective.module.game.gaming.recroom

/**
 * 推荐房间动作
 *
 */
interface RecRoomActions {

    /**
     * 分享房间
     */
    fun shareRoom()

    /**
     * 设置是否收藏
     */
    fun setCollected(collect: Boolean)

    /**
     * 是否收藏
     */
    fun isCollected():Boolean

    /**
     * 举报房间
     */
    fun reportRoom()

    /**
     * 收起房间
     */
    fun packUpRoom()

    /**
     * 是否朋友
     */
    fun isFromFriend():Boolean
    /**
     * 关闭动作部分
     */
    fun closeActions()
}
