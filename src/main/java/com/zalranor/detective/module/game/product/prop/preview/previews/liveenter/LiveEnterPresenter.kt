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

        // A file that is already cached plays at once with no download; only a completed download
        // is moved to this path.
        if (animFile.exists()) {
            view.onAnimReady(user, animFile)
        } else {
            // The download is written to a temporary path and moved to the cache path once it
            // completes, so the next call finds it there.
            val tmpFile = File(liveEnterDir, Md5Utils.md5(name) + ".tmp")
            downloader.start(name, tmpFile.absolutePath, object : PageStateCallback {
                override fun onRefresh() {
                }

                override fun onLoadStart() {
                }

                override fun onLoadSuccess() {
                }

                // SingleDownloadModule reports a fetched file through onLoadFail and a failed
                // download through onLoadComplete.
                override fun onLoadComplete() {
                    // -1 is the error code used for a failed download.
                    view.onError2(ErrorHandler.ApiException2(StringHelper.getResourceString(R.string.download_vap_failed), -1))
                }

                override fun onLoadFail() {
                    tmpFile.renameTo(animFile)
                    view.onAnimReady(user, animFile)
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
    override fun dispose() {
        disposables.dispose()
        downloader.unRegister()
    }

}
