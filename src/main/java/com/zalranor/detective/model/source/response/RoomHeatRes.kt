package com.zalranor.detective.model.source.response

/**
 * 房间热度最大值接口
 */
data class RoomHeatRes(
        /**当前热度 */
        val current: Long,
        /**当前最大热度 */
        val current_max: Long,
        /**当前值在历史最大值中的百分比 */
        val current_percent: Float,
        /**历史最大值列表 */
        val max_list: List<Long>
)
