package com.zalranor.detective.utils.imageviewer

import android.net.Uri
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.iielse.imageviewer.core.ImageLoader
import com.github.iielse.imageviewer.core.Photo
import com.github.iielse.imageviewer.widgets.video.ExoVideoView2
import com.zalranor.detective.utils.extract.PlayBookManager

class PhotoImageLoader : ImageLoader {
    /**
     * Items that are not ImageViewerData are left unloaded.
     */
    override fun load(view: ImageView, data: Photo, viewHolder: RecyclerView.ViewHolder) {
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

    override fun load(
        subsamplingView: SubsamplingScaleImageView,
        data: Photo,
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

    override fun load(
        exoVideoView: ExoVideoView2,
        data: Photo,
        viewHolder: RecyclerView.ViewHolder
    ) {
        // Video loading uses the inherited behaviour unchanged.
        super.a(exoVideoView, data, viewHolder)
    }
}
