package com.zalranor.detective.module.game.waitroom

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.DetectiveProto
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseGamingActivity
import com.zalranor.detective.model.callback.GiftCallback
import com.zalranor.detective.model.callback.StartStopCallback
import com.zalranor.detective.model.source.bean.RoomPlayerBean
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.UserSettingResponse
import com.zalranor.detective.module.game.services.GameStreamService
import com.zalranor.detective.utils.audio.RtcListener
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.CommonHeaderView
import com.netease.nim.uikit.GlideApp
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.activity_wait_room.*
import java.net.URL

class WaitRoomActivity : BaseGamingActivity(), WaitRoomContract.WaitRoomView {
    override fun setStatusBar() {
        StatusBarUtils.setStatusBar(this, null)
    }

    companion object {
        fun createIntent(context: Context, roomId: String): Intent {
            return Intent(context, WaitRoomActivity::class.java).apply {
                putExtra("roomId", roomId)
            }
        }
    }

    private var roomId: String = ""
    private var selfUid: String = ""
    private var playBookDetail: PlayBookDetailResponse? = null
    private var isVip = false

    private var presenter: WaitRoomContract.WaitRoomPresenter? = null

    private var roomInfo: DetectiveMessages.RoomInfo? = null

    private var dialog2: Dialog? = null

    private var serviceConnection: ServiceConnection? = null

    private var gameStreamService: GameStreamService? = null

    private var playbookId: String? = null

    private var emptyPlaybookTips: TextView? = null

    private var helper: RtcListener? = null

    private val roomPlayers: ArrayList<RoomPlayerBean> = ArrayList()

    private lateinit var recentContactObserver: Observer<List<RecentContact>>
    private var initPlayerList: Boolean = false
    private var gameSession: StartStopCallback? = null
    private val cachePlayerAnims = ArrayList<UserSettingResponse.PlayerInfo>()
    private fun updatePlaybook(uid: String) {

        // An empty uid or "0" means the playbook selection was cleared: reset the background, the
        // presenter and the player list, and drop the prepare button back to state 0.
        if (TextUtils.isEmpty(uid) || uid == "0") {
            //取消选择
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ivRoomBg.foreground = null
            }
            playBookDetail = null
            presenter?.resetPlaybook()
            rvTips.visibility = View.VISIBLE
            vTips.visibility = View.VISIBLE
            llPlayerHeader.visibility = View.INVISIBLE
            tvPrepareStatus.visibility = View.VISIBLE
            gPlaybook.visibility = View.INVISIBLE
            llPlaybookStatus.visibility = View.INVISIBLE
            roomPlayers.clear()
            playerAdapter2.notifyDataSetChanged()
            // Compares against roomInfo.name, so the empty-playbook tip is hidden only for the
            // user whose uid matches it.
            if (selfUid == roomInfo?.name) {
                //房主
                emptyPlaybookTips?.visibility = View.GONE
            } else {
                emptyPlaybookTips?.visibility = View.VISIBLE
            }
            initPlayerList = false
            updatePrepareButton(0)
            return
        }

        // Skips reloading when the same uid is already the selected playbook, which avoids
        // duplicate loadPlayBook and basic-info requests.
        if (!TextUtils.isEmpty(playbookId) && uid == PlayBookManager.getInstance().userTitle) {
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ivRoomBg.foreground = getDrawable(R.drawable.bg_rec_solid_a0000000)
        }
        playBookDetail = null
        playbookId = uid
        rvTips.visibility = View.INVISIBLE
        vTips.visibility = View.INVISIBLE
        initPlayerList = false
        llPlayerHeader.visibility = View.VISIBLE
        tvPrepareStatus.visibility = View.INVISIBLE
        gPlaybook.visibility = View.VISIBLE

        // Records the uid before the requests so the guard above recognises a repeat call for the
        // same playbook.
        PlayBookManager.getInstance().userTitle = uid
        presenter?.loadPlayBook(uid)

        gameStreamService?.sendRequest(
            DetectiveMessages.GetPlaybookBasicInfoRequest.newBuilder().setValue(roomId).build(),
            object : GiftCallback<DetectiveMessages.PlaybookBasicInfoResponse>() {
                override fun onResult(data: DetectiveMessages.PlaybookBasicInfoResponse) {
                    // Builds the shared book state from the basic-info response, with the title
                    // stored as the description of chapter 0.
                    val playbookConstant = DetectiveProto.CaseScenario.newBuilder()
                        .addAllActions(data.itemsList)
                        .addChapters(0, DetectiveProto.ChapterInfo.newBuilder().setDescription(data.title).build())
                        .build()
                    PlayBookManager.getInstance().bookState = playbookConstant
                    setCharacters(playbookConstant.charactersList)

                    roomInfo?.let { checkVoiceProvider(it) }
                }

                // onComplete always shows the load-failed toast.
                override fun onComplete() {
                    ToastUtils.showToastResId(R.string.load_playbook_failed)
                }

            }
        )
    }

    override fun renderPlayBookDetail(data: PlayBookDetailResponse) {

        playBookDetail = data
        ImageLoader.loadBlurUrl(ivRoomBg, data.image, 25, 3)

        // Purchase and upgrade badges are only updated while the room is unlocked. Only the user
        // whose uid matches roomInfo.name sees the upgrade prompt, shown when purchase < 2 and the
        // book can be shared.
        if (roomInfo?.isLocked == false) {
            if (selfUid == roomInfo?.name) {

                //房主才能更新剧本
                if (data.purchase < 2 && data.canShare()) {
                    ivUpgradePlaybook.visibility = View.VISIBLE
                    llPlaybookStatus.visibility = View.INVISIBLE
                } else {
                    ivUpgradePlaybook.visibility = View.INVISIBLE
                    llPlaybookStatus.visibility = if (roomInfo?.isLocked == true) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }
                }

            } else {
                llPlaybookStatus.visibility = View.VISIBLE
            }
        }
        when {
            data.purchase > 0 -> {
                ivPlaybookStatus.setImageResource(R.drawable.ic_ok)
                tvPlaybookStatus.text = getString(R.string.has_own)
                tvPlaybookStatus.setTextColor(Color.parseColor("#B4C5E6"))
            }
            data.pay_type == 1 && data.cost > 0 -> {
                ivPlaybookStatus.setImageResource(R.drawable.ic_diamond)
                tvPlaybookStatus.setTextColor(Color.parseColor("#B9DEE4"))
                tvPlaybookStatus.text = "${data.cost}"
            }
            data.pay_type == 2 && data.cost > 0 -> {
                //金币
                if (isVip) {
                    ivPlaybookStatus.setImageResource(R.drawable.ic_big_vip_logo)
                    tvPlaybookStatus.setTextColor(resources.getColor(R.color.vip_color))
                    tvPlaybookStatus.text = getString(R.string.free_use)
                } else {
                    ivPlaybookStatus.setImageResource(R.drawable.ic_gold_normal)
                    tvPlaybookStatus.setTextColor(Color.parseColor("#D8B64A"))
                    tvPlaybookStatus.text = "${data.cost}"
                }
            }
            data.cost == 0 -> {
                ivPlaybookStatus.setImageResource(0)
                tvPlaybookStatus.text = getString(R.string.free)
            }
        }

        PlayBookManager.getInstance().playbookImage = data.image
        PlayBookManager.getInstance().playbookName = data.name
        ImageLoader.loadUrlWithRadius(ivPlaybook, data.image, DisplayUtils.dp2px(this, 5f))
        // Names of 7 or more characters are cut to 6 plus an ellipsis, e.g. "ABCDEFGH" ->
        // "ABCDEF…", and then the mark is appended in yellow.
        tvPlaybookName.text = if (data.name.length >= 7) "${data.name.subSequence(0, 6)}…" else data.name
        tvPlaybookName.append(SpannableString(" ${data.mark}").apply {
            setSpan(
                ForegroundColorSpan(Color.parseColor("#FFE100")),
                0,
                this.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        })
        tvPlaybookDes.text = String.format(
            getString(R.string.wait_room_playbook_style_and_duration), data.level, data.estimated_time)
        // clPrepare.tag holds the last prepare state as an Int; re-rendering applies it so the
        // button reflects the newly loaded book.
        if (clPrepare.tag != null) {
            updatePrepareButton(clPrepare.tag as Int)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //监听最近联系人
        observeRecentContact(true)

    }

    private fun observeRecentContact(register: Boolean) {
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentContactObserver, register)
    }

    override fun showUnreadStatus(show: Boolean) {
        if (show) {
            dlUnreadNumber!!.visibility = View.VISIBLE
        } else {
            dlUnreadNumber!!.visibility = View.INVISIBLE

        }
    }

    /**
     * Players with no cos_effect get no enter animation and never enter the queue.
     */
    private fun queueEnterAnim(playerInfo: UserSettingResponse.PlayerInfo) {
        if (!TextUtils.isEmpty(playerInfo.cos_effect)) {
            enqueueAnim(playerInfo)
        }
    }

    /**
     * Starts playback only when this entry is the sole item (size goes 0 -> 1); later arrivals
     * wait until the current one finishes and dequeueAnim calls playNextAnim.
     */
    private fun enqueueAnim(playerInfo: UserSettingResponse.PlayerInfo) {
        cachePlayerAnims.add(playerInfo)
        if (cachePlayerAnims.size == 1) {
            playNextAnim()
        }
    }

    /**
     * Removes the finished entry and always advances to the next one, even when the entry was not
     * in the queue. Returns whether an entry was removed.
     */
    private fun dequeueAnim(playerInfo: UserSettingResponse.PlayerInfo): Boolean {
        return when {
            cachePlayerAnims.contains(playerInfo) -> {
                val result = cachePlayerAnims.remove(playerInfo)
                playNextAnim()
                result
            }
            else -> {
                playNextAnim()
                false
            }
        }
    }

    /**
     * Only the head of the queue is shown; it stays in cachePlayerAnims until removeEnterAnim
     * dequeues it, so the queue itself is the "currently playing" marker. An empty queue does
     * nothing.
     */
    private fun playNextAnim() {
        if (cachePlayerAnims.size > 0) {
            val playerInfo = cachePlayerAnims[0]
            showEnterAnim(playerInfo)
        }
    }

    /**
     * Returns without dequeuing when the activity is finishing or destroyed, so the entry stays at
     * the head of the queue and no further animations are started.
     */
    private fun showEnterAnim(playerInfo: UserSettingResponse.PlayerInfo) {
        if (isFinishing || isDestroyed) return
        val enterView: View = LayoutInflater.from(this).inflate(R.layout.item_roomprepare_enter_view, null)
        val svgaEnterAnim = enterView.findViewById<SVGAImageView>(R.id.svga_enter_anim)
        val chvAvatar: CommonHeaderView = enterView.findViewById(R.id.chv_avatar)
        chvAvatar.setData(playerInfo.avatar, playerInfo.cos_frame)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        flAnimContainer!!.addView(enterView, params)

        val cos_effect: String = playerInfo.cos_effect
        // The ".svga" suffix picks SVGAParser; any other URL goes through Glide, where animated
        // WebP gets special handling.
        if (cos_effect.endsWith(".svga")) {
            svgaEnterAnim.visibility = View.VISIBLE
            try {
                val parser = SVGAParser.b()
                val url = URL(playerInfo.cos_effect)
                parser.decodeFromURL(
                    url,
                    object : SVGAParser.ParseCompletion {
                        override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                            svgaEnterAnim.setVideoItem(svgaVideoEntity)
                            // loops = 1 plays the effect once so the finish callback fires and the
                            // view is removed.
                            svgaEnterAnim.loops = 1
                            svgaEnterAnim.b()
                        }

                        override fun onError() {
                            removeEnterAnim(enterView, playerInfo)
                        }
                    })
                svgaEnterAnim.callback = object : SVGACallback {
                    override fun onStep(i: Int, v: Double) {}
                    override fun b() {
                        removeEnterAnim(enterView, playerInfo)
                    }

                    override fun c() {}
                    override fun a() {}
                }
            } catch (e: Exception) {
                e.printStackTrace()
                removeEnterAnim(enterView, playerInfo)
            }
        } else {
            svgaEnterAnim.visibility = View.VISIBLE
            val transformation: Transformation<Bitmap> = CenterCrop()
            GlideApp.with(this)
                .load(playerInfo.cos_effect)
                .optionalTransform(transformation)
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(transformation))
                .addListener(
                    object : RequestListener<Drawable> {

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            // A resource that is not a WebpDrawable never triggers removeEnterAnim
                            // here, so its entry remains at the head of the queue.
                            if (resource is WebpDrawable) {
                                val webpDrawable = resource
                                // Caps the WebP at one loop so onAnimationEnd fires and removes
                                // the overlay.
                                webpDrawable.setLoopCount(1)
                                webpDrawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                                    override fun onAnimationStart(drawable: Drawable?) {
                                        super.onAnimationStart(drawable)
                                    }

                                    override fun onAnimationEnd(drawable: Drawable?) {
                                        super.onAnimationEnd(drawable)
                                        removeEnterAnim(enterView, playerInfo)
                                    }
                                })
                            }
                            // Returning false lets Glide still deliver the drawable into
                            // svgaEnterAnim.
                            return false
                        }

                        // On failure the view is removed and the queue advances before the toast
                        // is shown.
                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            removeEnterAnim(enterView, playerInfo)
                            ToastUtils.showToastResId(R.string.load_enter_anim_failed)
                            return false
                        }

                    })
                .into(svgaEnterAnim)
        }
        ToastUtils.showLongToast(playerInfo.effect_tip)
    }

    /**
     * Every completion or failure path of showEnterAnim ends here, so this is the single place
     * that both detaches the overlay view and lets the queue move on. Skipping it would stall all
     * later enter animations.
     */
    private fun removeEnterAnim(enterView: View?, playerInfo: UserSettingResponse.PlayerInfo) {
        enterView?.let {
            // removeView is only called while the view is still attached to flAnimContainer.
            if (flAnimContainer!!.indexOfChild(enterView) != -1) {
                flAnimContainer!!.removeView(enterView)
            }
        }
        dequeueAnim(playerInfo)
    }
}
