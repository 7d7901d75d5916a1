/*
 * Pairs an SDK team with its parsed server extension bean, forming one list row.
 */
package com.zalranor.detective.module.info.followlist.teams

import com.netease.nim.uikit.netease_extension.bean.TeamServerExtBean
import com.netease.nimlib.sdk.team.model.Team

class TeamItem(val extra: TeamServerExtBean, val team: Team)
