/*
 * Sends a share to WeChat chat, WeChat timeline, QQ or Qzone, choosing the route from the
 * ShareBean's platform. A pure image for WeChat is built and sent here at once. A WeChat web page
 * or mini program first goes to SharePresenter, which loads the thumbnail and then calls back into
 * shareToWeChat. QQ and Qzone get a Bundle sent through the Tencent SDK, which reports to
 * ShareUiListener. After a request is handed off, presenter.delayDismiss(300) closes the dialog
 * about 300 ms later, and a WXShareEvent arriving through EventBus also closes it.
 */
package com.zalranor.detective.module.common.share

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import com.velvivik.base.AppConstants
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.model.event.WXShareEvent
import com.zalranor.detective.model.net.ErrorHandler.ApiException2
import com.zalranor.detective.model.source.bean.ShareBean
import com.zalranor.detective.utils.image.ImageUrlUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import java.io.ByteArrayOutputStream
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShareDialog : BaseKTDialogFragment(), ShareContract.View2 {

    /**
     * This field is set from SharePresenter's init through setPresenter and is never assigned
     * elsewhere in this class.
     */
    private var presenter: ShareContract.Presenter? = null


    /**
     * Created only on the WeChat routes, so it stays null for QQ shares and every call on it is
     * skipped.
     */
    private var wxApi: IWXAPI? = null


    /**
     * Created only on the QQ and Qzone routes.
     */
    private var tencent: Tencent? = null

    /**
     * One listener serves both the share calls and onActivityResult, so the Tencent SDK always
     * reports to the same toasts.
     */
    private val uiListener: IUiListener = ShareUiListener()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun getLayoutId() = R.layout.fragment_share

    override fun loadData() {
        // The presenter must exist before shareByPlatform runs, since that step calls presenter
        // methods. Its init hands itself to this dialog through setPresenter, so the returned
        // object need not be kept.
        SharePresenter(this)
        // Registers for WXShareEvent. The matching unregister is in onDestroyView.
        EventBusUtils.register(this)

        arguments?.apply {
            // If no ShareBean is found in the arguments, the dialog closes at once.
            getParcelable<ShareBean>("shareBean")?.let {
                shareByPlatform(it)
            } ?: close()
        }

    }

    private fun initTencent() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", App.getApplicationContext())
    }

    private fun shareByPlatform(shareBean: ShareBean) {
        // "Wechat" selects the chat scene and "WeChat_TIMELINE" the timeline scene. A null or
        // unknown platform shows a toast and closes.
        when (shareBean.platform) {
            null -> {
                ToastUtils.showToast("没有找到分享方式")
                close()
            }
            "Wechat", "WeChat_TIMELINE" -> {
                initWxApi()
                if (shareBean.isPureImg) {
                    // For a pure image, imageUrl holds a local file path, not a web URL.
                    val file = File(shareBean.imageUrl)
                    if (!file.exists()) {
                        ToastUtils.showCustomToast(StringHelper.getResourceString(R.string.photo_share_fail))
                        close()
                        return
                    }

                    // 10485760 bytes is 10 MiB, and larger files are rejected before decoding.
                    if (file.length() > 10485760) {
                        ToastUtils.showCustomToast("文件太大,暂不支持分享")
                        close()
                        return
                    }

                    val bitmap = BitmapFactory.decodeFile(shareBean.imageUrl)
                    if (bitmap == null) {
                        ToastUtils.showCustomToast(StringHelper.getResourceString(R.string.photo_share_fail))
                        close()
                        return
                    }
                    val wxImageObject = WXImageObject(bitmap)
                    val wxMediaMessage = WXMediaMessage()
                    wxMediaMessage.mediaObject = wxImageObject

                    // The thumbnail is forced to 50x100 whatever the source aspect ratio. It is
                    // made before the full bitmap is recycled because createScaledBitmap reads
                    // from it.
                    val thumbBitmap = Bitmap.createScaledBitmap(bitmap, 50, 100, true)
                    bitmap.recycle()

                    // bitmapToBytes recycles the thumbnail once it has been compressed.
                    wxMediaMessage.thumbData = bitmapToBytes(thumbBitmap, true)
                    val req = SendMessageToWX.Req().apply {
                        transaction = buildTransactionId("img")
                        message = wxMediaMessage
                        scene = if (shareBean.platform == "Wechat") SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
                    }
                    wxApi?.sendReq(req)
                    presenter?.delayDismiss(300)
                } else {
                    // Web page and mini program shares need a downloaded thumbnail, so the
                    // presenter loads it and calls shareToWeChat later.
                    presenter?.share(shareBean)
                }
            }
            "QQ", "Q_ZONE" -> {
                initTencent()
                // Without a supported QQ client, the share is refused with a toast.
                if (Tencent.isSupportShareToQQ(safeContext)) {
                    val bundle = Bundle()
                    if (!shareBean.isPureImg) {
                        bundle.apply {
                            putInt("req_type", 1)
                            putString("title", shareBean.title)
                            putString("summary", shareBean.text)
                            putString("targetUrl", shareBean.siteUrl)

                            // The image is optional here, and an empty imageUrl leaves the key out
                            // of the bundle.
                            if (!TextUtils.isEmpty(shareBean.imageUrl))
                                putString("imageUrl", ImageUrlUtils.toJpg(shareBean.imageUrl))
                        }
                    } else {
                        bundle.putInt("req_type", 5)
                        val file = File(shareBean.imageUrl)
                        if (!file.exists()) {
                            ToastUtils.showCustomToast(StringHelper.getResourceString(R.string.photo_share_fail))
                            close()
                            return
                        }
                        // The limit on this route is 5242880 bytes, which is 5 MiB, half the
                        // WeChat limit.
                        if (file.length() > 5242880) {
                            ToastUtils.showCustomToast("文件太大,暂不支持分享")
                            close()
                            return
                        }
                        bundle.putString("imageLocalUrl", ImageUrlUtils.toJpg(shareBean.imageUrl))
                    }
                    // If the fragment has no activity, no request is sent and no dismissal is
                    // scheduled.
                    activity?.let {
                        if (shareBean.platform == "QQ")
                            tencent?.shareToQQ(it, bundle, uiListener)
                        else
                            tencent?.shareToQzone(it, bundle, uiListener)
                        presenter?.delayDismiss(300)
                    }

                } else {
                    ToastUtils.showToast("不支持的分享")
                    close()
                }
            }
            else -> {
                ToastUtils.showToast("没有找到分享方式")
                close()
            }
        }
    }

    override fun shareToWeChat(bitmap: Bitmap, shareBean: ShareBean) {
        // A non-empty wxMiniProgramPath selects a mini program card; otherwise a plain web page
        // link is sent.
        if (TextUtils.isEmpty(shareBean.wxMiniProgramPath)) {
            val wxWebpageObject = WXWebpageObject()
            wxWebpageObject.webpageUrl = shareBean.siteUrl

            val wxMediaMessage = WXMediaMessage(wxWebpageObject)
            wxMediaMessage.title = shareBean.title
            wxMediaMessage.description = shareBean.text
            // The bitmap from the presenter is recycled inside bitmapToBytes, so it must not be
            // used after this call.
            wxMediaMessage.thumbData = bitmapToBytes(bitmap, true)
            val req = SendMessageToWX.Req().apply {
                transaction = buildTransactionId("webpage")
                message = wxMediaMessage
                scene = if (shareBean.platform == "Wechat") SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
            }
            wxApi?.sendReq(req)
        } else {
            val wxMiniProgramObject = WXMiniProgramObject().apply {
                // The fallback web page URL is set from the site URL field.
                webpageUrl = shareBean.siteUrl
                // Debug HTTP mode shares to the preview build of the mini program; otherwise it
                // shares to the release build.
                miniprogramType = if (AppConstants.httpDebugMode) WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW else WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
                userName = if (TextUtils.isEmpty(shareBean.miniProgramId)) "YOUR_MINI_PROGRAM_ID" else shareBean.miniProgramId
                path = shareBean.wxMiniProgramPath
            }
            val wxMediaMessage = WXMediaMessage(wxMiniProgramObject).apply {
                title = shareBean.title
                description = shareBean.text
                thumbData = bitmapToBytes(bitmap, true)
            }
            val req = SendMessageToWX.Req().apply {
                transaction = buildTransactionId("miniProgram")
                message = wxMediaMessage
                // Mini program cards always go to the chat scene, even when the platform is
                // WeChat_TIMELINE.
                scene = SendMessageToWX.Req.WXSceneSession
            }
            wxApi?.sendReq(req)
        }
        presenter?.delayDismiss(300)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WXShareEvent) {
        // Any WXShareEvent closes the dialog, whatever its errCode.
        event.errCode
        close()
    }

    override fun setPresenter(presenter: ShareContract.Presenter?) {
        this.presenter = presenter
    }

    override fun getPresenter() = presenter

    override fun onError2(exception: ApiException2?) {
        ToastUtils.showToast(exception?.message)
        close()
    }

    private fun buildTransactionId(prefix: String?): String {
        // The prefix keeps transaction ids of different message types apart, for example "img"
        // followed by the current millisecond count. A null prefix gives the bare count.
        return if (prefix == null) System.currentTimeMillis().toString() else prefix + System.currentTimeMillis()
    }

    private fun bitmapToBytes(bitmap: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // The bitmap is compressed before any recycle, so the bytes are taken first. A failing
        // close is only logged, and the bytes are still returned.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, output)
        if (needRecycle) {
            bitmap.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    override fun close() {
        dismiss()
    }

    private fun initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(safeContext, "YOUR_WX_APP_ID", true)
        wxApi?.registerApp("YOUR_WX_APP_ID")
    }

    override fun onStart() {
        super.onStart()
        // The window wraps its content, and touching outside it cancels the share.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        setWindowStyle(dialog?.window, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (null != data) {
            // Only results carrying data are forwarded to the Tencent SDK, which reports through
            // uiListener. For request code 10100 with one of the listed result codes, the data is
            // also passed to handleResultData.
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener)
            if (requestCode == 10100) {
                if (resultCode == 10103
                        || resultCode == 10104
                        || resultCode == 11103) {
                    Tencent.handleResultData(data, uiListener)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Either client may be null if its platform was never chosen. The EventBus unregister
        // pairs with the register in loadData.
        tencent?.releaseResource()
        wxApi?.unregisterApp()
        EventBusUtils.unregister(this)
    }

    companion object {
        fun newInstance(shareBean: ShareBean): ShareDialog {
            val fragment = ShareDialog()
            val args = Bundle()
            args.putParcelable("shareBean", shareBean)
            fragment.arguments = args
            return fragment
        }
    }

}
