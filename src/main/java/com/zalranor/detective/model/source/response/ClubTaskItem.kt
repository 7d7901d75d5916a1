package com.zalranor.detective.model.source.response

data class ClubTaskItem(
	//完成的任务数量
	val current_progress: Int,
	//描述
	val description: String,
	//id
	val id: Int,
	//是否完成任务，0-否，1-是
	val is_done: Int,
	//是否领取奖励，0-否，1-是
	val is_reward: Int,
	//名字
	val name: String,
	val rewards: List<ClubTaskReward>,
	//整体任务数量
	val target_progress: Int,
	//链接地址
	val uri: String
) {
	/**
	 * Either flag counts as finished, so a task already rewarded reports 2 even if is_done is 0;
	 * there is no 1 state.
	 */
	val state: Int
		get() = if (is_reward == 1 || is_done == 1) {
			2//已完成
		} else 0//未完成
}
