package com.zalranor.detective.model.source.bean

/**
 * Body of inviting a user; no caller fills it yet.
 */
class UserInviteBean
