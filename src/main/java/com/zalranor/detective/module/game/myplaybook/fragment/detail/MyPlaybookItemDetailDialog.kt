/*
 * Shows a full-screen card for the playbook item held by detailView and lets the user share a
 * screenshot of it. loadData wires the clicks, the touch handling and the share-platform grid,
 * then binds the item's fields. The header colour is taken from the item's cached palletColor, or
 * from a Palette run on the loaded bitmap, which then stores the colour back on the item. Tapping
 * share sets shareVisible, asks the presenter once for a QR code and slides the share panel into
 * view. While sharing, touching the scroll content hides the panel and releasing brings it back;
 * choosing a platform saves the content once as a cached PNG, hands that path to ShareUtils and
 * dismisses.
 */
package com.zalranor.detective.module.game.myplaybook.fragment.detail

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ScrollView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.utils.ShareUtils
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils.withWidth
import com.zalranor.detective.utils.log.LogHelper
import com.zalranor.detective.utils.refresh.generateHPath
import com.zalranor.detective.utils.refresh.showToast
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.ppw.SharePPW

import kotlinx.android.synthetic.main.fragment_my_playbook_item_detail.*

import java.io.File
import java.io.FileOutputStream

class MyPlaybookItemDetailDialog : BaseKTDialogFragment(), PlaybookDetailContract.View2 {

    /**
     * True from the first down or move until up or cancel while sharing, so repeated ACTION_MOVE
     * events start the slide-down only once per gesture.
     */
    private var touching = false

    /**
     * Must be set before loadData runs; if it or its playbookItem is null, bindPlaybookData
     * dismisses the dialog.
     */
    var detailView: PlaybookDetailView? = null
    /**
     * Null until setPresenter is called; the safe call in updateShareState skips the QR request
     * while it is null.
     */
    private var presenter: PlaybookDetailContract.Presenter? = null
    private var playbookId = ""
    private var shareAnimator: ObjectAnimator? = null
    private var shareVisible = false

    /**
     * Empty until the first successful save; later platform taps reuse the same file instead of
     * capturing again.
     */
    private var screenshotPath = ""

    companion object {
        fun newInstance(): MyPlaybookItemDetailDialog = MyPlaybookItemDetailDialog()
    }

    /**
     * Half-transparent black, mixed 50/50 with the palette colour in createMaskDrawable.
     */
    private val maskColor = Color.parseColor("#80000000")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        setWindowStyle(dialog?.window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
    }


    override fun getLayoutId(): Int = R.layout.fragment_my_playbook_item_detail



    /**
     * Moves the panel down by its own height, with a duration scaled to the distance left (at most
     * 150 ms). Example: height 200 and translationY 50 give (200 - 50) * 150 / 200 = 112.5, so 112
     * ms.
     */
    private fun slideDownShareInfo() {
        // Cancelling leaves translationY where it stopped, and the new animator starts from that
        // value, so a reversed gesture continues smoothly instead of jumping.
        if (shareAnimator?.isRunning == true) {
            shareAnimator?.cancel()
        }
        if (llShareInfo.translationY < llShareInfo.height) {
            shareAnimator =
                ObjectAnimator.ofFloat(
                    llShareInfo, "translationY",
                    llShareInfo.translationY, llShareInfo.height.toFloat()
                ).apply {
                    val duration = (llShareInfo.height - llShareInfo.translationY) * 150 / llShareInfo.height
                    setDuration(duration.toLong())
                    interpolator = DecelerateInterpolator()
                    start()
                }
        }
    }

    /**
     * Always starts from the fully hidden position. The four keyframes make three equal intervals,
     * and the panel stays at the bottom for the first two before rising to 0. Duration is
     * translationY * 500 / height + 300, so a fully hidden panel takes 800 ms and a half-hidden
     * one 550 ms.
     */
    private fun slideUpShareInfo() {
        if (shareAnimator?.isRunning == true) {
            shareAnimator?.cancel()
        }
        // Runs only when the panel is not already at rest at 0.
        if (llShareInfo.translationY > 0) {
            shareAnimator =
                ObjectAnimator.ofFloat(
                    llShareInfo, "translationY",
                    llShareInfo.height.toFloat(),
                    llShareInfo.height.toFloat(),
                    llShareInfo.height.toFloat(),
                    0f
                ).apply {
                    val duration = (llShareInfo.translationY * 500 / llShareInfo.height).toLong() + 300
                    setDuration(duration)
                    interpolator = DecelerateInterpolator()
                    start()
                }
        }
    }

    override fun loadData() {
        // The QrCodePresenter created here is not kept by this class; the dialog uses only the
        // presenter that arrives through setPresenter.
        QrCodePresenter(this)
        // One listener shared by several views, dispatched by id; the no-double-click base class
        // filters out rapid repeat taps.
        val onClick = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.ivShare -> {
                        if (!shareVisible)
                            updateShareState(true)
                    }
                    R.id.rlParent -> {
                        dismiss()
                    }
                    R.id.svContent -> {
                        // touches on the content are handled by the touch listener
                    }
                    R.id.btnCancel -> {
                        if (shareVisible)
                            updateShareState(false)
                    }
                }
            }
        }
        ivShare.setOnClickListener(onClick)
        rlParent.setOnClickListener(onClick)
        svContent.setOnClickListener(onClick)
        // Returns false for every event, so the scroll view still scrolls and clicks. The panel
        // reacts only while shareVisible is true.
        svContent.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (shareVisible) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            touching = true
                            slideDownShareInfo()
                        }
                        MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                            touching = false
                            slideUpShareInfo()
                        }
                        // Covers a gesture whose down event did not set touching, so the panel
                        // still slides down once.
                        MotionEvent.ACTION_MOVE -> {
                            if (!touching) {
                                touching = true
                                slideDownShareInfo()
                            }
                        }
                    }
                }
                return false
            }
        })
        // A binding error is only logged, so the share grid below is still set up.
        try {
            bindPlaybookData()
        } catch (e: Exception) {
            LogHelper.logError(e.message)
        }
        // 1: WeChat, 6: WeChat timeline, 2: QQ
        val data = mutableListOf<SharePPW.SharePlatform>().apply {
            add(SharePPW.SharePlatform(platformId = 1))
            add(SharePPW.SharePlatform(platformId = 6))
            add(SharePPW.SharePlatform(platformId = 2))
        }
        // Four columns for three platforms, giving one row with an empty last cell.
        rvPlatforms.layoutManager = GridLayoutManager(context, 4)
        val adapter = SharePPW.ShareAdapter(data)
        adapter.onItemClickListener = object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The screenshot is taken on the first platform tap. If saving fails the path
                // stays empty, no share dialog opens, and the dialog is still dismissed below.
                if (TextUtils.isEmpty(screenshotPath)) {
                    saveScreenshot()
                }
                val item = adapter.getItem(position)
                if (item != null && !TextUtils.isEmpty(screenshotPath)) {
                    when (item.getPlatformId()) {
                        1 -> {
                            ShareUtils.showImageShareDialog(screenshotPath, "Wechat", activity as AppCompatActivity)
                        }
                        6 -> {
                            ShareUtils.showImageShareDialog(
                                screenshotPath,
                                "WeChat_TIMELINE",
                                activity as AppCompatActivity
                            )
                        }
                        2 -> {
                            ShareUtils.showImageShareDialog(screenshotPath, "QQ", activity as AppCompatActivity)
                        }
                    }
                }
                dismiss()
            }
        }
        adapter.bindToRecyclerView(rvPlatforms)
        btnCancel.setOnClickListener(onClick)
    }

    /**
     * Switches between the normal card and the share card: it swaps the bottom area for the QR
     * code and tip, then slides the panel in or out.
     */
    private fun updateShareState(share: Boolean) {
        shareVisible = share
        if (shareVisible) {
            vBottom.visibility = View.GONE
            // showQrCode sets this tag, so the QR code is requested only once. It encodes the web
            // URL "/store/bookdetail/" plus playbookId, at a size of 80 dp.
            if (ivCode.tag == null) {
                presenter?.generateQrCode(ApiUrls.getWebUrl("/store/bookdetail") + "/" + playbookId, DisplayUtils.dp2px(safeContext, 80f))
            }
            vCommentDivider.visibility = View.VISIBLE
            ivCode.visibility = View.VISIBLE
            llShareInfo.translationY = 0f
            tvCodeTips.visibility = View.VISIBLE
            llShareInfo.visibility = View.VISIBLE
            slideUpShareInfo()
        } else {
            vBottom.visibility = View.VISIBLE
            vCommentDivider.visibility = View.GONE
            ivCode.visibility = View.GONE
            tvCodeTips.visibility = View.GONE
            slideDownShareInfo()
        }
    }

    /**
     * Fills every view from detailView's playbookItem, or dismisses the dialog when there is no
     * item to show.
     */
    private fun bindPlaybookData() {
        val playbookItem = detailView?.playbookItem
        if (playbookItem != null) {
            playbookItem.run {
                this@MyPlaybookItemDetailDialog.playbookId = id
                ivPlaybook.setOnClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View?) {
                        if (!shareVisible) {
                            detailView?.startPlaybookDetail()
                            dismiss()
                        }
                    }
                })
                ImageLoader.loadCircleUrl(ivAvatar, avatar)
                // A non-zero palletColor was stored by an earlier Palette run, so the image loads
                // without extracting the colour again.
                if (palletColor != 0) {
                    ImageLoader.loadUrl(ivPlaybook, image.generateHPath(DisplayUtils.dp2px(App.getAppContext(), 325f)))
                    vForeground.background = createMaskDrawable(palletColor)
                    // mutate() gives this view its own copy of the drawable state, so the tint
                    // does not reach other views that share the same background resource.
                    rlBottom.background.mutate().run {
                        setTint(palletColor)
                        rlBottom.background = this
                    }
                } else {
                    // Loads the bitmap and extracts a colour from it; returning false from both
                    // callbacks lets Glide still put the image into ivPlaybook.
                    Glide.with(safeContext).asBitmap()
                        .load(withWidth(image, DisplayUtils.dp2px(App.getAppContext(), 325f)))
                        .addListener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(e: GlideException?, model: Any, target: com.bumptech.glide.request.target.Target<Bitmap>, isFirstResource: Boolean): Boolean = false

                            override fun onResourceReady(resource: Bitmap?, model: Any, target: com.bumptech.glide.request.target.Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                resource?.apply {
                                    // Synthetic view lookups return null after the view is gone.
                                    // Palette works asynchronously, so the check is repeated
                                    // inside its callback.
                                    if (ivPlaybook != null) {
                                        Palette.from(this).generate(object : Palette.PaletteAsyncListener {
                                            override fun onGenerated(palette: Palette?) {
                                                if (ivPlaybook != null) {
                                                    // Falls back to light grey when the palette has no
                                                    // muted swatch.
                                                    val color = palette!!.getMutedColor(Color.LTGRAY)
                                                    // Caching the colour on the item makes the next bind
                                                    // take the palletColor branch.
                                                    playbookItem.palletColor = color
                                                    vForeground.background = createMaskDrawable(color)
                                                    rlBottom.background.mutate().run {
                                                        setTint(color)
                                                        rlBottom.background = this
                                                    }
                                                }
                                            }
                                        })
                                    }
                                }
                                return false
                            }

                        }).into(ivPlaybook)
                }

                tvPlaybookName.text = name
                tvName.text = nickName
                tvPlaybookTag.text = String
                    .format(
                        StringHelper.getResourceString(R.string.playbook_tag_list_hor2),
                        num_players,
                        type_style,
                        type_time,
                        level
                    )
                // Without a role name, both the character line and the play-info line are hidden.
                if (TextUtils.isEmpty(mine_status?.role_name)) {
                    tvUserCharacter.visibility = View.GONE
                    tvUserPlaybookInfo.visibility = View.GONE
                } else {
                    tvUserCharacter.text = String.format(StringHelper.getResourceString(R.string.myplaybook_character_dynamic), mine_status?.role_name ?: "")
                    tvUserPlaybookInfo.text = mine_status?.getShowTime()
                }
                // Runs in both branches; when a role exists, the suffix follows the show time.
                tvUserPlaybookInfo.append(StringHelper.getResourceString(R.string.have_played))
                llMark.visibility = View.VISIBLE
                tvPlaybookMark.text = mark
                try {
                    // The mark text is halved for the star bar, so "8.6" gives 4.3 stars. Text
                    // that is not a number throws here, and the bar is left unset.
                    val markStar = mark.toFloat()
                    sbPlaybookMark.setStarMark(markStar / 2f)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Fewer than 50 ratings shows a placeholder; 50 or more shows the count followed
                // by a suffix.
                if (mark_cnt < 50) {
                    tvMarkCnt.text = StringHelper.getResourceString(R.string.not_enough_player)
                } else {
                    tvMarkCnt.text = "$mark_cnt" + StringHelper.getResourceString(R.string.people_score)
                }
                // Inside this block, mark and comment refer to the user's own status. A mark of
                // zero or below hides the user's star bar.
                mine_status?.run {
                    tvComment.visibility = View.GONE
                    if (mark <= 0) {
                        sbUserMark.visibility = View.GONE
                    } else {
                        sbUserMark.visibility = View.VISIBLE
                        sbUserMark.setStarMark(mark / 2f)
                    }
                    if (TextUtils.isEmpty(comment)) {
                        tvComment.visibility = View.GONE
                    } else {
                        tvComment.visibility = View.VISIBLE
                        tvComment.text = comment
                    }
                }
            }
        } else {
            dismiss()
        }
    }

    /**
     * This dialog supplies no VoidCallback presenter to the base class.
     */
    override fun getPresenter(): VoidCallback? = null

    private fun saveScreenshot() {
        val bitmap = captureScrollView(svContent)
        if (bitmap != null) {
            try {
                // A single fixed cache file is overwritten each time. The path is set only after
                // writing, so if compress or close throws, screenshotPath stays empty.
                val saveFile = File(safeContext.cacheDir, "screenshot.png")
                // The old file is removed first so no stale image is left if the new write fails.
                if (saveFile.exists()) {
                    saveFile.delete()
                }
                val fos = FileOutputStream(saveFile)
                // use closes the stream even when compress throws; the exception then reaches the
                // catch below.
                fos.use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    fos.flush()
                }
                screenshotPath = saveFile.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showToast("截屏操作失败")
            }
        } else {
            ToastUtils.showToast("截屏失败")
        }
    }

    /**
     * Adds up the children's heights so content below the visible area is included in the bitmap.
     * RGB_565 drops alpha and uses 2 bytes per pixel; for example, 1080 × 3000 is about 6.5 MB. A
     * zero width or height makes createBitmap throw IllegalArgumentException.
     */
    fun captureScrollView(scrollView: ScrollView): Bitmap {
        var h = 0
        (0 until scrollView.childCount).forEach {
            h += scrollView.getChildAt(it).height
        }
        val bm = Bitmap.createBitmap(scrollView.width, h, Bitmap.Config.RGB_565)!!
        val canvas = Canvas(bm)
        scrollView.draw(canvas)
        return bm
    }

    /**
     * The tag marks the QR code as generated, which stops updateShareState from asking again.
     */
    override fun showQrCode(bitmap: Bitmap) {
        ivCode.tag = true
        ivCode.setImageBitmap(bitmap)
    }

    override fun setPresenter(presenter: PlaybookDetailContract.Presenter?) {
        this.presenter = presenter
    }

    /**
     * Shows the error message as a toast; a null error or message shows nothing.
     */
    override fun onError2(error: ErrorHandler.ApiException2?) {
        error?.message?.run {
            showToast()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A vertical gradient from fully transparent at the top to the blended colour at the bottom.
     */
    private fun createMaskDrawable(color: Int): Drawable {
        return (GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0x00000000, blendColor(color, maskColor, 0.5f)))).apply {
            this.shape = GradientDrawable.RECTANGLE
            cornerRadius = 0f
            mutate()
        }
    }

    /**
     * Mixes each ARGB channel linearly, and toInt cuts off any fraction. Alpha uses ushr so a
     * negative int does not sign-extend. Example: from 0xFF808080, to 0x80000000, ratio 0.5 gives
     * alpha 255 * 0.5 + 128 * 0.5 = 191.5, so 191, and red 64, so the result is 0xBF404040.
     */
    fun blendColor(from: Int, to: Int, ratio: Float): Int {
        val inverseRatio = 1f - ratio
        val a = (from ushr 24) * inverseRatio + (to ushr 24) * ratio
        val r = (from shr 16 and 0xff) * inverseRatio + (to shr 16 and 0xff) * ratio
        val g = (from shr 8 and 0xff) * inverseRatio + (to shr 8 and 0xff) * ratio
        val b = (from and 0xff) * inverseRatio + (to and 0xff) * ratio
        return b.toInt() or (a.toInt() shl 24) or (r.toInt() shl 16) or (g.toInt() shl 8)
    }
}
