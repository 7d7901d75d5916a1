package com.zalranor.detective.utils.imageviewer

import android.net.Uri
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.iielse.imageviewer.a.c_2
import com.github.iielse.imageviewer.a.e_2
import com.github.iielse.imageviewer.widgets.video.ExoVideoView2
import com.zalranor.detective.utils.extract.PlayBookManager

class PhotoImageLoader : c_2 {
    /**
     * Items that are not ImageViewerData are left unloaded.
     */
    override fun a(view: ImageView, data: e_2, viewHolder: RecyclerView.ViewHolder) {
        if (data is ImageViewerData) {
            if (data.netLoad) {
                // Sizing to the view and keeping the current drawable as the placeholder avoids a
                // blank frame while the image reloads.
                Glide.with(view)
                    .load(data.url)
                    .override(view.width, view.height)
                    .placeholder(view.drawable)
                    .dontAnimate()
                    .into(view)
            } else {
                // Non-network items are read as raw bytes from PlayBookManager by treating url as
                // a key.
                Glide.with(view)
                    .load(PlayBookManager.getInstance().getImageBytes(data.url))
                    .override(view.width, view.height)
                    .placeholder(view.drawable)
                    .dontAnimate()
                    .into(view)
            }

        }
    }

    override fun a(
        subsamplingView: SubsamplingScaleImageView,
        data: e_2,
        viewHolder: RecyclerView.ViewHolder
    ) {
        if (data is ImageViewerData) {

            if (data.netLoad) {
                // Remote images go to the subsampling view as a parsed URI.
                subsamplingView.setImage(ImageSource.uri(Uri.parse(data.url)))
            } else {
                // Local images are fully decoded to a bitmap before display, so the whole image is
                // held in memory.
                subsamplingView.setImage(
                    ImageSource.bitmap(
                        PlayBookManager.getInstance().decodeImage(data.url)
                    )
                )
            }
        }
    }

    override fun a(
        exoVideoView: ExoVideoView2,
        data: e_2,
        viewHolder: RecyclerView.ViewHolder
    ) {
        // Video loading uses the inherited behaviour unchanged.
        super.a(exoVideoView, data, viewHolder)
    }
}
