/*
 * Plays one video from a URL full screen, with close, rotate and mute buttons. createIntent stores
 * a VideoPlayConfig under "config". initData reads it, finishes at once if it is missing, picks
 * the starting mute state from the ringer mode, and builds an ExoPlayer bound to pvVideo that
 * streams the config's path over HTTP. updateMuteIcon and the mute button keep the icon and the
 * volume in line with muted. onPause and onResume pause and restore playback, and onDestroy
 * releases the player.
 */
package com.zalranor.detective.module.home.fragments.commonvideo

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.VideoPlayConfig
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_common_video.*
import me.jessyan.autosize.internal.CancelAdapt

class CommonVideoActivity : BaseActivity(), CommonVideoContract.View2, CancelAdapt {
    override fun getLayoutId(): Int {
        return R.layout.fragment_common_video
    }

    private var videoConfig: VideoPlayConfig? = null
    var player: SimpleExoPlayer? = null
        private set
    /**
     * Starts false, becomes true in initData when the ringer is silent, and is flipped by the mute
     * button; true goes with volume 0.
     */
    var muted: Boolean = false
    private var resumePlayback: Boolean = false
    private var presenter: CommonVideoContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing 0, 0 turns off the window enter animation; finishWithoutTransition does the same
        // on exit.
        overridePendingTransition(0, 0)
    }
    override fun setupStatusBar() {
        StatusBarUtils.setStatusBar(this@CommonVideoActivity, findViewById<View>(R.id.container))
    }

    override fun initView() {
        ivClose.setOnClickListener(object : OnNoDoubleClickListener2() {

            override fun onNoDoubleClick(v: View) {
                finishWithoutTransition()
            }
        })
    }

    override fun initData() {
        // The constructor calls setPresenter(this), so the presenter field is filled here even
        // though the new object is not kept.
        CommonVideoPresenter(this)
        videoConfig = intent?.getParcelableExtra("config")

        // finish() does not end this method, so the return is needed to skip player setup when no
        // config was passed.
        videoConfig ?: let {
            finishWithoutTransition()
            return
        }

        // Start muted when the device ringer is set to silent
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            // getSystemService(Class) exists only from API 23, which the version check above
            // ensures.
            val audioManager: AudioManager? = getSystemService(AudioManager::class.java)
            if (audioManager?.ringerMode == AudioManager.RINGER_MODE_SILENT) {
                muted = true
            }
        }

        videoConfig?.run {
            // With a null or empty path no player is built, and the rotate and mute buttons get no
            // listeners; only the close button responds.
            if (!TextUtils.isEmpty(path)) {
                player = SimpleExoPlayer.Builder(this@CommonVideoActivity).build().apply {
                    pvVideo.player = this
                    this.playWhenReady = true
                    // The user agent is the package name, the connect and read timeouts are 10 *
                    // 1000 = 10000 ms, and redirects between http and https are followed.
                    val dataSourceFactory: DataSource.Factory =
                            DefaultHttpDataSourceFactory(packageName, 10 * 1000, 10 * 1000, true)
                    val progressiveMediaSource: ProgressiveMediaSource.Factory =
                            ProgressiveMediaSource.Factory(dataSourceFactory)
                    this.prepare(progressiveMediaSource.createMediaSource(Uri.parse(path)))

                    addListener(PlaybackErrorListener())
                }
                (pvVideo.videoSurfaceView as? SphericalGLSurfaceView)?.setUseSensorRotation(false)
                pvVideo.hideController()
                // The silent-ringer mute reaches the icon and the volume only when the config asks
                // for it; otherwise the player keeps its default volume.
                if (autoMuteWhenSilence) {
                    updateMuteIcon()
                }
                ivRotate.setOnClickListener(object : OnNoDoubleClickListener2() {

                    override fun onNoDoubleClick(v: View) {
                        // Landscape becomes portrait, and any other value, such as portrait or
                        // unspecified, becomes landscape.
                        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            this@CommonVideoActivity.requestedOrientation =
                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        } else {
                            this@CommonVideoActivity.requestedOrientation =
                                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        }
                    }
                })
                ivMuteVideo.setOnClickListener(object : OnNoDoubleClickListener2() {

                    override fun onNoDoubleClick(v: View) {
                        // Flips muted and sets the matching icon and volume: 0f when muted, 1f
                        // otherwise.
                        if (muted) {
                            ivMuteVideo.setImageResource(R.drawable.ic_common_video_unmuted)

                            muted = false
                            player?.volume = 1f
                        } else {
                            ivMuteVideo.setImageResource(R.drawable.ic_common_video_muted)
                            player?.volume = 0f
                            muted = true
                        }
                    }

                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        pvVideo?.onResume()
        // Example: if the video was playing at pause, resumePlayback is true and playback restarts
        // here; if the user had paused it, it is false and the video stays paused.
        if (resumePlayback) {
            player?.playWhenReady = true
        }
    }

    override fun onPause() {
        super.onPause()
        // This must be read before playWhenReady is cleared on the next line, or it would always
        // be false.
        resumePlayback = player?.playWhenReady == true
        player?.playWhenReady = false
        pvVideo?.onPause()
    }

    private fun finishWithoutTransition() {
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * Forwards the new configuration to pvVideo so the player view sees the orientation changes
     * made by the rotate button.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        pvVideo?.dispatchConfigurationChanged(newConfig)
    }

    /**
     * A nested, not inner, class, so it holds no reference to the activity; it shows a fixed toast
     * asking the user to check the network connection.
     */
    class PlaybackErrorListener : Player.EventListener {
        override fun onPlayerError(error: ExoPlaybackException) {
            super.onPlayerError(error)
            ToastUtils.showToast("播放失败了!请检查网络连接状况。")
        }


    }


    private fun updateMuteIcon() {
        if (muted) {
            ivMuteVideo.setImageResource(R.drawable.ic_common_video_muted)
            player?.volume = 0f
        } else {
            ivMuteVideo.setImageResource(R.drawable.ic_common_video_unmuted)
            player?.volume = 1f
        }
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: CommonVideoContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }

    companion object {
        /**
         * Uses the same "config" key that initData reads back with getParcelableExtra.
         */
        fun createIntent(context: Context, config: VideoPlayConfig): Intent {
            val intent = Intent(context, CommonVideoActivity::class.java)
            intent.putExtra("config", config)
            return intent
        }
    }
}
