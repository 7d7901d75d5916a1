package com.zalranor.detective.model.source.bean

/**
 * Body of giving a play book as a present with a message; no caller fills it yet.
 */
class PresenteMessageBean
