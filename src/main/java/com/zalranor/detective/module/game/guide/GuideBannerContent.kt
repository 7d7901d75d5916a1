/*
 * One banner page of a guide step: description text and image string.
 */
package com.zalranor.detective.module.game.guide

data class GuideBannerContent(val content: String, val image: String)
