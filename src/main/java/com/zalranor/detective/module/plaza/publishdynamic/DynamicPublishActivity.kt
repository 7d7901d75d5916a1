/*
 * Builds and sends a plaza post from the text, an optional topic or novel, a visibility choice, up
 * to nine album pictures and the located city. initData obtains the presenter through onSuccess2
 * and loads the publish settings that seed the visibility. It asks for the location only if coarse
 * location is already granted, which chains through showLocation and locateCity to showCity.
 * publish sends at once when there are no pictures; otherwise the request waits in pendingRequest
 * while the presenter compresses and uploads the files, and showMedia attaches the returned media
 * and sends it. showDynamicResult broadcasts the new post, returns RESULT_OK and closes.
 */
package com.zalranor.detective.module.plaza.publishdynamic

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.engine.ImageEngine
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.GlideImageLoader
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.ReloadOrPublishEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.plaza.DynamicPhotoBean
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.response.ClubDetailResponse
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.model.source.response.LocCityRes
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.PubStatusResponse
import com.zalranor.detective.module.plaza.newsinit.NewsInitSetActivity
import java.io.File
import java.util.ArrayList

/**
 * Publishes a post to the plaza. extraType tells what the post is tied to (0 none, 1 a
 * shout, 2 a novel, whose id goes as extra_id); a topic opened from its page is the post's tag.
 * Pictures picked from the album are compressed and uploaded before the post goes out with their
 * addresses; where location is allowed, the post carries the user's city.
 */
class DynamicPublishActivity : BaseActivity(), PublishDynamicContract.View2 {
    companion object {
        fun newIntent(context: Context, extraType: Int): Intent {
            return Intent(context, DynamicPublishActivity::class.java).putExtra("extraType", extraType)
        }

        /**
         * extraType defaults to 0, a post tied to nothing.
         */
        fun createIntent(context: Context, extraType: Int = 0): Intent = newIntent(context, extraType)

        fun createNovelIntent(context: Context, extraType: Int, name: String?, content: String?, novelId: Int): Intent {
            return newIntent(context, extraType).putExtra("novelName", name).putExtra("novelContent", content)
                    .putExtra("novelId", novelId)
        }

        fun createTopicIntent(context: Context, topic: DynamicTopicResponse, extraType: Int): Intent {
            return newIntent(context, extraType).putExtra("topic", topic)
        }
    }

    private var presenter: PublishDynamicContract.Presenter? = null
    private var topic: DynamicTopicResponse? = null
    // Who may see the post: 1 all, 2 followers, 3 only me (VisibleRangeResponseItem); the server's
    // default until the user picks another in NewsInitSetActivity.
    private var visibleRange = DynamicTopicResponse.VisibleRangeResponseItem.TYPE_ALL
    /**
     * Request codes that tell the visibility picker's result apart from the album's in
     * onActivityResult.
     */
    private val visibleRangeRequest = 150
    private val photoRequest = 151
    private val maxPhotos = 9
    /**
     * The grid starts with only the add tile; pictures are inserted before it, so it stays last.
     */
    private val photoAdapter = DynamicPhotoAdapter(mutableListOf(DynamicPhotoBean(DynamicPhotoBean.getADD(), null)))
    private var cityId: Int? = null
    // The post waiting for its pictures' upload.
    private var pendingRequest: DynamicTopicResponse.PublishDynamicRequest? = null

    override fun getPresenter(): VoidCallback? = presenter

    override fun getLayoutId(): Int = R.layout.activity_dynamic_publish

    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            override fun onRightTextAction(v: View?) {
                publish()
            }
        })
        findViewById<CommonToolBar>(R.id.ctbToolbar).setRightAction(getString(R.string.playbook_comment_submit))
        findViewById<View>(R.id.llVisibleRange).setOnClickListener {
            startActivityForResult(NewsInitSetActivity.createIntent(this, visibleRange), visibleRangeRequest)
        }
        val rvPhotos = findViewById<RecyclerView>(R.id.rvPhotos)
        rvPhotos.layoutManager = GridLayoutManager(this, 3)
        rvPhotos.adapter = photoAdapter
        // Example: with 4 pictures, left is 5 and the album opens allowing 5 more; at 9, left is 0
        // and tapping the tile does nothing. Taps on picture rows never open the album.
        photoAdapter.setOnItemClickListener { _, _, position ->
            val left = maxPhotos - photoPaths().size
            if (photoAdapter.getItem(position)?.itemType == DynamicPhotoBean.getADD() && left > 0) {
                EasyPhotos.createAlbum(this, true, false, GlideImageLoader.getInstance() as ImageEngine?)
                        .setFileProviderAuthority("com.zalranor.detective.fileprovider")
                        .setCount(left)
                        .start(photoRequest)
            }
        }
        photoAdapter.setOnItemChildClickListener { _, _, position -> photoAdapter.remove(position) }
    }

    /**
     * Only picture rows count, so the add tile and its null path are never read.
     */
    private fun photoPaths(): ArrayList<String> =
            photoAdapter.data.filter { it.itemType == DynamicPhotoBean.getPHOTO() }.mapTo(ArrayList()) { it.path!! }

    override fun initData() {
        PublishDynamicPresenter(this)
        topic = intent.getParcelableExtra("topic")
        // The topic's name is shown with a leading #.
        topic?.let { findViewById<TextView>(R.id.tvTopic).text = "#${it.name}" }
        intent.getStringExtra("novelName")?.let { findViewById<TextView>(R.id.tvNovel).text = it }
        presenter?.loadNewsInit()
        // No permission prompt here: without a grant the city stays null and the post is sent with
        // no city_id.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            presenter?.requestLocation()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == visibleRangeRequest && resultCode == Activity.RESULT_OK && data != null) {
            // Without a value extra, the current range is kept.
            visibleRange = data.getIntExtra("value", visibleRange)
            // An untouched picker hands back no title: the shown one stays.
            data.getStringExtra("title")?.takeIf { it.isNotEmpty() }?.let {
                findViewById<TextView>(R.id.tvVisibleRange).text = it
            }
        }
        if (requestCode == photoRequest && resultCode == Activity.RESULT_OK && data != null) {
            data.getParcelableArrayListExtra<Photo>(EasyPhotos.RESULT_PHOTOS)?.forEach {
                // Each picture goes in at size - 1, just before the add tile: [p1, ADD] has size
                // 2, so p2 goes in at 1, giving [p1, p2, ADD].
                photoAdapter.addData(photoAdapter.data.size - 1, DynamicPhotoBean(DynamicPhotoBean.getPHOTO(), it.path))
            }
        }
    }

    private fun publish() {
        // Text is required even when pictures are attached; blank text stops here with a toast.
        val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
        if (content.isEmpty()) {
            ToastUtils.showToastResId(R.string.dynamic_publish_empty)
            return
        }
        val extraType = intent.getIntExtra("extraType", 0)
        val request = DynamicTopicResponse.PublishDynamicRequest(1)
        request.content = content
        // The tag is a one-element list holding the topic's id.
        topic?.let { request.tag = listOf(it.id) }
        // Left unset for 0, so a post tied to nothing carries no extra_type.
        if (extraType != 0) request.extra_type = extraType
        request.visible_range = visibleRange
        // novelId only arrives through createNovelIntent and is sent as a string.
        if (intent.hasExtra("novelId")) request.extra_id = intent.getIntExtra("novelId", 0).toString()
        request.city_id = cityId
        val paths = photoPaths()
        if (paths.isEmpty()) {
            presenter?.publishDynamic(request)
        } else {
            // Kept until showMedia fills in the uploaded media and sends it.
            pendingRequest = request
            // The loading dialog covers compression, upload and sending; showDynamicResult,
            // onError2, hideLoading and onVideoUploadFailed close it.
            showLoadingById(R.string.loading)
            presenter?.compressImages(paths)
        }
    }

    override fun onSuccess2(result: PublishDynamicContract.Presenter?) {
        presenter = result
    }

    override fun onError2(exception: ErrorHandler.ApiException2) {
        dismissLoadingDialog()
        ToastUtils.showToast(exception.message)
    }

    override fun showDynamicResult(dynamic: DynamicTopicResponse.DynamicResponse) {
        dismissLoadingDialog()
        // The created post is serialised with Gson and posted on the event bus for any subscriber,
        // then the caller gets RESULT_OK.
        EventBusUtils.post(ReloadOrPublishEvent(Gson().toJson(dynamic), 1))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun hideLoading() {
        dismissLoadingDialog()
    }

    override fun onVideoUploadFailed() {
        dismissLoadingDialog()
    }

    override fun showNewsInit(newsInit: DynamicTopicResponse.NewsInitResponse) {
        // Keeps the current range if the server offers it, otherwise takes the first one offered;
        // example: current 1 with offers [2, 3] becomes 2 and shows its title. An empty list
        // leaves everything as it was.
        val range = newsInit.visible_range.firstOrNull { it.value == visibleRange } ?: newsInit.visible_range.firstOrNull()
        range?.let {
            visibleRange = it.value
            findViewById<TextView>(R.id.tvVisibleRange).text = it.title
        }
    }

    override fun showClubDetail(club: ClubDetailResponse?) {
    }

    override fun showLiveRoom(liveRoomDetail: LiveRoomDetailResponse) {
    }

    override fun showCity(cityRes: LocCityRes?) {
        // A null result clears both the city id and the shown name.
        cityId = cityRes?.city_id
        findViewById<TextView>(R.id.tvCity).text = cityRes?.city_name
    }

    override fun showPlayBook(playBook: PlayBookDetailResponse) {
    }

    override fun showPubStatus(pubStatus: PubStatusResponse) {
    }

    override fun showPhoto(path: String, photo: Photo?, isVideo: Boolean) {
    }

    override fun showLocation(latitude: Double, longitude: Double) {
        presenter?.locateCity(latitude, longitude)
    }

    /**
     * Second step of the picture chain: the compressed files go to upload, whose media come back
     * in showMedia.
     */
    override fun showCompressedImages(photoList: ArrayList<File>) {
        presenter?.uploadImages(photoList, false)
    }

    override fun showMedia(mediaList: MutableList<DynamicTopicResponse.PublishDynamicRequestMedia>, isVideo: Boolean) {
        // With no pending request, nothing is sent.
        pendingRequest?.let {
            it.media = mediaList
            presenter?.publishDynamic(it)
        }
    }

    override fun installLayoutFactory() {
    }
}
