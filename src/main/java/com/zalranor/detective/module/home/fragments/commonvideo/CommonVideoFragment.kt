/*
 * Shows the same video layout inside a full-screen dialog that back presses and outside touches
 * cannot close; tvSkip dismisses it. loadData reads a VideoPlayConfig from the "config" argument
 * and dismisses the dialog if it is missing. It then picks the starting mute state from the ringer
 * mode and builds an ExoPlayer bound to pvVideo that streams the config's path over HTTP.
 * updateMuteIcon and the mute button keep the icon and the volume in line with muted. The player
 * plays on every resume, pauses on pause and is released with the view.
 */
package com.zalranor.detective.module.home.fragments.commonvideo

import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.velvivik.base.utils.ToastUtils
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.VideoPlayConfig
import com.zalranor.detective.utils.log.LogHelper
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_common_video.*

class CommonVideoFragment : BaseKTDialogFragment(), CommonVideoContract.View2 {
    override fun getLayoutId(): Int {
        return R.layout.fragment_common_video
    }

    private var videoConfig: VideoPlayConfig? = null
    var player: SimpleExoPlayer? = null
        private set
    var muted: Boolean = false
    private var presenter: CommonVideoContract.Presenter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the common_dialog theme with no title bar to the dialog.
        setStyle(STYLE_NO_TITLE, R.style.common_dialog)
    }


    override fun initView() {
        // This is the close control, since onStart disables closing by back press or outside
        // touch.
        tvSkip.setOnClickListener(object : OnNoDoubleClickListener2() {

            override fun onNoDoubleClick(v: View) {
                dismiss()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, once the dialog exists, so back presses and outside touches leave it
        // open.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // Stretches the dialog window to match the parent in both directions.
        setWindowStyle(dialog?.window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false)
    }

    override fun onResume() {
        super.onResume()
        pvVideo?.onResume()
        // Playback restarts on every resume, even if the user had paused the video.
        player?.playWhenReady = true

    }

    override fun onPause() {
        super.onPause()

        pvVideo?.onPause()
        player?.playWhenReady = false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only logs the change; nothing is passed on to pvVideo here.
        LogHelper.logError("onConfigurationChanged")
    }

    override fun loadData() {
        CommonVideoPresenter(this)

        // The caller must put the config in the arguments under "config".
        videoConfig = arguments?.getParcelable("config")

        // dismiss() does not end this method, so the return skips player setup.
        videoConfig ?: let {
            dismiss()
            return
        }

        // Start muted when the device ringer is set to silent
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            // getSystemService(Class) needs API 23, which the check above ensures.
            val audioManager: AudioManager? = safeContext.getSystemService(AudioManager::class.java)
            if (audioManager?.ringerMode == AudioManager.RINGER_MODE_SILENT) {
                muted = true
            }
        }

        videoConfig?.run {
            // With a null or empty path no player is built and the mute button gets no listener.
            if (!TextUtils.isEmpty(path)) {


                player = SimpleExoPlayer.Builder(safeContext).build().apply {
                    pvVideo.player = this
                    this.playWhenReady = true
                    // The package name is the user agent, the connect and read timeouts are 10000
                    // ms, and redirects between http and https are followed.
                    val dataSourceFactory: DataSource.Factory =
                            DefaultHttpDataSourceFactory(
                                    safeContext.packageName,
                                    10 * 1000,
                                    10 * 1000,
                                    true
                            )
                    val progressiveMediaSource: ProgressiveMediaSource.Factory =
                            ProgressiveMediaSource.Factory(dataSourceFactory)
                    this.prepare(progressiveMediaSource.createMediaSource(Uri.parse(path)))

                    addListener(PlaybackErrorListener())
                }




                (pvVideo.videoSurfaceView as? SphericalGLSurfaceView)?.setUseSensorRotation(false)
                pvVideo.hideController()
                // The silent-ringer mute reaches the icon and the volume only when the config asks
                // for it.
                if (autoMuteWhenSilence) {
                    updateMuteIcon()
                }

                // Flips muted and sets the matching icon and volume: 0f when muted, 1f otherwise.
                ivMuteVideo.setOnClickListener(object : OnNoDoubleClickListener2() {

                    override fun onNoDoubleClick(v: View) {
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


    // Nested rather than inner, so it keeps no reference to the fragment; it shows a fixed
    // network-failure toast.
    class PlaybackErrorListener : Player.EventListener {
        override fun onPlayerError(error: ExoPlaybackException) {
            super.onPlayerError(error)
            ToastUtils.showToast("播放失败了!请检查网络连接状况。")

        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)

        }

    }


    // Applies muted to the icon and the player volume once the player has been built.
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

    // Released with the view because pvVideo, which the player renders into, goes away with it.
    override fun onDestroyView() {
        super.onDestroyView()
        player?.release()
    }

    companion object {

    }

}
