/*
 * Shows a fixed-size dialog that plays one audio file described by an AudioPlayBean argument.
 * loadData creates AudioProgressPresenter, which registers itself back through onSuccess2. It then
 * reads the bean's path and name, builds the player if none exists and prepares a progressive
 * media source for the path. Controls start disabled. The first STATE_READY enables them, hands
 * the player to the presenter to start polling, and checks cbPlay, which starts playback.
 * Presenter ticks then drive the seek bar and time labels. User drags seek the player, and
 * reaching the end rewinds to 0 and unchecks play.
 */
package com.zalranor.detective.module.home.fragments.commonaudio

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.AudioPlayBean
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.util.sys.TimeUtil
import kotlinx.android.synthetic.main.fragment_common_audio.*

class CommonAudioFragment : BaseKTDialogFragment(), AudioPlayContract.AudioPlayView {
    companion object {
        /**
         * Stores the bean under "playBean", the key loadData reads back.
         */
        fun newInstance(playBean: AudioPlayBean): CommonAudioFragment {
            return CommonAudioFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable("playBean", playBean)
                arguments = bundle
            }
        }
    }

    private var player: SimpleExoPlayer? = null
    private var audioPath: String = ""
    private var presenter: AudioPlayContract.AudioPlayPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        // Sizes the window to 250 by 161 dp, converted to pixels for the current screen.
        setWindowStyle(dialog?.window, DisplayUtils.dp2px(getSafeContext(), 250f),
                DisplayUtils.dp2px(getSafeContext(), 161f), false)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_common_audio
    }

    // Null until loadData creates AudioProgressPresenter, whose constructor calls onSuccess2.
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onSuccess2(t: AudioPlayContract.AudioPlayPresenter?) {
        this.presenter = t
    }


    override fun initView() {
        // Also fires when the ready and ended branches set isChecked, so those lines start and
        // pause playback through this listener.
        cbPlay.setOnCheckedChangeListener { _, isChecked -> player?.playWhenReady = isChecked }
        sbAudioProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Programmatic updates from updateProgress also trigger this callback; without the
                // guard every poll tick would seek the player.
                if (fromUser) {
                    player?.seekTo(progress.toLong())
                }
            }

        })
        ivClosed.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // only the view with this id closes the dialog
                if (v?.id == 2131297194) {
                    dismiss()
                }
            }
        })
        // The ready branch uses this disabled state as its run-once flag.
        sbAudioProgress.isEnabled = false
        cbPlay.isEnabled = false
    }


    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
    }

    override fun updateProgress(progress: Int) {
        // Same millisecond scale as max from setTotalTime, so max 215000 and progress 107500 fills
        // half the bar.
        sbAudioProgress.progress = progress
        tvCurrentTime.text = TimeUtil.getHSTime(progress.toLong())
    }

    override fun setTotalTime(totalTime: Int) {
        sbAudioProgress.max = totalTime
        tvAudioTotalTime.text = TimeUtil.getHSTime(totalTime.toLong())
    }

    override fun loadData() {
        // The instance is not kept here; its constructor stores it in presenter through
        // onSuccess2.
        AudioProgressPresenter(this)
        arguments?.getString("")
        val playBean = arguments?.getParcelable<AudioPlayBean>("playBean")
        buildPlayBean(playBean)


        // An existing player is reused, so its listener is not added twice.
        if (player == null) initPlayer()
        val dataSourceFactory = DefaultDataSourceFactory(getSafeContext(),
                Util.getUserAgent(getSafeContext(), getSafeContext().packageName))
        val concatenatingMediaSource = ConcatenatingMediaSource(*emptyArray<MediaSource>())
        val mediaSource: MediaSource = ProgressiveMediaSource
                .Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(audioPath))
        concatenatingMediaSource.addMediaSource(mediaSource)
        // Preparing moves the player toward STATE_READY, which the listener uses to enable the
        // controls.
        player?.prepare(mediaSource)
    }

    private fun buildPlayBean(playBean: AudioPlayBean?) {
        if (playBean == null) {
            ToastUtils.showToast("获取播放资源失败")
            dismiss()
        } else {
            audioPath = playBean.path
            tvAudioName.text = playBean.name
        }
    }

    private fun initPlayer() {
        player = SimpleExoPlayer.Builder(getSafeContext()).build()
        player!!.addListener(object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                super.onPlayerError(error)
                ToastUtils.showToast("播放失败了" + error.type)
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_IDLE -> {//idle

                    }
                    Player.STATE_READY -> {//ready
                        // Runs only while the bar is still disabled, so later READY states after
                        // seeks do not restart polling or re-check play.
                        if (!sbAudioProgress.isEnabled) {
                            sbAudioProgress.isEnabled = true
                            presenter?.setPlayer(player!!)
                            cbPlay.isEnabled = true
                            cbPlay.isChecked = true
                        }
                    }
                    Player.STATE_ENDED -> {//ended
                        // Rewinds and unchecks play, which sets playWhenReady false through the
                        // check listener, leaving the track paused at its start until play is
                        // checked again.
                        sbAudioProgress.progress = 0
                        player?.seekTo(0)
                        cbPlay.isChecked = false
                    }

                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the player's resources when the views it updates are torn down.
        player?.release()
    }
}
