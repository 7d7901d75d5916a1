/*
 * Holds one playbook's details: cover, difficulty, rating, player range, name, play and sale
 * counts, type, tag and two Int flags.
 */
package com.zalranor.detective.model.source.response

/**
 * Only want_play is mutable; equals and hashCode use all thirteen fields, so changing it changes
 * both.
 */
data class Playbook(
    val id: Int,
    /**
     * 剧本封面
     */
    val image: String,
    /**
     * 难易程度
     */
    val level: String,
    /**
     * 剧本评分
     */
    val mark: Double,
    /**
     * 最多人数
     */
    val max_player: Int,
    /**
     * 最少人数
     */
    val min_player: Int,
    /**
     * 剧本名
     */
    val name: String,
    /**
     * 游玩次数
     */
    val played: Int,
    /**
     * 销量
     */
    val sale_volume: Int,
    /**
     * 剧本类型
     */
    val type_style: String,
    /**
     * 标签
     */
    val type_time: String,
    /**
     * 是否已评价
     */
    val is_evaluated: Int,
    /**
     * 是否想玩
     */
    var want_play: Int
)
