/*
 * Shows a small dialog that plays one audio clip, described by the MediaPlayerBean passed in the
 * arguments. initData creates the presenter, which registers itself through setPresenter, rejects
 * an empty audio id, and makes sure MediaManager holds an AudioPlayer before asking the presenter
 * to load the clip. The presenter's once-a-second ticks call onProgressUpdate, which reads the
 * duration once and then moves the time label and seek bar. The checkbox pauses and resumes the
 * shared player, and the end of playback or an error closes the dialog.
 */
package com.zalranor.detective.module.game.gaming.mediaplayer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.MediaPlayerBean;
import com.zalranor.detective.utils.audio2.AudioPlayer;
import com.zalranor.detective.utils.audio2.MediaManager;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

/**
 * 游戏内音频播放
 */

public class GamingMediaPlayerFragment extends BaseAllowStateLossDialogFragment implements MediaPlayerContract.View2 {

    private MediaPlayerContract.Presenter presenter;

    private CheckBox playCheckBox;
    private TextView titleView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar progressBar;

    private MediaPlayerBean mediaBean;

    /**
     * The clip length from ExoPlayer in milliseconds; 0 means not known yet. The boxed Long is
     * unboxed for the == 0L checks.
     */
    private Long duration = 0L;

    public static GamingMediaPlayerFragment newInstance(MediaPlayerBean mediaBean) {
        Bundle args = new Bundle();
        args.putParcelable("mediaPlayerBean", mediaBean);
        GamingMediaPlayerFragment fragment = new GamingMediaPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.common_dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gaming_media_player;
    }

    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.iv_closed).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        playCheckBox = view.findViewById(R.id.cb_player);
        titleView = view.findViewById(R.id.tv_media_title);
        currentTimeView = view.findViewById(R.id.tv_media_current_time);
        totalTimeView = view.findViewById(R.id.tv_media_total_time);

        progressBar = view.findViewById(R.id.sb_media_progress);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();

        // The dialog closes only through the close button or the end of playback, and it is fixed
        // at 230 x 151 dp with no background dimming.
        dialog.setCanceledOnTouchOutside(false);

        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DisplayUtils.dp2px(getActivity(), 230f);
        lp.height = DisplayUtils.dp2px(getActivity(), 151f);
        lp.dimAmount = 0f;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // The MediaPlayerPresenter constructor calls setPresenter, so presenter is set before
        // loadAudio below.
        new MediaPlayerPresenter(this);
        mediaBean = getArguments().getParcelable("mediaPlayerBean");
        // With an empty id the dialog is dismissed before any player is created or loaded.
        if (mediaBean.getAudioId().isEmpty()) {
            ToastUtils.showToastResId(R.string.load_media_source_failed);
            dismiss();
            return;
        }
        // The player lives in the MediaManager singleton; a new one is created only when none
        // exists, otherwise the existing one is reused.
        if (MediaManager.getInstance().getRecorder() == null) {
            MediaManager.getInstance().setRecorder(new AudioPlayer(getSafeContext()));
        }
        titleView.setText(mediaBean.getTitle());

        presenter.loadAudio(mediaBean.getAudioId());
        // The seek bar only shows progress: the user cannot drag it, and its state is not saved
        // and restored with the view.
        progressBar.setEnabled(false);
        progressBar.setSaveEnabled(false);
        bindPlaySwitch();
    }

    private void bindPlaySwitch() {
        playCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The player is looked up again on each toggle, so it is whatever MediaManager
                // holds at that moment.
                AudioPlayer audioPlayer = MediaManager.getInstance().getRecorder();
                if (audioPlayer != null) {
                    if (isChecked) {
                        audioPlayer.getPlayer().getExoPlayer().setPlayWhenReady(true);
                    } else {
                        audioPlayer.getPlayer().getExoPlayer().setPlayWhenReady(false);
                    }
                }
            }
        });
    }

    @Override
    public void setPresenter(MediaPlayerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    /**
     * ExoPlayer reports a negative duration until it is known; in that case the field goes back to
     * 0 and the next tick tries again. A 95000 ms clip sets the total label from 95000 and the
     * seek bar max to 95000.
     */
    public void initDuration(AudioPlayer player) {
        if (duration == 0L) {
            duration = player.getPlayer().getExoPlayer().getDuration();
            if (duration < 0L) {
                duration = 0L;
                return;
            }
            totalTimeView.setText(TimeUtil.getHSTime(duration.intValue()));
            progressBar.setMax(duration.intValue());
        }
    }

    @Override
    public void onProgressUpdate(AudioPlayer player, Long progress) {
        if (duration == 0L) {
            initDuration(player);
        }
        currentTimeView.setText(TimeUtil.getHSTime(progress.intValue()));
        // Progress uses the same millisecond unit as the max set in initDuration.
        progressBar.setProgress(progress.intValue());
    }

    @Override
    public void onPlaybackFinished() {
        // Playback can end after the dialog is already gone, so dismiss is called only while it is
        // added and visible.
        if (isAdded() && isVisible()) {
            dismiss();
        }
    }
}
