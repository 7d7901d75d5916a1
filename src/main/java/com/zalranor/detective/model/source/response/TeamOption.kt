/*
 * Carries one integer, max_num, as the only team option field.
 */
package com.zalranor.detective.model.source.response

data class TeamOption(val max_num: Int)
