/*
 * Makes a tap on the photo view in each image-viewer item close the viewer. bind builds one click
 * listener on first use and attaches it to the view found by viewId in every bound holder. When
 * tapped, the listener dismisses through the activity's ImageViewerActionViewModel.
 */
package com.zalranor.detective.view.ninegrid

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.github.iielse.imageviewer.ImageViewerActionViewModel
import com.github.iielse.imageviewer.core.Photo
import com.github.iielse.imageviewer.core.VHCustomizer
import com.zalranor.detective.R
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

class NineGridImageHandler(private val context: Context?, private val viewId: Int = R.id.photoView) : VHCustomizer {
    private var clickListener: OnNoDoubleClickListener2? = null

    fun getContext(): Context? {
        return context;
    }

    override fun initialize(i: Int, viewHolder: RecyclerView.ViewHolder) {
        super.initialize(i, viewHolder)

    }

    override fun bind(i: Int, data: Photo, viewHolder: RecyclerView.ViewHolder) {
        super.bind(i, data, viewHolder)
        // The listener is built once and reused for every later holder.
        if (clickListener == null) {
            clickListener = object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    if (getContext() != null && getContext() is AppCompatActivity) {
                        // Runs only for an AppCompatActivity context, so the cast to
                        // ViewModelStoreOwner holds. ViewModelProvider returns the instance
                        // already in that activity's store, creating one only if absent.
                        ViewModelProvider(getContext() as ViewModelStoreOwner, ViewModelProvider.NewInstanceFactory())[ImageViewerActionViewModel::class.java].dismiss()
                    }

                }
            }
        }
        // If the item view has no child with viewId, findViewById returns null and no listener is
        // set.
        viewHolder.itemView.findViewById<View>(viewId)?.setOnClickListener(clickListener)
    }
}
