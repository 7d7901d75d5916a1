/*
 * Loads the data behind the wedding-ceremony result screen and hands each result to
 * WedResultContract.View2. Each load method starts one request from one of two repositories,
 * subscribes with a CallbackObserver that shares the disposables holder, and forwards the response
 * to a matching show method; dispose cancels them together. loadNestInfo also chains into
 * renderBackground, which fetches two images with Glide, paints them over a solid color into a
 * bitmap sized to the view's content height, blurs it and passes it to showBackground. Bless lines
 * are grouped for layout by BlessContainerMapper before they reach the view.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.wedresultinfo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.bumptech.glide.Glide
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.application.App
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.net.RxErrorHandler
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote.WeddingRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.remote2.WeddingRepositoryImpl
import com.zalranor.detective.model.source.response.WedNestInfoRes
import com.zalranor.detective.model.source.response.WedResultInfoRes
import com.zalranor.detective.model.source.response.WeddingBlessContainer
import com.zalranor.detective.model.source.response.WeddingBlessListRes
import com.zalranor.detective.model.source.response.WeddingInfoRes
import com.zalranor.detective.utils.BlurUtils
import com.zalranor.detective.utils.ColorUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function
import java.util.concurrent.ExecutionException

/**
 *
 * 婚礼仪式结果信息
 */
class WedResultInfoPresenter(val view: WedResultContract.View2) : WedResultContract.Presenter {
    /**
     * Collects the subscriptions of every load below so that dispose can dispose them together
     * when the view goes away.
     */
    private val disposables = DisposableHolder()
    /**
     * wedRepository serves the result info and the wedding info; nestRepository serves the top
     * bless entries and the nest record.
     */
    private val wedRepository = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())
    private val nestRepository = WeddingRepositoryImpl.getInstance(WeddingRemoteSource())

    init {
        // Registers itself with the view during construction, so the view holds this presenter as
        // soon as the presenter exists.
        view.setPresenter(this)
    }

    /**
     * Fetches the top bless entries and splits them into at most three display lines before
     * showing them. contentWidth and paint must be the width and text Paint the view draws with,
     * because the line breaks come from paint.measureText against that width.
     */
    override fun loadBlessLines(proposeId: String, roomId: String, contentWidth: Int, paint: Paint) {
        nestRepository.getWeddingBlessTop(proposeId, roomId)
                .map(BlessContainerMapper(contentWidth, paint))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<List<WeddingBlessContainer>>(disposables, view) {
                    override fun onNext(t: List<WeddingBlessContainer>) {
                        view.showBlessList(t)
                    }
                })
    }

    override fun loadResultInfo(roomId: String) {
        wedRepository.getWeddingResultInfo(roomId)
                .compose(RxErrorHandler.getTransformer())
                .subscribe(object : CallbackObserver<WedResultInfoRes>(disposables, view) {
                    override fun onNext(t: WedResultInfoRes) {
                        view.showResultInfo(t)
                    }

                })
    }

    /**
     * Shows the wedding info and then builds the background from the same response.
     */
    override fun loadNestInfo(roomId: String) {
        wedRepository.getWeddingInfo(roomId)
                .compose(RxErrorHandler.getTransformer())
                .subscribe(object : CallbackObserver<WeddingInfoRes>(disposables, view) {
                    override fun onNext(t: WeddingInfoRes) {
                        view.showWeddingInfo(t)

                        // Runs after showWeddingInfo, so the background is sized from the view's
                        // content height as it stands at that moment.
                        renderBackground(t)
                    }
                })
    }

    /**
     * Fetches the nest record for nestId and passes it to showNestInfo.
     */
    override fun loadBlessList(nestId: String) {
        nestRepository.getWeddingNest(nestId)
                .compose(RxErrorHandler.getTransformer())
                .subscribe(object : CallbackObserver<WedNestInfoRes>(disposables, view) {
                    override fun onNext(t: WedNestInfoRes) {
                        view.showNestInfo(t)
                    }
                })
    }

    override fun dispose() {
        disposables.dispose()
    }

    /**
     * Builds a blurred background for the content area. All sizes are read from the host activity
     * before subscribing: the top image spans the screen width at 238dp high, and the middle image
     * is 106dp by 180dp.
     */
    private fun renderBackground(info: WeddingInfoRes) {
        val contentHeight = view.getContentHeight()
        val screenWidth = DisplayUtils.getScreenWidth(view.getHostActivity()).toInt()
        val topHeight = DisplayUtils.dp2px(view.getHostActivity(), 238f)
        val middleWidth = DisplayUtils.dp2px(view.getHostActivity(), 106f)
        val middleHeight = DisplayUtils.dp2px(view.getHostActivity(), 180f)
        // Glide's get blocks until each image is ready, so the top and middle loads run one after
        // the other inside this emitter.
        Observable.create(ObservableOnSubscribe<ArrayList<Bitmap>> {
            try {
                val topBitmap = Glide
                        .with(view.getHostActivity())
                        .asBitmap()
                        .load(info.bg_info.top_image)
                        .submit(screenWidth, topHeight)
                        .get()
                val middleBitmap = Glide.with(view.getHostActivity())
                        .asBitmap()
                        .load(info.bg_info.mid_image)
                        .submit(middleWidth, middleHeight)
                        .get()
                // Skips emitting when the subscriber is already gone, for example after dispose.
                if (!it.isDisposed) {
                    it.onNext(arrayListOf(topBitmap, middleBitmap))
                    it.onComplete()
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: ExecutionException) {
                e.printStackTrace()
            }

        }).compose(RxErrorHandler.getTransformer())
                .subscribe(object : CallbackObserver<List<Bitmap>>(disposables, view) {
                    override fun onNext(t: List<Bitmap>) {
                        // The emitted list holds the top bitmap, then the middle one; the size
                        // check guards the t[0] and t[1] reads.
                        if (t.size == 2) {
                            // The canvas covers screenWidth by contentHeight. The top image fills
                            // 0 to topHeight, the area below is filled with the main color, and
                            // the middle image is centered under the top band; with screenWidth
                            // 1080 and middleWidth 318 it spans 381 to 699.
                            val bitmap: Bitmap = Bitmap.createBitmap(screenWidth, contentHeight, Bitmap.Config.ARGB_8888)
                            val canvas: Canvas = Canvas(bitmap)
                            Paint().let { paint ->
                                paint.color = Color.parseColor(ColorUtils.rotateAlphaChannel(info.bg_info.color_main ?: ""))
                                paint.isAntiAlias = true
                                canvas.drawBitmap(t[0], null, RectF(0f, 0f, screenWidth.toFloat(), topHeight.toFloat()), paint)
                                canvas.drawRect(0f, topHeight.toFloat(), screenWidth.toFloat(), contentHeight.toFloat(), paint)
                                canvas.drawBitmap(t[1], null, RectF((screenWidth - middleWidth) / 2f
                                        , topHeight.toFloat()
                                        , (screenWidth + middleWidth) / 2f
                                        , topHeight.toFloat() + middleHeight)
                                        , null)
                                // Blurs the whole composed bitmap with radius 20 at full content
                                // size before handing it to the view.
                                val blurredBitmap = BlurUtils.getInstance().blurBitmap(view.getHostActivity(), bitmap, 20f, screenWidth, contentHeight)
                                view.showBackground(blurredBitmap)
                            }

                        }
                    }
                })
    }

    private class BlessContainerMapper(private val availableWidth: Int, private val paint: Paint) : Function<WeddingBlessListRes, ArrayList<WeddingBlessContainer>> {
        override fun apply(res: WeddingBlessListRes): ArrayList<WeddingBlessContainer> {
            val lineSpacing = DisplayUtils.dp2px(App.getAppContext(), 1f)
            val textInterVal = lineSpacing * 6 + lineSpacing * 40
            var lineNo = -1
            val containers = arrayListOf<WeddingBlessContainer>()
            var remainWidth = availableWidth * 1F
            var complete = false
            res.items.forEach { it ->
                if (!complete) {
                    // The first container is created lazily, so an empty items list yields an
                    // empty result.
                    if (containers.isEmpty()) {
                        lineNo = 0
                        containers.add(WeddingBlessContainer(mutableListOf()))
                    }
                    val textWidth = paint.measureText(it.content)
                    remainWidth = remainWidth - textWidth - textInterVal
                    /* 这行装满就到下一行 */
                    if (remainWidth < lineSpacing * 75) {
                        containers.last().list.add(it)
                        // lineNo counts from 0, so complete is set when the third line fills and
                        // later items are dropped; otherwise a new container opens at once and
                        // stays empty if no items follow.
                        if (lineNo >= 2) {
                            complete = true
                        } else {
                            remainWidth = availableWidth * 1F
                            lineNo++
                            containers.add(WeddingBlessContainer(mutableListOf()))
                        }
                    } else {
                        containers.last().list.add(it)
                    }
                }
            }
            return containers
        }
    }
}
