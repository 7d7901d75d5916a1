/*
 * Immutable record of one nest task, holding its text, icon, uri, counters and reward.
 */
package com.zalranor.detective.model.source.response

/**
 * is_done and is_reward are Int, not Boolean, and nothing here ties done_cnt to max_cnt.
 */
data class NestTaskItem(val description: String,
                        val done_cnt: Int,
                        val icon: String,
                        val id: Int,
                        val is_done: Int,
                        val is_reward: Int,
                        val max_cnt: Int,
                        val reward: Int,
                        val title: String,
                        val uri: String)
