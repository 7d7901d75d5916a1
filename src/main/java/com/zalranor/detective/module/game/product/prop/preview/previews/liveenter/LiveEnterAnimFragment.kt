/*
 * Plays the preview of a live room entrance animation. loadData creates a LiveEnterPresenter,
 * which injects itself back through setPresenter. bindPreviewBean then asks that presenter to
 * start the animation named by propImage. The presenter answers with onAnimReady, carrying the
 * user info and a local animation file, or with onError2. onAnimReady gives the player images for
 * the resources tagged content and icon and starts looping playback.
 */
package com.zalranor.detective.module.game.product.prop.preview.previews.liveenter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.LiveUserResponse
import com.zalranor.detective.module.game.product.prop.preview.BasePreviewFragment
import com.zalranor.detective.module.game.product.prop.preview.PreviewBean
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.utils.TextBitmapFactory
import com.netease.nim.uikit.GlideApp
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.mix.Resource
import kotlinx.android.synthetic.main.fragment_live_enteranim_preview.*
import java.io.File

/**
 *
 * 入场动画 播放逻辑
 */
class LiveEnterAnimFragment : BasePreviewFragment(), LiveEnterContract.View2 {

    companion object {
        fun newInstance(previewBean: PreviewBean) = LiveEnterAnimFragment().apply {
            arguments = BasePreviewFragment.createArguments(previewBean)
        }
    }

    private var presenter: LiveEnterContract.Presenter? = null

    override fun getLayoutId(): Int =
            R.layout.fragment_live_enteranim_preview

    override fun initView() {

    }

    /**
     * The presenter is created first because bindPreviewBean skips startAnim while presenter is
     * null.
     */
    override fun loadData() {
        //init
        LiveEnterPresenter(this)

        super.loadData()
    }


    override fun bindPreviewBean(previewBean: PreviewBean) {
        val propImage = previewBean.propImage

        // A null or empty propImage starts nothing.
        if (!TextUtils.isEmpty(propImage)) {
            presenter?.startAnim(propImage)
        }

    }


    override fun onAnimReady(user: LiveUserResponse, animFile: File) {
        // The text bitmap is 191 by 20 times this scale, so a scale of 3 gives 573 by 60.
        val scale = DisplayUtils.dp2px(myContext, 1f)

        val constStr = "${StringHelper.truncate(user.nickname, 0, 6, "…")}  ${StringHelper.getResourceString(R.string.enter_live_room)}"

        // The icon follows the higher of the rich and charm levels. A tie, such as 5 and 5, picks
        // the charm icon.
        val icon = if (user.rich_level > user.charm_level) user.rich_level_icon else user.charm_level_icon

        //fetchImage
        avEnterAnim.setFetchResource(object : IFetchResource {

            override fun fetchImage(resource: Resource, result: (Bitmap) -> Unit) {
                // Resources are matched by tag. Any other tag never has result invoked.
                if ("content" == resource.tag) {

                    val contentBitmap = TextBitmapFactory.createTextBitmap(
                            scale * 191,
                            scale * 20,
                            constStr)

                    result.invoke(contentBitmap)

                } else if ("icon" == resource.tag) {

                    // Glide's submit().get() blocks, so this relies on the player calling
                    // fetchImage off the main thread. On failure a transparent bitmap fills the
                    // slot.
                    try {
                        // An empty icon url decodes the transparent drawable instead of loading
                        // through Glide.
                        val bitmap = if (TextUtils.isEmpty(icon)) BitmapFactory.decodeResource(myContext.resources, R.drawable.bg_shape_transparent)
                        else GlideApp.with(myContext)
                                .asBitmap()
                                .load(icon)
                                .submit()
                                .get()
                        result.invoke(bitmap)

                    } catch (e: Exception) {
                        e.printStackTrace()
                        result.invoke(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
                    }

                }

            }

            // Text resources get no answer, because the content text is supplied as a bitmap.
            override fun fetchText(resource: Resource, result: (String) -> Unit) {
            }

            override fun releaseResource(resources: List<Resource>) {
            }
        })
        avEnterAnim.setLoop(9999)//循环播放
        avEnterAnim.startPlay(animFile)
    }


    //======================P层---V层注入==========================

    override fun getPresenter(): VoidCallback? = presenter

    /**
     * Called from the LiveEnterPresenter constructor.
     */
    override fun setPresenter(presenter: LiveEnterContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Shows the error message as a toast. A null error passes a null message.
     */
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
