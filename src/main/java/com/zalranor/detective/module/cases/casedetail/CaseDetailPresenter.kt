/*
 * Presenter for the case-detail screen that turns view requests into CaseRepository calls and
 * returns each result to a matching view callback. Every method subscribes with a BaseObserver
 * built on the view and puts the subscription handle into netHelper, so dispose cancels all
 * pending requests and the timer together. Draft previews take a longer path: the preview is
 * mapped into a CaseDetailResponse, and if it belongs to a series, a second request for the series
 * list fills in the series name before the detail is shown. Posting and replying clear the view's
 * pending draft on success and restore the typed text on failure. Sharing renders a view to a PNG
 * file and hands its path to the view inside the ShareBean.
 */
package com.zalranor.detective.module.cases.casedetail

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.application.App
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.CaseCommentBean
import com.zalranor.detective.model.source.bean.ShareBean
import com.zalranor.detective.model.source.remote.CaseRemoteSource
import com.zalranor.detective.model.source.remote2.CaseRepository
import com.zalranor.detective.model.source.response.CaseAuthorInfo
import com.zalranor.detective.model.source.response.CaseCommentResponse
import com.zalranor.detective.model.source.response.CaseDetailResponse
import com.zalranor.detective.model.source.response.CasePreviewInfoResponse
import com.zalranor.detective.model.source.response.CaseQuestionStartResponse
import com.zalranor.detective.model.source.response.CaseSeriesInfoResponse
import com.zalranor.detective.model.source.response.CaseSeriesItem
import com.zalranor.detective.model.source.response.CaseSeriesListResponse
import com.zalranor.detective.model.source.response.CaseStartResponse
import com.zalranor.detective.model.source.response.BaseResponse
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

class CaseDetailPresenter(val view: CaseDetailContract.CaseDetailView) : CaseDetailContract.CaseDetailPresenter {
    /**
     * Collects the handle of every subscription made here, including timers, so one dispose call
     * cancels them all.
     */
    private val netHelper = DisposableHolder()
    private val repository: CaseRepository = CaseRepository.getInstance(CaseRemoteSource())
    /**
     * Holds only the current timer subscription, so showTimerFor can stop it before starting
     * another.
     */
    private var disposable: Disposable? = null

    init {
        // Registers with the view at construction, so the view can call back as soon as this
        // presenter exists.
        view.setPresenter(this)
    }

    /**
     * Does not clear the disposable field; a later showTimerFor sees that handle as already
     * disposed and skips cancelling it.
     */
    override fun dispose() {
        netHelper.dispose()
    }


    /**
     * The response body is not read; on success the view is told to remove the same id that was
     * sent, and errors are left to BaseObserver.
     */
    override fun deleteComment(commentId: String) {
        repository.deleteCaseComment(commentId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    // Each observer in this class follows this pattern: it passes false to
                    // BaseObserver's onSubscribe, then registers the handle so dispose can cancel
                    // the request.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: BaseResponse) {
                        view.onCommentDeleted(commentId)
                    }
                })
    }

    /**
     * Same draft handling as postComment, but sent as a reply to an existing comment instead of to
     * the case.
     */
    override fun replyToComment(commentId: String, bean: CaseCommentBean) {
        repository.replyCaseComment(commentId, bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: BaseResponse) {
                        view.hideLoading()
                        view.setPendingDraft(null)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // BaseObserver handles the error first; then the unsent text is handed
                        // back so the user does not lose it.
                        view.setPendingDraft(bean.comment)
                    }
                })
    }


    /**
     * The emitter also sets targetSize on the same shareBean, so by the time onNext runs, both the
     * size and the image path are filled in.
     */
    override fun shareCase(targetView: View, shareBean: ShareBean) {
        Observable.create(ShareImageEmitter(targetView, shareBean))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<String>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: String) {
                        // The value is the absolute path of a local PNG file, not a remote
                        // address.
                        shareBean.imageUrl = t
                        view.showShare(shareBean)
                    }
                })
    }

    override fun loadCaseDetail(id: Int) {
        repository.getCaseDetail(id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<CaseDetailResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: CaseDetailResponse) {
                        view.showCaseDetail(t)
                    }
                })
    }

    override fun postComment(id: Int, bean: CaseCommentBean) {
        repository.commentCase(id, bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: BaseResponse) {
                        view.hideLoading()
                        view.setPendingDraft(null)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.setPendingDraft(bean.comment)
                    }
                })
    }

    /**
     * previewToken may be null and is passed to the repository unchanged; the mapper runs before
     * the compose step, inside the same chain.
     */
    override fun loadPreviewDetail(id: Int, previewToken: String?) {
        repository.getCaseDraftPreview(id, previewToken)
                .map(CaseDetailMapper())
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<CaseDetailResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: CaseDetailResponse) {
                        // A preview in a series needs the series name before it is shown
                        t.series?.let { loadSeriesName(it.id, t) } ?: view.showCaseDetail(t)
                    }
                })
    }


    /**
     * Fetches the whole series list rather than one series, and SeriesItemFinder picks the entry.
     * If the request fails, onNext never runs, so the preview is not shown.
     */
    private fun loadSeriesName(id: Int, detail: CaseDetailResponse) {
        repository.getCaseSeriesList()
                .map(SeriesItemFinder(id))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<CaseSeriesItem>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: CaseSeriesItem) {
                        // Fills in the name that CaseDetailMapper left empty. The detail is
                        // changed in place before it is shown.
                        detail.series?.name = t.name
                        view.showCaseDetail(detail)
                    }
                })
    }


    /**
     * Replaces the shown comments with this page; loadMoreComments appends instead.
     */
    override fun loadComments(caseId: Int, page: Int, pageSize: Int) {
        repository.getCaseComments(caseId, page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<CaseCommentResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: CaseCommentResponse) {
                        view.showComments(t)
                    }
                })
    }

    /**
     * Same request as loadComments, but the page is appended, as when paging on.
     */
    override fun loadMoreComments(caseId: Int, page: Int, pageSize: Int) {
        repository.getCaseComments(caseId, page, pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<CaseCommentResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: CaseCommentResponse) {
                        view.appendComments(t)
                    }
                })
    }

    /**
     * time is treated as a start timestamp in milliseconds, and each tick shows the time elapsed
     * since it. For example, time = now − 5000 shows about 6000 on the first tick.
     */
    override fun showTimerFor(time: Long) {
        // Stop any running timer before starting a new one
        if (disposable?.isDisposed == false) disposable?.dispose()
        // A zero or negative time only stops the old timer and starts none.
        if (time <= 0) return

        // Ticks every second after a one-second delay, and runs until it is cancelled here or by
        // dispose.
        Observable.interval(1, 1, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Long>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        // The handle is kept so the next call can cancel this timer. It is also
                        // added to netHelper, so dispose stops it along with every request.
                        disposable = d
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: Long) {
                        // The tick count t is ignored; elapsed time is read from the clock on each
                        // tick, so a late tick still shows the right value.
                        view.showTimer(System.currentTimeMillis() - time)
                    }
                })
    }

    override fun likeComment(commentId: String) {
        repository.likeCaseComment(commentId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: BaseResponse) {
                        view.onCommentLiked(commentId)
                    }
                })
    }

    override fun loadCaseStart(id: Int) {
        repository.startCase(id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<CaseStartResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: CaseStartResponse) {
                        view.showCaseStart(t)
                    }
                })
    }

    override fun startQuestion(id: Int) {
        repository.startCaseQuestion(id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<CaseQuestionStartResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: CaseQuestionStartResponse) {
                        view.showQuestionStart(t)
                    }
                })
    }


    /**
     * Series gets only the preview's series_id with empty strings, to be named later by
     * loadSeriesName; a null series_id leaves series null. no is built from the id, so id 42 gives
     * "No.42". tasks and questions are copied into new ArrayLists, while the other lists are
     * passed on as they are. Share info and all user progress fields start empty or zero, because
     * a draft has no play history.
     */
    private class CaseDetailMapper : Function<CasePreviewInfoResponse, CaseDetailResponse> {
        override fun apply(t: CasePreviewInfoResponse): CaseDetailResponse {
            return toCaseDetail(t)
        }

        // Builds a detail from a draft preview, with the current user as author
        private fun toCaseDetail(t: CasePreviewInfoResponse) = CaseDetailResponse(
                share_info = null,
                id = t.id,
                series = t.series_id?.let { CaseSeriesInfoResponse(it, "", "") },
                name = t.name,
                no = "No.${t.id}",
                image_url = "",
                description = t.description,
                show_truth_at = null,
                question_time = null,
                author = CaseAuthorInfo(UserPreferences.getInstance().avatarUrl,
                        UserPreferences.getInstance().userId,
                        UserPreferences.getInstance().nickname2),
                contents = t.contents,
                clues = t.clues,
                suspects = t.suspects,
                tasks = ArrayList(t.tasks),
                questions = ArrayList(t.questions),
                truth = t.truth,
                user_finish_question = 0,
                user_question_start_at = 0,
                user_start_at = 0,
                user_cost = 0
        )
    }

    // Renders the view to a PNG in the external cache and emits its path
    private class ShareImageEmitter(private val targetView: View, private val shareBean: ShareBean) : ObservableOnSubscribe<String> {
        /**
         * Anything thrown here goes through Observable.create to the observer's onError, so a
         * failed write reaches BaseObserver instead of onNext.
         */
        @Throws(IOException::class)
        override fun subscribe(emitter: ObservableEmitter<String>) {
            // UNSPECIFIED lets the view take its full wanted size, not the screen's, so long
            // content is captured whole; layout then places it at that size.
            targetView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val width = targetView.measuredWidth
            val height = targetView.measuredHeight
            targetView.layout(0, 0, width, height)
            val context = App.getApplicationContext()
            // Uses a "temp" folder inside the app's external cache, created on first use.
            val cacheFile = File(context.externalCacheDir, "temp")
            if (!cacheFile.exists()) cacheFile.mkdirs()
            // The name comes from the current time in milliseconds; an old file with the same name
            // is deleted first.
            val fileName = System.currentTimeMillis().toString() + ".png"
            val dstFile = File(cacheFile, fileName)
            if (dstFile.exists()) dstFile.delete()
            // Half the rendered width, so a view 1080 pixels wide gives 540.
            shareBean.targetSize = width / 2
            // RGB_565 has no alpha channel, so the canvas is filled black first to give
            // transparent areas of the view a fixed color.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.BLACK)
            targetView.draw(canvas)
            // use closes the stream even if compress throws. PNG is lossless, so the quality value
            // 50 has no effect.
            FileOutputStream(dstFile).use { output ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, output)
                output.flush()
            }
            // Emits exactly one path and then completes.
            emitter.onNext(dstFile.absolutePath)
            emitter.onComplete()
        }
    }

    // Picks the series with the given id, or a placeholder item when it is missing
    private class SeriesItemFinder(private val id: Int) : Function<CaseSeriesListResponse, CaseSeriesItem> {
        override fun apply(t: CaseSeriesListResponse): CaseSeriesItem {
            return findSeriesItem(t)
        }

        /**
         * find returns the first item with a matching id. If none matches, the placeholder keeps
         * the requested id and a fixed name, so loadSeriesName still shows the detail.
         */
        private fun findSeriesItem(t: CaseSeriesListResponse): CaseSeriesItem {
            val target: CaseSeriesItem? = t.items.find { it.id == id }
            return target ?: CaseSeriesItem(id, "", "未知", "")
        }
    }

}
