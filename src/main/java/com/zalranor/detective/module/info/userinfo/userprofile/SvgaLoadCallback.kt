package com.zalranor.detective.module.info.userinfo.userprofile

import com.zalranor.detective.R
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.h
import com.opensource.svgaplayer.k

/**
 * Plays the parsed animation on success; on failure it clears the URL tag so the view is not
 * reloaded on attach.
 */
class SvgaLoadCallback(private val svgaImageView: SVGAImageView) : h.d_2 {

    override fun a(entity: k) {
        svgaImageView.setVideoItem(entity)
        svgaImageView.b()
    }

    override fun a() {
        svgaImageView.setTag(R.id.tag_svga_anim, null)
    }
}
