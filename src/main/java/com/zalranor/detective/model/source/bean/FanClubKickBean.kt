package com.zalranor.detective.model.source.bean

/**
 * Body of removing a member from a fan club; no caller fills it yet.
 */
class FanClubKickBean
