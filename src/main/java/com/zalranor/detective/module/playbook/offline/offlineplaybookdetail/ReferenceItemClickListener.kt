/*
 * Routes taps in the reference grid. Type 0 resources open the activity's image viewer at the
 * tapped position, and type 1 resources open the video player with the resource's video url. Other
 * types are ignored.
 */
package com.zalranor.detective.module.playbook.offline.offlineplaybookdetail

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalranor.detective.model.source.bean.VideoPlayConfig
import com.zalranor.detective.module.home.fragments.commonvideo.CommonVideoActivity
import com.zalranor.detective.utils.imageviewer.ImageViewerData
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener

class ReferenceItemClickListener(private val referenceAdapter: ReferenceAdapter, private val activity: OfflinePlaybookDetailActivity, private val images: ArrayList<ImageViewerData>) : OnNoDoubleItemClickListener() {

    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The tapped position is assumed to map to an item. It is also passed on as the image id
        // that findImageItem looks for.
        val res = referenceAdapter.getItem(position)!!
        when (res.type) {
            0 -> activity.showImageViewer(images, position)
            1 -> activity.startActivity(CommonVideoActivity.createIntent(activity, VideoPlayConfig(res.videoUrl)))
        }
    }

}
