package com.zalranor.detective.module.game.product.prop.preview.previews.liveenter

import com.velvivik.base.utils.FileUtils
import com.velvivik.base.utils.Md5Utils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.R
import com.zalranor.detective.model.callback.PageStateCallback
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.net.download.aria.SingleDownloadModule
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.response.LiveUserResponse
import java.io.File

class LiveEnterPresenter(val view: LiveEnterContract.View2) : LiveEnterContract.Presenter {

    private val disposables = DisposableHolder()

    /**
     * The view gets its presenter here, so constructing the presenter is all the wiring needed.
     */
    init {
        view.setPresenter(this)
    }

    private val downloader = SingleDownloadModule()
    private val dataSource = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())

    override fun startAnim(enterAnim: String) {

        // The user info is fetched first because the animation text and icon come from the user's
        // profile.
        dataSource.getUserInfo()
                .compose(RxSchedulers.ioToMainThread())
                .subscribeWith(object : CallbackObserver<LiveUserResponse>(disposables, view) {

                    override fun onSuccess(t: LiveUserResponse) {
                        downloadAndPlay(t, enterAnim)
                    }
                })
    }

    private fun downloadAndPlay(user: LiveUserResponse, name: String) {

        val liveEnterDir = FileUtils.getLiveEnterCacheDir()

        // the animation is cached under the md5 of its url
        val animFile = File(liveEnterDir, Md5Utils.md5(name))

        // A file that is already cached plays at once with no download; a partial file at this
        // path would also count as cached.
        if (animFile.exists()) {
            view.onAnimReady(user, animFile)
        } else {
            // The download is written straight to the cache path, so the next call finds it there.
            downloader.start(name, animFile.absolutePath, object : PageStateCallback {
                override fun onRefresh() {
                }

                override fun onLoadStart() {
                }

                override fun onLoadSuccess() {
                }

                // The animation is played on completion, not on onLoadSuccess.
                override fun onLoadComplete() {
                    view.onAnimReady(user, animFile)
                }

                override fun onLoadFail() {
                    // -1 is the error code used for a failed download.
                    view.onError2(ErrorHandler.ApiException2(StringHelper.getResourceString(R.string.download_vap_failed), -1))
                }

                override fun onPageSelected(position: Int) {
                }
            })
        }
    }


    /**
     * Cancels the pending user request and unregisters the downloader, so no callback reaches a
     * released view.
     */
    override fun getInstance() {
        disposables.dispose()
        downloader.unRegister()
    }

}
