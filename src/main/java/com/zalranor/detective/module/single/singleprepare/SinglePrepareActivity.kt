/*
 * Loads a playbook, brings it up to date, unpacks it and joins a single-player room, showing
 * progress on one loading screen. The flow runs in this order: the presenter loads the playbook
 * details, then the game service is started and bound, then the playbook version is checked, then
 * the package is downloaded if needed and extracted, then the checkpoint is loaded. After that the
 * user picks how to start, and a room is joined over the service stream. PlayBookManager is the
 * shared store that every step reads or fills. Any failure ends the page through finishWithError,
 * which quits the stream and returns an error code to the caller.
 */
package com.zalranor.detective.module.single.singleprepare

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.Md5Utils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.DetectiveMessages.DisplayMessage
import com.zalranor.detective.DetectiveMessages.EmptyMessage
import com.zalranor.detective.DetectiveMessages.EnumLabelMessage
import com.zalranor.detective.DetectiveMessages.KeyValueEntry2
import com.zalranor.detective.DetectiveMessages.RoomInfo
import com.zalranor.detective.DetectiveProto.CaseScenario
import com.zalranor.detective.R
import com.zalranor.detective.Single
import com.zalranor.detective.Single.GetCheckpointResponse
import com.zalranor.detective.Single.GetCheckpointRequest
import com.zalranor.detective.DetectiveProtos.ResultInfo
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.callback.PageStateCallback
import com.zalranor.detective.model.callback.RefreshCallback
import com.zalranor.detective.model.callback.RoomCallback
import com.zalranor.detective.model.event.ExitBackgroundTaskEvent
import com.zalranor.detective.model.handler.DefaultMessageHandler
import com.zalranor.detective.model.net.ErrorHandler.ApiException2
import com.zalranor.detective.model.net.download.aria.SingleDownloadModule
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.module.game.services.GameStreamService
import com.zalranor.detective.module.game.services.ItemReference
import com.zalranor.detective.module.game.services.SingleGameService
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.module.single.singlegaming.SingleGamingActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.log.LogHelper
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.zpack.Adapter
import com.netease.nim.uikit.util.PermissionUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_single_prepare_and_setting.*
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * The presenter calls back into this screen through the View2 methods showPlaybook, showCheckpoint
 * and onError2. Each callback moves the loading flow one step forward.
 */
class SinglePrepareActivity : BaseActivity(), PrepareContract.View2 {
    override fun setupStatusBar() {
        StatusBarUtils.setStatusBar(this, null)
    }

    /**
     * Set through setPresenter. Its disposables container also holds every Rx subscription made
     * here.
     */
    private var presenter: PrepareContract.Presenter? = null
    /**
     * Created in initData and unregistered in onDestroy.
     */
    private var downloadModule: SingleDownloadModule? = null
    /**
     * Time of initData, used to keep the loading screen up for a minimum time once extraction
     * finishes.
     */
    private var startTime = 0L
    /**
     * Non-null from bindGameService until unbindGameService, so the binding is released at most
     * once.
     */
    private var serviceConnection: ServiceConnection? = null
    private var gameService: SingleGameService? = null
    /**
     * Makes the stream failure handler end the page only on the first failure it reports.
     */
    private var hasError = false
    /**
     * Once a room is joined, unbinding leaves the service running and PlayBookManager untouched
     * instead of stopping and resetting them.
     */
    private var gameStarted = false
    /**
     * Guards against a repeated RoomInfo message opening the gaming screen twice.
     */
    private var roomJoined = false
    private var lastBackPressTime: Long = 0
    /**
     * Read from the "playbookId" extra that createIntent sets. It keys the playbook request, the
     * version setting (via its MD5) and the zip file name.
     */
    private var playbookId = ""

    /**
     * Registered with the game service once it connects, and unregistered in unbindGameService. It
     * turns stream messages into page actions.
     */
    private val gameListener = object : DefaultMessageHandler() {
        override fun onFailure(error: ApiException2) {
            if (!hasError) {
                hasError = true
                finishWithError(error.code)
            }
        }

        // A display message makes the service dispatch its first pending entry. The remove variant
        // is called before the plain one.
        override fun onMessage(displayMessage: DisplayMessage?) {
            gameService?.dispatchFirstPendingRemove()
            gameService?.dispatchFirstPending()
        }

        override fun onMessage(emptyMessage: EmptyMessage?) {
        }

        // The first RoomInfo opens the gaming screen with the room id and the chosen checkpointId,
        // then closes this page. Hints are turned off and the current key is cleared first, so the
        // gaming screen starts from a clean playbook state.
        override fun onMessage(roomInfo: RoomInfo?) {
            if (roomJoined) return
            roomJoined = true
            gameStarted = true
            PlayBookManager.getInstance().isShowHints = false
            PlayBookManager.getInstance().currentKey = ""
            PlayBookManager.getInstance().setUserTitle(playbookId)
            // The service starts caching actions just before the handover, while
            // clearCachedActions at connect time started from an empty cache.
            gameService?.startCachingActions()
            startActivity(SingleGamingActivity.createIntent(this@SinglePrepareActivity, roomInfo!!.roomId, checkpointId))
            finish()
        }

        override fun onMessage(keyValueEntry: KeyValueEntry2?) {
        }

        override fun onMessage(session: DetectiveMessages.Session?) {
        }

        override fun onComplete(e: ApiException2?) {
        }

        // The server removed the user from the room: the stream is quit and the manager is reset,
        // and the page closes once the notice dialog is dismissed.
        override fun onMessage(enumLabel: EnumLabelMessage?) {
            quitStreamAndReset()
            DialogUtils2.showSimpleConfirmDialog(this@SinglePrepareActivity, "移出房间提示", enumLabel?.label, "确认")
                    .setOnDismissListener { finishPage() }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_single_prepare_and_setting
    }

    /**
     * Wires the three choice buttons that become visible after showCheckpoint. The quit button
     * closes the page directly, without setting an error result.
     */
    override fun initView() {
        findViewById<CheckedTextView>(R.id.ctvQuit).setOnClickListener {
            if (ctvFirst.isChecked) ctvFirst.isChecked = false
            if (ctvSecond.isChecked) ctvSecond.isChecked = false
            ctvQuit.isChecked = true
            finishPage()
        }
        // Continues from the saved checkpoint. checkpointId keeps the value set by showCheckpoint,
        // and it is sent to the gaming screen when the room is joined.
        findViewById<CheckedTextView>(R.id.ctvFirst).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                if (ctvSecond.isChecked) ctvSecond.isChecked = false
                joinRoom()
            }
        })
        // Starts fresh: clearing checkpointId makes the gaming screen get an empty checkpoint once
        // the room is joined.
        findViewById<CheckedTextView>(R.id.ctvSecond).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                if (ctvFirst.isChecked) ctvFirst.isChecked = false
                ctvSecond.isChecked = true
                checkpointId = ""
                joinRoom()
            }
        })
        ctvBgmSwitcher.visibility = View.GONE
    }

    /**
     * The presenter is built before any data request, because loadPlaybook goes through the
     * presenter field that setPresenter fills. The progress bar starts at 10, and later steps
     * raise it to 30 and then 100.
     */
    override fun initData() {
        PreparePresenter(this)
        startTime = System.currentTimeMillis()
        downloadModule = SingleDownloadModule()
        // Posts an event telling background work to exit before this page claims the game service.
        EventBusUtils.post(ExitBackgroundTaskEvent())
        playbookId = intent.getStringExtra("playbookId")
        presenter?.loadPlaybook(playbookId)
        tvStatuTip.text = "正在加载房间信息..."
        updateProgress(10)
    }

    /**
     * The animated setProgress overload is used only above API 23. Older versions set the value
     * without animation.
     */
    private fun updateProgress(progress: Int) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            pbPlaybookProgress.setProgress(progress, true)
        } else {
            pbPlaybookProgress.progress = progress
        }
    }

    /**
     * Second step: shows the cover image and a blurred copy as the background, stores the name and
     * image in PlayBookManager, then starts the game service and binds to it.
     */
    override fun showPlaybook(playBookDetailResponse: PlayBookDetailResponse) {
        ImageLoader.loadUrl(ivPlaybook, playBookDetailResponse.image)
        ImageLoader.loadBlurUrl(ivRoomBg, playBookDetailResponse.image, 10, 3)
        PlayBookManager.getInstance().content = playBookDetailResponse.name
        PlayBookManager.getInstance().summary = playBookDetailResponse.image
        tvStatuTip.text = "正在加载剧本信息..."
        updateProgress(30)

        // From API 26 a background-started service must be launched with startForegroundService.
        // Binding follows in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(SingleGameService.newIntent(this))
        } else {
            startService(SingleGameService.newIntent(this))
        }
        bindGameService()
    }

    /**
     * The version passed in is the one reported by the version check, so the checkpoint lookup
     * matches the unpacked package.
     */
    private fun loadCheckpoint(version: String) {
        presenter?.loadCheckpoint(GetCheckpointRequest.newBuilder().setId(playbookId).setVersion(version).build())
    }

    /**
     * Empty means the game starts without a checkpoint. It is filled only by showCheckpoint when
     * the server returns one with a non-empty id.
     */
    private var checkpointId = ""

    /**
     * Last loading step: hides the progress bar and shows the choice buttons. The continue button
     * appears only when a saved checkpoint exists, and the other button is then labelled as a
     * restart.
     */
    override fun showCheckpoint(checkpointResponse: GetCheckpointResponse) {
        llPlaybookProgress.visibility = View.GONE
        llGameController.visibility = View.VISIBLE

        if (checkpointResponse.checkpoint != null && !TextUtils.isEmpty(checkpointResponse.checkpoint.id)) {
            checkpointId = checkpointResponse.checkpoint.id
            ctvSecond.text = "重新开始"
            ctvFirst.visibility = View.VISIBLE
        } else {
            ctvSecond.text = "开始对局"
            ctvFirst.visibility = View.GONE
        }
    }

    /**
     * A failed bindService call and a later disconnect both cancel the preparation with error code
     * -1.
     */
    private fun bindGameService() {
        serviceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName?) {
                cancelPrepare()
                ToastUtils.showToast("对局连接失败")
            }

            // Progress jumps to 100 on connect, and the version check that follows sets it again.
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                updateProgress(100)
                gameService = (binder as GameStreamService.LocalBinder).service as SingleGameService
                // The activity may have closed while the bind was pending. In that case the
                // service is stopped and no listener is registered on a dead page.
                if (isFinishing || isDestroyed) {
                    gameService?.stopSelf()
                    return
                }
                // Cached actions are cleared before the listener is registered, so only this
                // session's actions reach the gaming screen.
                gameService?.clearCachedActions()
                gameService?.registerListener(gameListener, true)
                checkPlaybookStatus()
            }
        }

        if (!bindService(SingleGameService.newIntent(this), serviceConnection!!, Context.BIND_AUTO_CREATE)) {
            ToastUtils.showToast("对局连接失败了...")
            cancelPrepare()
        }
    }

    /**
     * Asks the service for endpoint "0". The version check runs only when the callback reports
     * onRefreshStart, and onRefreshEnd cancels the page.
     */
    private fun checkPlaybookStatus() {
        tvStatuTip.text = "正在检查剧本信息..."
        // checkListener is nulled in onDestroy, so a late call after destruction sends no request.
        checkListener?.let {
            gameService?.requestEndpoint("0", it, 0, 1)
        }
    }

    private var checkListener: RefreshCallback? = object : RefreshCallback {
        override fun onRefreshStart() {
            checkPlaybookVersion()
        }

        override fun onRefreshEnd() {
            cancelPrepare()
        }
    }

    /**
     * Sends the locally stored version, saved under the MD5 of playbookId, to the server. The
     * server's answer decides whether the existing zip is reused or a new one is downloaded.
     */
    private fun checkPlaybookVersion() {
        // Any stream still running in the service is stopped before the check.
        gameService?.stopIfRunning()
        val version = PlayBookManager.getInstance().getSetting(Md5Utils.md5(playbookId))
        gameService?.checkPlaybook(Single.CheckPlaybookRequest.newBuilder().setId(playbookId).setVersion(version).build(),
                object : RoomCallback {
                    override fun onResult(checkPlaybookResponse: ResultInfo) {
                        // Same path and naming as downloadPlaybook, so a previous download is
                        // found here.
                        val file = File(PlayBookManager.getPlaybookDir(this@SinglePrepareActivity), Md5Utils.md5(playbookId) + ".zip")
                        // The local zip is reused only when the server reports no update and the
                        // file exists. Otherwise the app checks permissions and downloads.
                        if (!checkPlaybookResponse.needUpdate && file.exists()) {
                            extractPlaybook(file.absolutePath, checkPlaybookResponse.password, checkPlaybookResponse.version)
                        } else {
                            try {
                                // Permission dialogs cannot be shown on a closing activity, so the
                                // page is cancelled instead.
                                if (isFinishing || isDestroyed) {
                                    cancelPrepare()
                                    return
                                }
                                PermissionUtil.checkGrantedPermission(this@SinglePrepareActivity,
                                        object : PermissionUtil.RequestPermissionLisenter {
                                            override fun onRequestSucceed() {
                                                downloadPlaybook(checkPlaybookResponse.url, checkPlaybookResponse.version, checkPlaybookResponse.password)
                                            }

                                            override fun onRequestFail() {
                                                // When the permissions are missing, a dialog
                                                // explains why. Cancel aborts the page, and the
                                                // other button asks for the permissions again
                                                // through RxPermissions.
                                                DialogUtils2.showPermissionDialog(this@SinglePrepareActivity,
                                                        StringHelper.getResourceString(R.string.permission_tip_title),
                                                        getString(R.string.permission_write_read_book),
                                                        StringHelper.getResourceString(R.string.permission_cancel),
                                                        StringHelper.getResourceString(R.string.go_open),
                                                        object : DialogButtonListener {
                                                            override fun onLeftClick(dialog: Dialog, v: View): Boolean {
                                                                ToastUtils.showToast("请同意文件读写权限")
                                                                cancelPrepare()
                                                                return false
                                                            }

                                                            override fun onRightClick(dialog: Dialog, v: View): Boolean {
                                                                // The request covers both permissions, and the
                                                                // consumer gets one combined boolean for the whole
                                                                // request.
                                                                val disposable = RxPermissions(this@SinglePrepareActivity as Activity).request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                                        .subscribe(Consumer { aBoolean ->
                                                                            if (aBoolean!!) {
                                                                                downloadPlaybook(checkPlaybookResponse.url, checkPlaybookResponse.version, checkPlaybookResponse.password)
                                                                            } else {
                                                                                ToastUtils.showToast("请同意文件读写权限")
                                                                                cancelPrepare()
                                                                            }
                                                                        })
                                                                // The subscription is tied to the presenter's
                                                                // disposables so it can be cleared with them.
                                                                presenter?.getDisposables()!!.addDisposable(disposable)
                                                                return false
                                                            }
                                                        })
                                            }
                                        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            } catch (e: IllegalStateException) {
                                // An IllegalStateException raised during the permission check
                                // cancels the page rather than leaving it stuck.
                                cancelPrepare()
                            }
                        }
                    }

                    // The check completing without a result ends the page.
                    override fun onComplete() {
                        cancelPrepare()
                    }
                })
    }

    /**
     * Any old zip with the same name is deleted first, so the download writes to an empty path.
     */
    private fun downloadPlaybook(url: String, version: String, password: String) {
        tvStatuTip.text = "正在下载剧本..."
        val fileName = Md5Utils.md5(playbookId) + ".zip"
        val playbookFile = File(PlayBookManager.getPlaybookDir(this), fileName)
        if (playbookFile.exists()) {
            playbookFile.delete()
        }
        // The module's callbacks are handled as follows: onPageSelected carries progress,
        // onLoadComplete shows the download failure dialog, onLoadFail saves the version and
        // starts extraction, and onLoadStart updates the status text to say a retry is under way.
        downloadModule?.start(url, playbookFile.absolutePath, object : PageStateCallback {
            override fun onLoadComplete() {
                dismissLoading(true)
            }

            override fun onPageSelected(position: Int) {
                updateProgress(position)
            }

            override fun onLoadFail() {
                updateProgress(100)
                // Drops ".zip" from the file name, which leaves the MD5 of playbookId. The version
                // is stored under the same key that checkPlaybookVersion and joinRoom read. For
                // "abc.zip" (length 7) the substring is 0..3, giving "abc".
                PlayBookManager.getInstance().saveSetting(fileName.substring(0, fileName.length - 4), version)
                // Extraction starts 500 ms later, posted on the view so it runs on the main thread
                // after the progress bar shows 100.
                findViewById<TextView>(R.id.tvStatuTip).postDelayed({
                    extractPlaybook(playbookFile.absolutePath, password, version)
                }, 500)
            }

            override fun onLoadSuccess() {
                LogHelper.logError("onCancel")
            }

            override fun onRefresh() {
            }

            override fun onLoadStart() {
                tvStatuTip.text = "正在重试下载剧本..."
            }
        })
    }

    /**
     * Shows the failure dialog and records a client error that includes whether the failure came
     * from the download or from extraction. Both dialog buttons end the page with code -1. The
     * left button first opens a help web page.
     */
    private fun dismissLoading(isDownload: Boolean) {
        AnalyticsTracker.trackClientError("downloaderror", "single_下载失败$isDownload")
        val tipDialog = DialogUtils2.showTwoTextDialog(this,
                if (isDownload) "剧本下载失败" else "剧本解析失败，可能是网络波动导致剧本下载过程中信息丢失",
                "查看解决办法", "确定",
                object : DialogButtonListener {
                    override fun onLeftClick(dialog: Dialog, v: View): Boolean {
                        startActivity(CommonWebViewActivity.createIntent(this@SinglePrepareActivity, "https://m.app.example/notice/1091/detail"))
                        cancelPrepare()
                        return false
                    }

                    override fun onRightClick(dialog: Dialog, v: View): Boolean {
                        cancelPrepare()
                        return false
                    }

                })
        // The dialog can't be dismissed by touching outside or pressing back, so a button choice
        // is the only way out.
        tipDialog.setCanceledOnTouchOutside(false)
        tipDialog.setCancelable(false)
    }

    /**
     * Unpacks the zip on an IO thread into PlayBookManager. Progress fractions are sent to the
     * main thread. At fraction 1 the checkpoint is loaded, either right away or after a countdown.
     */
    private fun extractPlaybook(path: String, password: String, version: String) {
        // The manager is cleared before filling, so entries from an earlier playbook don't mix in.
        PlayBookManager.getInstance().reset()
        tvStatuTip.text = "正在解压剧本..."
        // Screens narrower than 1000 px get a sample size of 2 for images. Wider screens use 1.
        if (DisplayUtils.getScreenWidth(this) < 1000) {
            PlayBookManager.getInstance().sampleSize = 2
        } else {
            PlayBookManager.getInstance().sampleSize = 1
        }
        val f = File(path)
        LogHelper.logError("has " + f.exists())
        LogHelper.logError("length " + f.length())
        Observable.create(object : ObservableOnSubscribe<Float> {
            override fun subscribe(emitter: ObservableEmitter<Float>) {
                // Each entry goes to extractEntry along with its fraction, and the stream
                // completes when the fraction reaches exactly 1f.
                if (!Adapter.extractPackage(this@SinglePrepareActivity, path, password, object : Adapter.ExtractHandler {
                            override fun onExtract(entryName: String, bytes: ByteArray, fraction: Float) {
                                try {
                                    extractEntry(entryName, bytes)
                                } catch (error: Exception) {
                                    if (!emitter.isDisposed) {
                                        emitter.onError(Exception(""))
                                    }
                                }
                                emitter.onNext(fraction)
                                if (fraction == 1f) {
                                    emitter.onComplete()
                                }
                            }
                        }) && !emitter.isDisposed) {
                    // extractPackage returning false becomes a stream error, but only while the
                    // subscriber is still attached.
                    emitter.onError(Exception(""))
                }
            }
        })
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : Observer<Float> {
                    override fun onSubscribe(d: Disposable) {
                        presenter?.getDisposables()!!.addDisposable(d)
                    }

                    // Only the exact value 1f starts the next step, so the package's last entry
                    // must report 1f.
                    override fun onNext(aFloat: Float) {
                        if (aFloat == 1f) {
                            // Keeps the loading screen up for at least three seconds after start.
                            if (System.currentTimeMillis() - startTime > 3000) {
                                loadCheckpoint(version)
                            } else {
                                tvStatuTip.text = "正在加载资源文件中..."
                                startCountdown(3000, version)
                            }
                        }
                        updateProgress((aFloat * 100).roundToInt())
                    }

                    // A failed extraction shows the parse-failure dialog and clears all playbook
                    // data stored by the manager.
                    override fun onError(e: Throwable) {
                        dismissLoading(false)
                        PlayBookManager.getInstance().clearAll(this@SinglePrepareActivity)
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * Runs duration/100 ticks 100 ms apart, then loads the checkpoint. For 3000 ms that is 30
     * ticks, numbered 0 to 29.
     */
    private fun startCountdown(duration: Int, version: String) {
        Observable.intervalRange(0, (duration / 100).toLong(), 0, 100, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        presenter?.getDisposables()!!.addDisposable(d)
                    }

                    override fun onNext(t: Long) {
                        // Maps the tick number to a percentage. For 30 ticks, tick 15 gives
                        // 15*100/30 = 50, and the last tick (29) gives 96.
                        updateProgress((t * 100 / (duration / 100)).toInt())
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {
                        loadCheckpoint(version)
                    }
                })
    }

    /**
     * Files each entry by the type marker in its name. Text is stored as UTF-8 HTML, WebP images
     * and audio are written to cache files, other images are kept as bytes, and .bin entries are
     * parsed as the case scenario.
     */
    private fun extractEntry(entryName: String, bytes: ByteArray) {
        // The key is everything after the first "@". For "TEXT@intro" it is "intro". With no "@",
        // indexOf returns -1, so the key is the whole name.
        val key = entryName.substring(entryName.indexOf("@") + 1)
        // The checks run in order, so a name that contains both "TEXT" and "IMAGE" is stored as
        // text.
        if (entryName.contains("TEXT")) {
            PlayBookManager.getInstance().putHtmlContent(key, String(bytes, Charsets.UTF_8))
        } else if (entryName.contains("IMAGE")) {
            if (PlayBookManager.getInstance().isWebp(bytes)) {
                // A millisecond timestamp is added to the name so a later extraction doesn't
                // overwrite a file still in use.
                val file = File(cacheDir, "WEBP-$key" + System.currentTimeMillis())
                file.writeBytes(bytes)
                PlayBookManager.getInstance().putImageFile(key, file, 1)
            } else {
                PlayBookManager.getInstance().putImageBytes(key, bytes)
            }
        } else if (entryName.contains("AUDIO")) {
            val file = File(cacheDir, "BGM-$key" + System.currentTimeMillis())
            file.writeBytes(bytes)
            // Audio goes through putImageFile with type 2, while WebP images use type 1.
            PlayBookManager.getInstance().putImageFile(key, file, 2)
        } else if (entryName.endsWith(".bin")) {
            PlayBookManager.getInstance().setBookState(CaseScenario.parseFrom(bytes))
        }
    }

    /**
     * The verify code sent is the stored playbook version. The resulting RoomInfo message is
     * handled by gameListener.
     */
    private fun joinRoom() {
        tvStatuTip.text = "正在加入房间"
        gameService?.startStream(ItemReference(Single.Invite.newBuilder().setId(playbookId)
                .setVerifyCode(PlayBookManager.getInstance().getSetting(Md5Utils.md5(playbookId))).build(), 2))
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: PrepareContract.Presenter?) {
        this.presenter = presenter
    }

    /**
     * Presenter errors only show a toast, and the loading flow does not move on.
     */
    override fun onError2(apiException: ApiException2?) {
        ToastUtils.showToast(apiException?.message)
    }

    /**
     * Every abort path uses error code -1. Only stream failures pass a server code.
     */
    private fun cancelPrepare() {
        finishWithError(-1)
    }

    /**
     * The first press starts a 2-second window. A second press inside that window cancels the
     * page, and a later press restarts the window.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showToast("再按一次退出")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            cancelPrepare()
        }
    }

    /**
     * The caller receives RESULT_CANCELED with the code in the "errorCode" extra. The stream is
     * quit first, so the service stops sending messages to this page.
     */
    private fun finishWithError(errorCode: Int) {
        quitStreamAndReset()
        setResult(Activity.RESULT_CANCELED,
                Intent().apply {
                    putExtra("errorCode", errorCode)
                })
        finishPage()
    }

    /**
     * From API 22, the page closes with its exit transition.
     */
    private fun finishPage() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition()
        } else {
            finish()
        }
    }

    /**
     * Also called by gameListener when the user is removed from the room, before the notice dialog
     * is shown.
     */
    fun quitStreamAndReset() {
        gameService?.quitStream()
        PlayBookManager.getInstance().reset()
    }

    /**
     * Clearing checkListener stops a pending status check from starting the version check after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        checkListener = null
        unbindGameService()
        downloadModule?.unRegister()
    }

    private fun unbindGameService() {
        serviceConnection?.let {
            // The binding is released even before a connection was made. The listener is only
            // unregistered once connected.
            unbindService(it)
            serviceConnection = null
            // When the page closes before a room is joined, the service is stopped and the manager
            // reset. Once the game has started, both are left for the gaming screen.
            if (gameService != null) {
                gameService?.registerListener(gameListener, false)
                if (!gameStarted) {
                    gameService?.stopSelf()
                    PlayBookManager.getInstance().reset()
                }
            }
        }
    }

    companion object {
        /**
         * The playbookId extra is required, because initData reads it under the same key.
         */
        fun createIntent(context: Context, playbookId: String): Intent {
            val intent = Intent(context, SinglePrepareActivity::class.java)
            intent.putExtra("playbookId", playbookId)
            return intent
        }
    }
}
