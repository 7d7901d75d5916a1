package com.zalranor.detective.module.plaza.publishdynamic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.ReloadOrPublishEvent
import com.zalranor.detective.model.net.ErrorHandler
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
 * Publishes a text post to the plaza. extraType tells what the post is tied to (0 none, 1 a
 * shout, 2 a novel, whose id goes as extra_id); a topic opened from its page is the post's tag.
 */
class DynamicPublishActivity : BaseActivity(), PublishDynamicContract.View2 {
    companion object {
        fun newIntent(context: Context, extraType: Int): Intent {
            return Intent(context, DynamicPublishActivity::class.java).putExtra("extraType", extraType)
        }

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
    private val visibleRangeRequest = 150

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
    }

    override fun initData() {
        PublishDynamicPresenter(this)
        topic = intent.getParcelableExtra("topic")
        topic?.let { findViewById<TextView>(R.id.tvTopic).text = "#${it.name}" }
        intent.getStringExtra("novelName")?.let { findViewById<TextView>(R.id.tvNovel).text = it }
        presenter?.loadNewsInit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == visibleRangeRequest && resultCode == Activity.RESULT_OK && data != null) {
            visibleRange = data.getIntExtra("value", visibleRange)
            // An untouched picker hands back no title: the shown one stays.
            data.getStringExtra("title")?.takeIf { it.isNotEmpty() }?.let {
                findViewById<TextView>(R.id.tvVisibleRange).text = it
            }
        }
    }

    private fun publish() {
        val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
        if (content.isEmpty()) {
            ToastUtils.showToastResId(R.string.dynamic_publish_empty)
            return
        }
        val extraType = intent.getIntExtra("extraType", 0)
        val request = DynamicTopicResponse.PublishDynamicRequest(1)
        request.content = content
        topic?.let { request.tag = listOf(it.id) }
        if (extraType != 0) request.extra_type = extraType
        request.visible_range = visibleRange
        if (intent.hasExtra("novelId")) request.extra_id = intent.getIntExtra("novelId", 0).toString()
        presenter?.publishDynamic(request)
    }

    override fun onSuccess2(result: PublishDynamicContract.Presenter?) {
        presenter = result
    }

    override fun onError2(exception: ErrorHandler.ApiException2) {
        ToastUtils.showToast(exception.message)
    }

    override fun showDynamicResult(dynamic: DynamicTopicResponse.DynamicResponse) {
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
    }

    override fun showPlayBook(playBook: PlayBookDetailResponse) {
    }

    override fun showPubStatus(pubStatus: PubStatusResponse) {
    }

    override fun showPhoto(path: String, photo: Photo?, isVideo: Boolean) {
    }

    override fun showLocation(longitude: Double, latitude: Double) {
    }

    override fun showCompressedImages(photoList: ArrayList<File>) {
    }

    override fun showMedia(mediaList: MutableList<DynamicTopicResponse.PublishDynamicRequestMedia>, isVideo: Boolean) {
    }

    override fun installLayoutFactory() {
    }
}
