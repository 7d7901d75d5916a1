/*
 * Shows a playbook's image and video resources in a three-column grid and opens a full-screen
 * image viewer or a video player when one is tapped. initData creates the presenter, which hands
 * itself back through onSuccess2 before loadDetail runs, and the loaded detail arrives in
 * showPlaybookDetail. That method fills the images list and builds the adapter and click listener
 * once. The same PhotoViewRegistry is given to the adapter, which records on-screen image views by
 * position, and to every image viewer this screen opens, so the two share one map.
 */
package com.zalranor.detective.module.playbook.offline.offlineplaybookdetail

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.VideoPlayConfig
import com.zalranor.detective.model.source.response.OfflinePlaybookDetailResponse
import com.zalranor.detective.model.source.response.OfflinePlaybookResource
import com.zalranor.detective.module.home.fragments.commonvideo.CommonVideoActivity
import com.zalranor.detective.utils.imageviewer.ImageViewerData
import com.zalranor.detective.utils.imageviewer.PhotoDataSource
import com.zalranor.detective.utils.imageviewer.PhotoImageLoader
import com.zalranor.detective.utils.imageviewer.PhotoViewRegistry
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.ninegrid.NineGridImageHandler
import com.netease.nim.uikit.common.ui.widget.CommonToolBar

class OfflinePhotoMoreActivity : BaseActivity(), OfflinePlaybookDetailContract.View2 {
    private var adapter: ReferenceAdapter? = null
    private var presenter: OfflinePlaybookDetailContract.Presenter? = null
    /**
     * Image entries for the viewer, appended on each showPlaybookDetail call and never cleared
     * here; each id is the entry's index in the full resources list, not its index in this list.
     */
    val images = ArrayList<ImageViewerData>()
    private var imageViewer: PhotoDataSource? = null
    private val transformer = PhotoViewRegistry()
    private var playbookId = ""


    companion object Launcher {
        fun createIntent(context: Context, playbookId: String): Intent {
            val intent = Intent(context, OfflinePhotoMoreActivity::class.java)
            intent.putExtra("playbookId", playbookId)
            return intent
        }
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onSuccess2(presenter: OfflinePlaybookDetailContract.Presenter) {
        this.presenter = presenter
    }

    override fun initData() {
        // The presenter's constructor calls onSuccess2, which sets the presenter field, so this
        // must come before loadDetail or the call below would be skipped on a null presenter.
        OfflinePlaybookDetailPresenter(this)
        // If the extra is absent, playbookId keeps its initial value.
        intent.getStringExtra("playbookId")?.let { playbookId = it }
        presenter?.loadDetail(playbookId)
    }

    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbars).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })
        findViewById<RecyclerView>(R.id.rvPhotoVideo).layoutManager = GridLayoutManager(this, 3)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_offline_photo_more
    }

    override fun onItemAction(playbookId: String, action: Int) {
    }

    override fun showPlaybookDetail(response: OfflinePlaybookDetailResponse) {
        response.resources?.let { resources ->
            images.addAll(toImageItems(resources))
            // The adapter and its click listener are built only on the first response; later
            // responses only swap the data via setNewData, and the listener keeps the first
            // response it was given.
            if (adapter == null) {
                adapter = ReferenceAdapter(R.layout.item_offline_playbook_reference, resources, transformer)
                adapter!!.bindToRecyclerView(findViewById<RecyclerView>(R.id.rvPhotoVideo));
                adapter?.setOnItemClickListener(ItemClickListener(adapter!!, this, response))
            }
            adapter?.setNewData(resources)
        }
    }


    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    internal class ItemClickListener constructor(
            private val referenceAdapter: ReferenceAdapter,
            private val activity: OfflinePhotoMoreActivity, private val response: OfflinePlaybookDetailResponse) :
            OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Throws if the adapter has no item at this position.
            val item = referenceAdapter.getItem(position)!!
            when (item.type) {
                0 -> {
                    // The tapped position doubles as the image id, which works because ids are
                    // resource indexes: for resources [image, video, image] the images list holds
                    // ids 0 and 2, and tapping position 2 finds id 2.
                    activity.showImageViewer(activity.images, position)
                }
                1 -> {
                    activity.startActivity(CommonVideoActivity.createIntent(activity, VideoPlayConfig(item.videoUrl)))
                }
            }
        }
    }

    /**
     * Reuses one PhotoDataSource across taps, updating its starting photo and list instead of
     * creating a new one.
     */
    private fun showImageViewer(images: ArrayList<ImageViewerData>, position: Int) {
        val item = findImageItem(images, position)
        if (item != null) {
            if (imageViewer == null) {
                imageViewer = PhotoDataSource(item, images)
            } else {
                imageViewer!!.initPhoto = item
                imageViewer!!.dataList = images
            }
            if (imageViewer != null) {
                // The start position is passed as a Long id, and the shared registry gives the
                // viewer the image views the adapter recorded under the same ids.
                com.github.iielse.imageviewer.ImageViewerBuilder(this, PhotoImageLoader(), imageViewer!!, transformer, position.toLong()).setVHCustomizer(NineGridImageHandler(this)).show()
            }

        }
    }

    /**
     * Only type 0 resources with a non-null cover become entries; videos and cover-less images are
     * skipped but still use up an index, so ids can have gaps.
     */
    private fun toImageItems(items: List<OfflinePlaybookResource>): List<ImageViewerData> {
        val images = ArrayList<ImageViewerData>()
        for (i in items.indices) {
            val item = items[i]
            if (item.type == 0) {
                item.coverImage?.let { images.add(ImageViewerData(i.toLong(), it)) }
            }
        }
        return images
    }

    // Falls back to the first image when no item has the given id
    private fun findImageItem(images: List<ImageViewerData>, startPosition: Int): ImageViewerData? {
        for (image in images) {
            if (image.id == startPosition.toLong()) {
                return image
            }
        }
        if (images.size > 0) {
            return images[0]
        }
        return null
    }

}
