package com.zalranor.detective.model.source.bean

/**
 * Body of sharing a play book; no caller fills it yet.
 */
class PlayBookShareBean
