/*
 * Backs the publish-dynamic screen: it loads initial data, fetches live room, playbook, club and
 * publish-status details, compresses and uploads images or a video, and finds the user's location,
 * handing every result to the view. Each network call follows the same path: a repository
 * observable is passed through RxSchedulers.ioToMainThread, then subscribed with an observer whose
 * disposable ends up in the shared DisposableHolder. An upload first fetches a token and then
 * sends the files through QiniuZone2Uploader, turning the returned URLs into media entries for the
 * view. Location results are cached in cityLocation so that later requestLocation calls can replay
 * them. dispose() stops the location helper and cancels every held subscription.
 */
package com.zalranor.detective.module.plaza.publishdynamic

import android.content.Context
import android.graphics.BitmapFactory
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zalranor.detective.application.App
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.UploadTokenBean
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource
import com.zalranor.detective.model.source.remote.PlazaRemoteSource
import com.zalranor.detective.model.source.remote.PublishRemoteSource
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.ClubRemoteSource
import com.zalranor.detective.model.source.remote2.DynamicRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.remote2.PlaybookRepository
import com.zalranor.detective.model.source.remote2.UploadRepository
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.remote2.PublishDataSource
import com.zalranor.detective.model.source.response.ClubDetailResponse
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.model.source.response.LocCityRes
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.PubStatusResponse
import com.zalranor.detective.model.source.response.UploadTokenResponse
import com.zalranor.detective.utils.QiniuZone2Uploader
import com.zalranor.detective.utils.location.LocationHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import top.zibin.luban.Luban
import java.io.File
import java.util.ArrayList
import java.util.HashMap

/**
 * Takes the screen's View2 and passes itself to view.onSuccess2 in init, so the view receives this
 * presenter as soon as it is constructed.
 */
class PublishDynamicPresenter(val view: PublishDynamicContract.View2) : PublishDynamicContract.Presenter {

    /**
     * Shared by every request: CallbackObserver subscriptions receive it through their
     * constructor, while BaseObserver ones add their disposable in onSubscribe, so one dispose()
     * call cancels them all.
     */
    private val disposables = DisposableHolder()

    private val plazaRepository = DynamicRemoteSource.obtain(PlazaRemoteSource())
    private val uploadTokenRepository = UploadRepository.getInstance(UploadTokenRemoteSource())
    private val locationRepository = UserDataSource.getInstance(UserRemoteDataSource())

    /**
     * These repositories are lazy, so each is created only the first time its method runs and
     * screens that never ask for that detail never build it.
     */
    private val liveRepository by lazy { LiveRoomDataSource.getInstance(LiveRoomRemoteSource()) }
    private val playBookRepository by lazy { PlaybookRepository.getInstance(PlaybookRemoteSource()) }
    private val pubRepository by lazy { PublishDataSource.getInstance(PublishRemoteSource()) }
    private val clubRepository by lazy { ClubRemoteSource.getInstance(ClubRemoteDataSource()) }

    init {
        view.onSuccess2(this)
    }

    /**
     * Stays null until the first requestLocation call, and that null check is how requestLocation
     * tells a first call from a repeat.
     */
    private var locationHelper: LocationHelper? = null
    /**
     * Filled only when locateCity succeeds; until then requestLocation has no city to replay.
     */
    private var cityLocation: LocCityRes? = null


    override fun loadNewsInit() {
        plazaRepository.getNewsInit()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<DynamicTopicResponse.NewsInitResponse>(disposables, view) {
                    override fun onNext(t: DynamicTopicResponse.NewsInitResponse) {
                        view.showNewsInit(t)
                    }

                })
    }

    override fun publishDynamic(publishDynamicRequest: DynamicTopicResponse.PublishDynamicRequest) {
        plazaRepository.publishNews(publishDynamicRequest)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<DynamicTopicResponse.DynamicResponse>(disposables, view) {
                    override fun onNext(t: DynamicTopicResponse.DynamicResponse) {
                        view.showDynamicResult(t)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }

    override fun getLiveRoomDetail(roomId: String) {
        liveRepository.getRoomDetail(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<LiveRoomDetailResponse>(view) {
                    override fun onNext(response: LiveRoomDetailResponse) {
                        view.showLiveRoom(response)
                    }

                    // Unlike getPubStatus, which calls the one-argument form, this passes false to
                    // BaseObserver's onSubscribe, then keeps the disposable so dispose() can
                    // cancel the request.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }
                })
    }

    override fun getPlaybookDetail(playbookId: String) {
        playBookRepository.getPlaybookDetail(playbookId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<PlayBookDetailResponse>(view) {
                    override fun onNext(response: PlayBookDetailResponse) {
                        view.showPlayBook(response)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }
                })
    }

    override fun getPubStatus() {
        pubRepository.getPubStatus()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<PubStatusResponse>(view) {
                    override fun onNext(response: PubStatusResponse) {
                        view.showPubStatus(response)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposables.addDisposable(d)
                    }
                })
    }

    override fun getClubDetail() {
        // An empty map is sent, so the request carries no extra parameters.
        clubRepository.getClubDetail(HashMap<String, String>())
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<ClubDetailResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(response: ClubDetailResponse) {
                        view.showClubDetail(response)
                    }


                    // super is not called here, so a failure reaches the view only as
                    // showClubDetail(null), and the view must accept null as "no club".
                    override fun onError(e: Throwable) {
                        view.showClubDetail(null)
                    }
                })
    }

    override fun compressImages(fileList: ArrayList<String>) {
        // The disposable from subscribe is added to the holder directly, because plain Consumers
        // have no onSubscribe hook.
        disposables.addDisposable(Observable.just(fileList)
                .map(Function<ArrayList<String>, List<File>> {
                    // Luban's get() compresses the whole path list synchronously inside map and
                    // returns the resulting files.
                    Luban.with(App.getAppContext()).load(it).get()
                })
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(Consumer<List<File>> {
                    // The compressed list is cast to ArrayList to match what showCompressedImages
                    // takes.
                    view.showCompressedImages(it as ArrayList<File>)
                }, Consumer<Throwable> {
                    // A compression error only hides loading, and no images are delivered.
                    view.hideLoading()
                }))
    }


    override fun uploadImages(fileList: ArrayList<File>, isOriginal: Boolean) {
        // Keyed by each file's original position because upload callbacks can finish in any order.
        // For example, with three files finishing as 2, 0, 1, the map reaches size 3 only on the
        // last callback and is then read back as 0, 1, 2.
        val pathList = HashMap<Int, DynamicTopicResponse.PublishDynamicRequestMedia>(fileList.size)
        val uploadRequest = UploadTokenBean()
        // A single image token is requested, and every file in the batch is uploaded with it.
        uploadRequest.type = "image"
        uploadTokenRepository.getUploadToken(uploadRequest)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UploadTokenResponse>(view) {
                    override fun onNext(uploadTokenResponse: UploadTokenResponse) {
                        // the position travels with each upload so the results can be put back in order
                        for (i in fileList.indices) {
                            QiniuZone2Uploader.uploadWithIndex(fileList[i], uploadTokenResponse.token, object : QiniuZone2Uploader.Callback2 {
                                override fun onSuccessWithIndex(url: String?, index: String) {
                                    // The index string is the i.toString() tag given to
                                    // uploadWithIndex, so it parses back to a valid position in
                                    // fileList.
                                    val position = index.toInt()
                                    val options = BitmapFactory.Options()
                                    // With inJustDecodeBounds, decodeFile reads only the image
                                    // size and allocates no pixels; if decoding fails, outWidth
                                    // and outHeight are left at -1.
                                    options.inJustDecodeBounds = true
                                    val file = fileList[position]
                                    BitmapFactory.decodeFile(file.absolutePath, options)
                                    val width = options.outWidth
                                    val height = options.outHeight


                                    // The !! assertion means a success callback with a null url
                                    // throws here.
                                    pathList[position] = DynamicTopicResponse.PublishDynamicRequestMedia(width, height, 1, url!!, 0)
                                    // The size grows only when a new position is filled, and a
                                    // repeated index overwrites its entry, so the list is built
                                    // once every file has succeeded.
                                    if (pathList.size == fileList.size) {
                                        // The entries are rebuilt by position from 0 up to the
                                        // size, so the list follows fileList order rather than
                                        // completion order.
                                        val data = (0 until pathList.size).mapTo(ArrayList()) {
                                            pathList[it]!!
                                        }
                                        view.showMedia(data, isOriginal)
                                    }

                                }

                                // A failed position never enters the map, so the size check above
                                // can no longer pass and showMedia is not called for this batch.
                                override fun onFailure(index: String?) {
                                    view.hideLoading()
                                }
                            }, i.toString())
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                })
    }

    /**
     * A video is a single file, so no index is needed; its token comes from the separate
     * getVideoUploadToken call.
     */
    override fun uploadVideo(photo: Photo, isOriginal: Boolean) {
        val uploadRequest = UploadTokenBean()
        uploadRequest.type = "video"
        uploadTokenRepository.getVideoUploadToken(uploadRequest)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UploadTokenResponse>(view) {
                    override fun onNext(uploadTokenResponse: UploadTokenResponse) {
                        QiniuZone2Uploader.upload(File(photo.path), uploadTokenResponse.token, object : QiniuZone2Uploader.Callback2 {
                            override fun onSuccess(url: String) {
                                // The uploaded URL goes back together with the original Photo and
                                // the isOriginal flag.
                                view.showPhoto(url, photo, isOriginal)
                            }

                            override fun onFailure(errorMsg: String?) {
                                view.onVideoUploadFailed()
                            }
                        })
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }
                })
    }


    /**
     * The first call builds the LocationHelper with its callback. Later calls build nothing and
     * only replay the cached city, if one exists.
     */
    override fun requestLocation() {
        if (locationHelper == null) {
            val context: Context = App.getAppContext()
            val locationCallback = object : LocationHelper.LocationCallback {
                // Only raw coordinates are reported here; turning them into a city is done
                // separately by locateCity.
                override fun onLocated(latitude: Double, longitude: Double) {
                    if (disposables.isActive()) return

                    view.showLocation(latitude, longitude)
                }

                override fun onError(errorDes: String) {
                    // Location errors are only shown as a toast, and the view is not told.
                    ToastUtils.showToast(errorDes)
                }
            }

            locationHelper = LocationHelper(context, locationCallback)
        } else {
            cityLocation?.let { view.showCity(it) }
        }
    }

    override fun locateCity(latitude: Double, longitude: Double) {
        // The coordinates are labelled bd09ll, so callers must supply them in that coordinate
        // system.
        locationRepository.getCityLbs(latitude, longitude, "bd09ll")
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<LocCityRes>(disposables, view) {
                    override fun onNext(t: LocCityRes) {
                        // Cached before it is shown, so later requestLocation calls can show the
                        // city without another lookup.
                        cityLocation = t
                        view.showCity(t)
                    }
                })
    }

    override fun dispose() {
        // The safe call makes dispose() work even when location was never requested.
        locationHelper?.stopLocating()
        disposables.dispose()
    }

}
