/*
 * Connects the wedding nest and blessing screens to the network. Each public method starts one
 * repository request, passes it through RxSchedulers.ioToMainThread, and hands the result to one
 * matching view callback. Every observer gets netHelper, either in its constructor or in
 * onSubscribe, so dispose() is the one place that ends them. The background change runs three
 * steps in order: it fetches an upload token, uploads the file synchronously and then posts the
 * returned url. Blessing lists are cut into at most three width-limited containers by
 * BlessPageSplitter before they reach the view.
 */
package com.zalranor.detective.module.info.usernest

import android.graphics.Paint
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.application.App
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.UpdateNestBgBean
import com.zalranor.detective.model.source.bean.UploadTokenBean
import com.zalranor.detective.model.source.bean.WedBlessInfoBean
import com.zalranor.detective.model.source.bean.WedTaskBean
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource
import com.zalranor.detective.model.source.remote.WeddingRemoteSource
import com.zalranor.detective.model.source.remote2.UploadRepository
import com.zalranor.detective.model.source.remote2.WeddingRepositoryImpl
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.NestTaskRes
import com.zalranor.detective.model.source.response.UploadTokenResponse
import com.zalranor.detective.model.source.response.UserTitleEnableRes
import com.zalranor.detective.model.source.response.WedBlessInfoRes
import com.zalranor.detective.model.source.response.WedNestEmptyRes
import com.zalranor.detective.model.source.response.WedNestInfoRes
import com.zalranor.detective.model.source.response.WedNestRingRes
import com.zalranor.detective.model.source.response.WeddingBlessContainer
import com.zalranor.detective.model.source.response.WeddingBlessItem
import com.zalranor.detective.model.source.response.WeddingBlessListRes
import com.zalranor.detective.utils.QiniuZone2Uploader
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.io.File

class NestBlessPresenter(val view: WeddingNestContract.View2) : WeddingNestContract.Presenter {

    /**
     * Shared by every request below. It is passed to each CallbackObserver, filled by hand in
     * uploadNestBackground and disposed in dispose().
     */
    private val netHelper = DisposableHolder()
    private val repository: WeddingRepositoryImpl = WeddingRepositoryImpl.setInstance(WeddingRemoteSource())
    /**
     * Built only on the first background upload, since no other method uses it.
     */
    private val uploadRepository: UploadRepository by lazy {
        UploadRepository.getInstance(UploadTokenRemoteSource())
    }

    init {
        // Hands this presenter to the view as soon as it is constructed, so the view can call it
        // right away.
        view.onSuccess2(this)
    }

    override fun loadBlessInfo() {
        // The view is cast to ResultCallback2 for the shared observer, so any view passed in must
        // implement both interfaces, or this cast throws when the request starts.
        repository.getWeddingBlessInfo().compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<WedBlessInfoRes>(netHelper, view as ResultCallback2<*>) {
            override fun onNext(res: WedBlessInfoRes) {
                view.showBlessInfoRes(res)
            }
        })
    }

    override fun sendBless(bean: WedBlessInfoBean) {
        repository.postWeddingBlessing(bean).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(netHelper, view as ResultCallback2<*>) {
            override fun onNext(response: BaseResponse) {
                view.onBlessSent()
            }
        })
    }

    override fun loadBlessRows(proposeId: String, pageWidth: Int, paint: Paint) {
        // Only page 1 with 20 items is fetched. The splitter turns the response into containers
        // before the result is passed on to the view.
        repository.getWeddingBlessList(proposeId, 1, 20)
                .map(BlessPageSplitter(pageWidth, paint))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<List<WeddingBlessContainer>>(netHelper, view as ResultCallback2<*>) {
                    override fun onNext(list: List<WeddingBlessContainer>) {
                        view.showBlessContainers(list)
                    }
                })
    }

    override fun loadUserTitleEnable(proposeId: String) {
        repository.getUserTitlesEnabled(proposeId).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<UserTitleEnableRes>(netHelper, view as ResultCallback2<*>) {
            override fun onNext(res: UserTitleEnableRes) {
                view.showUserTitleEnable(res)
            }
        })
    }

    override fun uploadNestBackground(proposeId: String, path: String) {
        // Token, upload and background update run strictly in sequence. A failure at any step
        // skips the later ones and goes to the observer's error handling.
        uploadRepository.getUploadToken(UploadTokenBean())
                .flatMap { uploadFile(it, path) }
                .flatMap { repository.updateNestBackground(UpdateNestBgBean(proposeId, it)) }
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view as ResultCallback2<*>) {
                    // BaseObserver is not given netHelper, so the disposable is added here to let
                    // dispose() cancel this chain as well.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        netHelper.addDisposable(d)
                    }
                    override fun onNext(response: BaseResponse) {
                        view.onNestBgUpdated()
                    }
                })
    }

    /**
     * Blocks on uploadSync, so it relies on the caller subscribing off the main thread. The
     * ioToMainThread in uploadNestBackground does this.
     */
    private fun uploadFile(uploadBean: UploadTokenResponse, bgPath: String): Observable<String> {
        // Emits a single url string and completes, or fails with the uploader's error text as the
        // exception message.
        return Observable.create(ObservableOnSubscribe<String> { emitter ->
            val file = File(bgPath)
            val qiniuResponse = QiniuZone2Uploader.uploadSync(file, uploadBean.token)
            if (qiniuResponse.isOK) {
                // Events are emitted only while the emitter is not disposed. Otherwise the
                // emitter gets no event in either branch.
                if (!emitter.isDisposed) {
                    emitter.onNext(qiniuResponse.response.getString("url"))
                    emitter.onComplete()
                }
            } else {
                if (!emitter.isDisposed) {
                    emitter.onError(NullPointerException(qiniuResponse.error))
                }
            }
        })
    }

    /**
     * Maps a bless list response to display containers, using the page width and the paint that
     * will draw the text.
     */
    private class BlessPageSplitter(private val pageWidth: Int, private val paint: Paint) : Function<WeddingBlessListRes, List<WeddingBlessContainer>> {
        override fun apply(t: WeddingBlessListRes): List<WeddingBlessContainer> {
            return splitIntoPages(t)
        }

        // Fills containers by measured text width, stopping after the third full one.
        private fun splitIntoPages(it: WeddingBlessListRes): ArrayList<WeddingBlessContainer> {
            // All spacing is in multiples of 1dp in pixels. Each item also costs a 46dp gap, and a
            // container closes once less than 75dp of width is left.
            val columnMargin = DisplayUtils.dp2px(App.getAppContext(), 1f).toInt()
            val closeDistance = columnMargin * 40 + columnMargin * 6

            val list = ArrayList<WeddingBlessContainer>()
            var lastWidth = 1.0f * pageWidth
            var stop = false
            // Starts at -1 so that the first container counts as page 0. Pages 0, 1 and 2 allow at
            // most three containers.
            var pageCount = -1


            for (blessText in it.items) {
                if (stop) {
                    break
                }
                // True only for the first item, so an empty items list returns an empty list.
                // Later containers are opened when the previous one closes.
                if (list.isEmpty()) {
                    list.add(WeddingBlessContainer(ArrayList<WeddingBlessItem>()))
                    pageCount += 1
                }
                val fontWidth = paint.measureText(blessText.content)
                // Example with pageWidth 1080 and 1dp = 3px: the gap is 138 and the limit is 225.
                // Two items 300px wide leave 642 and then 204, so the second item closes the
                // container.
                lastWidth = lastWidth - fontWidth - closeDistance
                if (lastWidth < columnMargin * 75) {
                    // The item that crosses the limit still goes into the current container before
                    // that container closes.
                    list[list.size - 1].list.add(blessText)

                    if (pageCount >= 2) {
                        // The third container is full, so all remaining items are dropped.
                        stop = true
                    } else {
                        lastWidth = 1.0f * pageWidth
                        pageCount += 1
                        // If no more items follow, this new container stays empty and is still
                        // returned.
                        list.add(WeddingBlessContainer(ArrayList<WeddingBlessItem>()))
                    }
                } else {
                    list[list.size - 1].list.add(blessText)
                }
            }

            return list
        }
    }

    override fun loadNestInfo(proposeId: String) {
        repository.getWeddingNest(proposeId).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<WedNestInfoRes>(netHelper, view as ResultCallback2<*>) {
            override fun onNext(res: WedNestInfoRes) {
                view.showNestInfo(res)
            }
        })
    }

    override fun loadNestEmpty() {
        repository.getNestEmpty().compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<WedNestEmptyRes>(netHelper, view as ResultCallback2<*>) {
            override fun onNext(res: WedNestEmptyRes) {
                view.showNestEmpty(res)
            }
        })
    }

    override fun loadNestRings(proposeId: String) {
        repository.getNestRings(proposeId).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<WedNestRingRes>(netHelper, view as ResultCallback2<*>) {
            override fun onNext(res: WedNestRingRes) {
                view.showNestRings(res)
            }
        })
    }

    override fun loadNestTasks(proposeId: String) {
        repository.getNestTasks(proposeId).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<NestTaskRes>(netHelper, view as ResultCallback2<*>) {
            override fun onNext(res: NestTaskRes) {
                view.showNestTask(res)
            }
        })
    }

    override fun updateNestTask(taskBean: WedTaskBean) {
        repository.updateNestTask(taskBean).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(netHelper, view as ResultCallback2<*>) {
            override fun onNext(response: BaseResponse) {
                view.onNestTaskUpdated()
            }
        })
    }

    /**
     * Delegates to netHelper, the one place where the tracked requests are ended.
     */
    override fun dispose() {
        netHelper.dispose()
    }

}
