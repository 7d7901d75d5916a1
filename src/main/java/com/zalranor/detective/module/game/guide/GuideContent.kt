/*
 * Step text plus optional banner pages; a non-null banner makes the fragment show the banner
 * pager.
 */
package com.zalranor.detective.module.game.guide

data class GuideContent(
    val content: CharSequence?,
    val banner: List<GuideBannerContent>?,
)
