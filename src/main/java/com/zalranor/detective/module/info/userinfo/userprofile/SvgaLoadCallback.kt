/*
 * Plays a parsed SVGA animation only when the view still waits for the same URL. It does this by
 * recording the view's tag when the callback is created and checking it again when parsing
 * completes. On failure, it clears the tag.
 */
package com.zalranor.detective.module.info.userinfo.userprofile

import com.zalranor.detective.R
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class SvgaLoadCallback(private val svgaImageView: SVGAImageView) : SVGAParser.ParseCompletion {
    /**
     * Read once at construction, so the caller must set the tag before it creates this callback.
     */
    private val url = svgaImageView.getTag(R.id.tag_svga_anim)

    override fun onComplete(entity: SVGAVideoEntity) {
        if (svgaImageView.getTag(R.id.tag_svga_anim) != url) return
        svgaImageView.setVideoItem(entity)
        svgaImageView.startAnimation()
    }

    override fun onError() {
        svgaImageView.setTag(R.id.tag_svga_anim, null)
    }
}
