/*
 * Plays one dynamic's video on a TextureView and shows its like and comment counts, taking its
 * data from a parcelable intent extra. Setup runs in stages: initData reads the extra and
 * registers the surface listener, the surface callback builds the player, and preparation starts
 * playback and the presenter's one-second timer. That timer calls back into updateProgress to move
 * the seek bar. Likes go through the presenter, whose success callback dismissLoading adjusts the
 * stored count, while the comment dialog reports its own like and reply changes through a
 * callback. The player is paused on stop and released on back, on destroy or when the surface goes
 * away.
 */
package com.zalranor.detective.module.plaza.videoplay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.choice.TitledChoiceEntity;
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse;
import com.zalranor.detective.model.source.bean.plaza.DynamicVideoPlayResponse;
import com.zalranor.detective.module.plaza.dynamiccomment.DynamicCommentDialogFragment;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.obneno.mediakit.player.VideoPlayer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 动态视频播放
 */
public class DynamicVideoPlayActivity extends BaseActivity implements DynamicVideoPlayContract.DynamicVideoPlayView, TextureView.SurfaceTextureListener, View.OnClickListener {

    /**
     * Video part of the response, set in initData; its URL feeds both the player and the download
     * option.
     */
    DynamicTopicResponse.DynamicVideoResponse video;
    ImageView playButton;
    TextView totalTimeView;
    SeekBar seekBar;
    TextureView textureView;
    TextView currentTimeView;
    /**
     * Parcelled data from the launching intent; like and reply counts are changed in place on this
     * object after like and comment events.
     */
    private DynamicVideoPlayResponse response;
    ImageView bottomPlayButton;
    ImageView fullscreenButton;
    ImageView closeButton;
    ImageView commentButton;
    ImageView likeIcon;//点赞的图标
    TextView likeCountView;//喜欢的数量
    TextView commentCountView;//评论的数量
    private DynamicCommentDialogFragment commentDialog;
    ImageView moreButton;
    //是否为喜欢
    private boolean isLiked = false;
    /**
     * Null until the surface is available and again after any release, so most uses check for null
     * first.
     */
    private VideoPlayer player;
    private DynamicVideoPlayContract.DynamicVideoPlayPresenterApi presenter;
    /**
     * Wraps the TextureView's SurfaceTexture; it is created in onSurfaceTextureAvailable and
     * released in onSurfaceTextureDestroyed.
     */
    private Surface surface;
    private boolean commentEnabled = true;//默认可以评论

    /**
     * The extra key must match the one read in initData, where getParcelableExtra reads the
     * response back.
     */
    public static Intent newIntent(Context context, DynamicVideoPlayResponse response) {
        Intent intent = new Intent(context, DynamicVideoPlayActivity.class);
        intent.putExtra("dynamicVideoPlayResponse", response);
        return intent;
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtils.setStatusBar(this, null);
    }

    @Override
    protected void initView() {
        textureView = findViewById(R.id.textureView);
        commentCountView = findViewById(R.id.tv_comment);
        likeCountView = findViewById(R.id.tv_like);
        likeIcon = findViewById(R.id.iv_like);
        totalTimeView = findViewById(R.id.tv_all_time);
        currentTimeView = findViewById(R.id.tv_current_time);
        bottomPlayButton = findViewById(R.id.iv_bottom_play);
        playButton = findViewById(R.id.iv_play);
        seekBar = findViewById(R.id.seekBar);
        closeButton = findViewById(R.id.iv_close);
        fullscreenButton = findViewById(R.id.iv_full);
        commentButton = findViewById(R.id.iv_comment);
        moreButton = findViewById(R.id.iv_more);


        // All these views share onClick, which dispatches on the view id.
        closeButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        textureView.setOnClickListener(this);
        bottomPlayButton.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each branch keys on the clicked view's id; the analytics call at the end runs for every
        // click, whichever branch ran.
        switch (v.getId()) {
            case R.id.iv_more:
                ArrayList<TitledChoiceEntity> moreLists = new ArrayList<>();
                //下载视频
                moreLists.add(new TitledChoiceEntity(StringHelper.getResourceString(R.string.download_video), 1));
                // The listener reads the position stored in the entity, not the list index, so
                // only the entry built with 1 triggers the download.
                DialogUtils2.showSelectDialogNoTitle(this, moreLists, new OnNoDoubleItemClickListener() {
                    @Override
                    public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Ignores a position at or beyond the adapter's item count.
                        if (adapter.getItemCount() > position) {
                            int clickPosition = ((TitledChoiceEntity) adapter.getItem(position)).getPosition();
                            if (clickPosition == 1) {
                                // An empty URL shows the transcoding message instead of starting a
                                // download.
                                if (!StringUtils.isEmpty((CharSequence) video.getUrl())) {
                                    DialogUtils2.downloadBgm(DynamicVideoPlayActivity.this, video.getUrl(), success -> showDownloadSuccess(success)
                                    );
                                } else {
                                    ToastUtils.showShort(StringHelper.getResourceString(R.string.video_transcoding));
                                }
                            }
                        }
                    }

                    private void showDownloadSuccess(boolean success) {
                        if (success) {
                            ToastUtils.showShort(StringHelper.getResourceString(R.string.download_success));
                        }
                    }

                });
                break;
            case R.id.iv_bottom_play:
            // Tapping the video and tapping the bottom button share one toggle. At status 5 the
            // player pauses, the centre play icon shows and the progress timer stops; at any other
            // status it starts, the icon hides and the timer restarts. Nothing happens before the
            // player exists.
            case R.id.textureView:
                if (player != null) {
                    if (player.getStatus() == 5) {
                        player.pause();
                        playButton.setVisibility(View.VISIBLE);
                        bottomPlayButton.setImageResource(R.drawable.ic_video_start);
                        presenter.stopProgressTimer();
                    } else {
                        player.start();
                        playButton.setVisibility(View.GONE);
                        bottomPlayButton.setImageResource(R.drawable.ic_video_stop);
                        presenter.startProgressTimer();
                    }
                }
                break;
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.tv_comment:
            case R.id.iv_comment:
                // Comment permission is refreshed from the response on each open: is_no_comment of
                // 1 disables posting, and any other value enables it.
                if (response != null) {
                    if (response.is_no_comment() == 1) {//禁止评论
                        commentEnabled = false;
                    } else {
                        commentEnabled = true;
                    }
                }
                //点击评论,跳出评论弹窗
                commentDialog = DynamicCommentDialogFragment.Companion.newInstance(response.getId(), response.getReply(), response.is_like(), response.getLike(),commentEnabled, response.getPublishUid());
                // The dialog reports back the reply count and like state. The reply count is
                // always copied, while the like count moves by one only when the reported state
                // differs from this screen's: with like 10 and not liked, a report of liked gives
                // 11 and the checked icon.
                commentDialog.setLikeUpdateCallbacks(new DynamicCommentDialogFragment.LikeUpdateCallbacks() {
                    @Override
                    public void updateLikeState(boolean isLiked, int reply) {
                        response.setReply(reply);
                        commentCountView.setText(response.getReply() + "");
                        if (DynamicVideoPlayActivity.this.isLiked != isLiked) {
                            DynamicVideoPlayActivity.this.isLiked = isLiked;
                            response.set_like(DynamicVideoPlayActivity.this.isLiked);
                            if (isLiked) {
                                response.setLike(response.getLike() + 1);
                                likeCountView.setText(response.getLike() + "");
                                likeIcon.setImageResource(R.drawable.icon_voice_like_checked);
                            } else {
                                response.setLike(response.getLike() - 1);
                                likeCountView.setText(response.getLike() + "");
                                likeIcon.setImageResource(R.drawable.icon_voice_like_default);
                            }
                        }

                    }
                });
                commentDialog.show(getSupportFragmentManager(), "DynamicCommentDialogFragment");
                break;
            case R.id.iv_full://全屏按钮
                // Flips between portrait and landscape based on the current orientation; any other
                // orientation value leaves the request unchanged.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.iv_like:
                // isLiked is flipped before the request is sent; when the call succeeds,
                // dismissLoading reads this new value and adjusts the count.
                if (isLiked) {
                    isLiked = false;
                    //取消喜欢
                    presenter.unlikeVideo(response.getId());
                } else {
                    isLiked = true;
                    //喜欢
                    presenter.likeVideo(response.getId());
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void initData() {
        // The presenter constructor calls onSuccess2 on this view, so the presenter field is
        // filled without an assignment here.
        new DynamicVideoPlayPresenter(this);

        // Same key as newIntent; a missing extra closes the screen before any view is filled with
        // data.
        response = getIntent().getParcelableExtra("dynamicVideoPlayResponse");

        if (response == null) {
            onBackPressed();
            return;
        }
        video = response.getVideo();
        // The player is built only when this listener reports the surface, and initPlayer needs
        // the video set just above.
        textureView.setSurfaceTextureListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the thumb is released and only at status 5. The
                // progress uses the same units as the duration that onPrepared set as the bar's
                // maximum.
                if (player != null && player.getStatus() == 5) {
                    int seek = seekBar.getProgress();
                    Log.e("seekTo", "-----------" + seek);
                    player.seekTo(seek);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        currentTimeView.setText("00:00");

        // Counts and the like icon are seeded from the response, and isLiked starts from its
        // is_like flag.
        likeCountView.setText(response.getLike() + "");
        commentCountView.setText(response.getReply() + "");
        isLiked = response.is_like();
        if (isLiked) {
            likeIcon.setImageResource(R.drawable.icon_voice_like_checked);
        } else {
            likeIcon.setImageResource(R.drawable.icon_voice_like_default);
        }
    }


    @Override
    protected VoidCallback getPresenter() {
        // Set by onSuccess2 when initData builds the presenter; null before that.
        return presenter;
    }

    @Override
    public void onSuccess2(DynamicVideoPlayContract.DynamicVideoPlayPresenterApi presenterApi) {
        presenter = presenterApi;
    }

    @Override
    public void updateProgress() {
        // Runs on each timer tick. It reads the position only at status 5, so a paused player
        // leaves the bar and time unchanged. The position is cast to int to match the bar's
        // maximum, which was set from the duration.
        if (seekBar != null && player != null && player.getStatus() == 5) {
            int current = (int) player.getCurrentPosition();
            seekBar.setProgress(current);
            currentTimeView.setText(TimeUtil.getHSTime(current));
        }
    }

    @Override
    public void dismissLoading(boolean unlike) {
        // unlike tells which request succeeded: true lowers the count by one and shows the default
        // icon, and false raises it and plays the scale animation. The stored flag is then copied
        // from isLiked, which onClick already flipped, and pushed to an open comment dialog.
        if (unlike) {
            response.setLike(response.getLike() - 1);
            likeIcon.setImageResource(R.drawable.icon_voice_like_default);
        } else {
            response.setLike(response.getLike() + 1);
            likeIcon.setImageResource(R.drawable.icon_voice_like_checked);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_like_scale);
            likeIcon.startAnimation(anim);
        }
        response.set_like(isLiked);
        likeCountView.setText(response.getLike() + "");

        if (commentDialog != null) {
            commentDialog.setLiked(isLiked);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses rather than stops, so a later tap can resume the prepared player; the centre icon
        // and the timer are set back to the paused state.
        if (player != null) {
            player.pause();
            playButton.setVisibility(View.VISIBLE);
            bottomPlayButton.setImageResource(R.drawable.ic_video_start);
            presenter.stopProgressTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // The player is stopped, released and nulled after super; nulling makes the later
        // onDestroy and surface callbacks skip their own release.
        super.onBackPressed();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            textureView = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped when onBackPressed or the surface callback has already released and nulled the
        // player.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            textureView = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_video_play;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The Surface wraps the texture for the player; width and height are the view's size at
        // this moment and are passed to the player unchanged.
        this.surface = new Surface(surface);
        initPlayer(width, height);
    }


    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Stops the timer together with the player, so no more progress ticks reach
        // updateProgress.
        if (player != null) {
            presenter.stopProgressTimer();
            player.stop();
            player.release();
            player = null;
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself, after the
        // wrapping Surface has been released above.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {


        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {


        }
    }

    /**
     * VideoPlayer.create can return null, and then a toast is shown and the screen finishes.
     * Otherwise the source, loop setting, surface and listeners are all set before prepareAsync,
     * whose completion reaches onPrepared.
     */
    private void initPlayer(int width, int height) {
        player = VideoPlayer.create();
        if (player == null) {
            ToastUtils.showShort(StringHelper.getResourceString(R.string.video_sdk_loadfail));
            finish();
        } else {
            player.setDataSource(video.getUrl());
            player.setLoop(-1);
            player.setSurface(surface, width, height);
            player.setOnPreparedListener(this::onPrepared);
            player.setOnInfoListener(this::onPlayerInfo);
            player.setOnCompletionListener(DynamicVideoPlayActivity::onPlayerCompletion);
            player.prepareAsync();
        }
    }

    /**
     * Uses the field, not the callback argument. The duration becomes the seek bar's maximum so
     * that positions and seek values share its units, and the timer starts only once a duration is
     * known.
     */
    private void onPrepared(VideoPlayer audio) {
        player.start();
        long max = player.getDuration();
        seekBar.setMax((int) max);
        totalTimeView.setText(TimeUtil.getHSTime((int) max));
        presenter.startProgressTimer();
    }

    private void onPlayerInfo(VideoPlayer audio, int what, int extra) {
        // Info code 2 shows the loading dialog and 3 dismisses it; other codes are ignored.
        if (what == 2) {//缓冲开始
            showLoading("缓冲中");
        } else if (what == 3) {//缓冲结束
            dismissLoadingDialog();
        }
    }

    /**
     * Left empty, so reaching the end changes no UI state.
     */
    private static void onPlayerCompletion(VideoPlayer audio) {
    }
}
