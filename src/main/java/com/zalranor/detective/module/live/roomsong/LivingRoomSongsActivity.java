/*
 * Shows a room's background music screen: song-list tabs plus a web share page, and a bottom
 * controller with play/stop, next, mode and a seek bar. Controller clicks go to the presenter,
 * which calls the server and answers through the View2 methods. Song-list fragments report back
 * through songListListener, and EventBus events about the background song update the selection and
 * the play button. The play button's tag holds its state ("play" or "stop"). showPlayingState and
 * showPausedState start and stop the presenter's one-second progress timer, which feeds
 * updateProgress. initData uses the views found in initView, so it relies on running after it.
 */
package com.zalranor.detective.module.live.roomsong;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvivik.base.ApiUrls;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.common.CommonAdapter;
import com.zalranor.detective.model.event.BgmSongEvent;
import com.zalranor.detective.model.event.BgmSongStateEvent;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.LivingSongItemResponse;
import com.zalranor.detective.module.common.commonwebviewfragnent.CommonWebviewFragment;
import com.zalranor.detective.module.live.roomsong.songlist.LivingSongAdapterCallback;
import com.zalranor.detective.module.live.roomsong.songlist.LivingSongView;
import com.zalranor.detective.module.live.roomsong.songlist.SongListFragment;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.utils.audio3.AudioMixingProgress;
import com.zalranor.detective.utils.audio3.VoiceManager;
import com.zalranor.detective.utils.refresh.ViewExtensionsKt;
import com.zalranor.detective.view.NoScrollViewPager;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 房间内展示音乐界面
 */
public class LivingRoomSongsActivity extends BaseActivity implements LivingRoomSongsContract.View2 {
    /**
     * Assigned by the presenter's own constructor through setPresenter in initData, so every click
     * handler and showPlayingState/showPausedState depend on initData having run.
     */
    private LivingRoomSongsContract.Presenter presenter;

    private MagicIndicator magicIndicator;
    private NoScrollViewPager viewPager;
    private CommonToolBar toolBar;

    private ImageView modeButton;
    private ImageView playButton;
    private SeekBar progressBar;
    private TextView songNameView;
    /**
     * Visible only while the user drags the seek bar; updateProgress reads this visibility as the
     * "dragging" flag.
     */
    private View seekIndicatorLayout;
    private TextView allTimeView;
    private TextView currentTimeView;

    private String roomId;
    /**
     * 0, 1 or 2, matching the three icons in updateModeIcon; it changes only when the server
     * confirms through setMusicMode.
     */
    private int musicMode;
    /**
     * Id of the song shown in the controller; the default 0 means nothing is chosen, since play
     * and next treat only values above 0 as a selection.
     */
    private int songId;
    private boolean piaMode = false;
    /**
     * Set by the song-list fragments through setLoading; while true, tab clicks are refused and
     * swiping is turned off.
     */
    private boolean editMode = false;
    private TextView editButton;
    /**
     * Cached from VoiceManager.isSongActive at start and on each EventBus event, and passed to the
     * fragments together with the selected song id.
     */
    private boolean bgmPlaying;

    public static Intent createIntent(Context context, String id, int musicMode) {
        return createIntent(context, id, musicMode, false);
    }

    /**
     * The extras are read back in initData under the same keys; piaMode adds an extra first tab.
     */
    public static Intent createIntent(Context context, String id, int musicMode, boolean piaMode) {
        Intent intent = new Intent(context, LivingRoomSongsActivity.class);
        intent.putExtra("roomId", id);
        intent.putExtra("musicMode", musicMode);
        intent.putExtra("piaMode", piaMode);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_living_room_song_activity;
    }

    /**
     * Given to every SongListFragment, so any list page can drive the controller and edit state.
     */
    private LivingSongView songListListener = new LivingSongView() {
        @Override
        public void setLoading(boolean loading) {
            // The loading flag also serves as edit mode: while it is true the upload-guide icon is
            // hidden, the edit button is shown and paging is locked.
            editMode = loading;
            if (loading) {
                toolBar.getRightIv().setVisibility(View.INVISIBLE);
                editButton.setVisibility(View.VISIBLE);
                viewPager.setNoScroll(true);
            } else {
                toolBar.getRightIv().setVisibility(View.VISIBLE);
                editButton.setVisibility(View.INVISIBLE);
                viewPager.setNoScroll(false);
            }
        }

        @Override
        public void addSong(LivingSongItemResponse song) {
            // Picking a song only makes it the shown and selected song; playback starts when play
            // is pressed.
            showSong(song);
        }

        @Override
        public void refreshList() {
            // Forces the paused look, which also stops the progress timer.
            showPausedState();
        }

        @Override
        public void showEmpty() {
            // An empty list clears the times and seek bar back to the loading state.
            resetProgress();
        }
    };


    @Override
    protected void initView() {
        toolBar = findViewById(R.id.ctb_toolbar);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }

            @Override
            public void onRightImgAction(View view) {
                super.onRightImgAction(view);
                // The right toolbar icon opens the upload guide web page.
                startActivity(CommonWebViewActivity.newIntent(LivingRoomSongsActivity.this, ApiUrls.getWebUrl("/web/upload_guide")));
            }
        });

        seekIndicatorLayout = findViewById(R.id.ll_seek_indicator);
        TextView trackProgressView = findViewById(R.id.tv_track_progress);
        progressBar = findViewById(R.id.sb_progress);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The time label changes only for user drags, and only once a track length larger
                // than 1 has been set as the bar's max.
                if (fromUser && LivingRoomSongsActivity.this.progressBar.getMax() > 1) {
                    trackProgressView.setText(TimeUtil.getHSTime(progress) + "/" + TimeUtil.getHSTime(seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekIndicatorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Hiding the indicator lets updateProgress resume; the released position is passed
                // to VoiceManager only when a track length is known.
                seekIndicatorLayout.setVisibility(View.INVISIBLE);
                if (progressBar.getMax() > 1) {
                    VoiceManager.getInstance().isEffectPlaying(seekBar.getProgress());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        allTimeView = findViewById(R.id.tv_all_time);
        currentTimeView = findViewById(R.id.tv_current_time);
        playButton = findViewById(R.id.iv_song_play);
        songNameView = findViewById(R.id.tv_song_name);
        modeButton = findViewById(R.id.iv_song_mode);

        modeButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Cycles the mode 0→1→2→0; the icon is not changed here but waits for the server's
                // reply in setMusicMode.
                int mode = (musicMode + 1) % 3;
                presenter.changeMusicMode(roomId, mode);
            }
        });

        playButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // A null tag means neither showPlayingState nor showPausedState has run yet.
                // Progress is cleared first so the old track's times do not linger.
                if (playButton.getTag() == null) {
                    if (songId > 0) {
                        resetProgress();
                        presenter.playSong(roomId, songId);
                    } else {
                        ToastUtils.showToastResId(R.string.not_select_song);
                    }
                    return;
                }

                // showPlayingState sets "stop" and showPausedState sets "play"; unlike the
                // null-tag branch, "play" keeps the current progress.
                switch (playButton.getTag().toString()) {
                    case "play":
                        if (songId > 0) {
                            presenter.playSong(roomId, songId);
                        } else {
                            ToastUtils.showToastResId(R.string.not_select_song);
                        }
                        break;
                    case "stop":
                        presenter.stopSong(roomId);
                        break;
                    default:
                }
            }
        });

        findViewById(R.id.iv_next_song).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Progress is cleared before asking the server, so the old track's times are not
                // shown for the next one.
                resetProgress();
                presenter.nextSong(roomId, songId);
            }
        });

        magicIndicator = findViewById(R.id.mi_tabs);
        viewPager = findViewById(R.id.vp_fragments);
        viewPager.setNoScroll(false);

        View clController = findViewById(R.id.clController);
        // Keeps up to two pages on each side alive, so with three tabs every page stays created
        // while switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Slides the controller off with the last page. With 3 tabs: on page 0 it stays in
                // place; dragging from page 1 toward page 2 moves it left by width × offset
                // (offset 0.5 moves it half its width); on page 2 it is fully shifted. With 4
                // tabs, position 0 matches no branch and keeps the last value.
                if (position == pageCount - 3) {
                    clController.setTranslationX(0);
                } else if (position == pageCount - 2) {
                    clController.setTranslationX(-clController.getWidth() * positionOffset);
                } else if (position == pageCount - 1) {
                    clController.setTranslationX(-clController.getWidth());
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateRightIconVisibility(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        editButton = findViewById(R.id.tv_edit);
        editButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only song-list pages are in songListPages, so the web share page is not told to
                // refresh.
                for (LivingSongAdapterCallback fragmentCallback : songListPages) {
                    fragmentCallback.notifyDataChanged();
                }
            }
        });
    }

    private void updateRightIconVisibility(int position) {
        // Outside pia mode the icon is left alone; in pia mode page 0 is the pia list, where the
        // upload guide is hidden.
        if (!piaMode) {
            return;
        }
        if (position == 0) {
            toolBar.getRightIv().setVisibility(View.INVISIBLE);
        } else {
            toolBar.getRightIv().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set in initData to the number of tabs; it stays 0 until then, so the controller paging math
     * depends on initData.
     */
    private int pageCount = 0;
    /**
     * Holds only song-list fragments, in tab order; findSongResponse and setPlayingInFragments
     * walk it in that order.
     */
    private List<LivingSongAdapterCallback> songListPages;

    @Override
    protected void initData() {
        // The constructor registers itself through setPresenter, so the result need not be kept
        // here.
        new LivingRoomSongsPresenter(this);
        // Paired with the unregister call in onDestroy.
        EventBusUtils.register(this);
        songListPages = new ArrayList<>();
        roomId = getIntent().getStringExtra("roomId");
        musicMode = getIntent().getIntExtra("musicMode", 0);
        // Needs modeButton, which initView has already found.
        updateModeIcon();
        piaMode = getIntent().getBooleanExtra("piaMode", false);

        ArrayList<Fragment> fragments = new ArrayList<>();
        // The pia list is added first so it becomes tab 0; the title order in initTabs must match
        // this fragment order.
        if (piaMode) {
            updateRightIconVisibility(0);
            SongListFragment songListFragment = SongListFragment.newInstance(roomId, piaMode);
            fragments.add(songListFragment);
            songListFragment.setListener(songListListener);
            songListPages.add(songListFragment);
        }
        SongListFragment songListFragment = SongListFragment.newInstance(roomId, false);
        songListFragment.setListener(songListListener);
        songListPages.add(songListFragment);

        fragments.add(songListFragment);
        // The room id is appended as the value of the share page's room_id query.
        CommonWebviewFragment commonWebviewFragment = CommonWebviewFragment.newInstance(ApiUrls.getWebUrl("/web/music/share?room_id=") + roomId);
        fragments.add(commonWebviewFragment);

        viewPager.setAdapter(new CommonAdapter(getSupportFragmentManager(), fragments, new ArrayList<String>()));

        // initTabs reads piaMode, so it must run after piaMode is set above.
        initTabs();
        pageCount = fragments.size();
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Sets the first play-button state from the live player; this also starts or stops the
        // presenter's timer, so the presenter must already exist.
        bgmPlaying = VoiceManager.getInstance().isSongActive();
        if (bgmPlaying) {
            showPlayingState();
        } else {
            showPausedState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BgmSongEvent event) {
        // bgmPlaying is refreshed before the lookup so the fragments receive the current playing
        // state with the selection.
        bgmPlaying = VoiceManager.getInstance().isSongActive();
        playSong(event.getSongId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BgmSongStateEvent event) {
        bgmPlaying = VoiceManager.getInstance().isSongActive();
        // Marks the current song in every list with the new state before the button changes.
        setPlayingInFragments(songId, bgmPlaying);
        // 710: 背景音乐正在播放
        if (event.getState() == 710) {
            showPlayingState();
        } else {
            showPausedState();
        }
    }

    /**
     * Tag "stop" makes the next click stop playback; the presenter cancels any earlier timer
     * before starting a new one.
     */
    public void showPlayingState() {
        playButton.setTag("stop");
        playButton.setImageResource(R.drawable.ic_room_bgm_stop);
        presenter.startProgressUpdates();
    }

    @Override
    public void updateProgress(AudioMixingProgress audioMixingProgress) {
        // Skipped while the user drags, so the ticks do not pull the thumb or the time labels away
        // from the finger.
        if (seekIndicatorLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // The max and total label are rewritten when the length changes, or when the label still
        // shows the loading text set by resetProgress. For example, if the same track is replayed
        // after a reset, the max is equal but the label reads loading, so both are set again.
        if (progressBar.getMax() != audioMixingProgress.getTotal() || ViewExtensionsKt
                .convertTextOrRaw(allTimeView).equals(StringHelper.getResourceString(R.string.loading2))) {
            allTimeView.setText(TimeUtil.getHSTime(audioMixingProgress.getTotal()));
            progressBar.setMax(audioMixingProgress.getTotal());
        }
        progressBar.setProgress(audioMixingProgress.getCurrent());
        currentTimeView.setText(TimeUtil.getHSTime(audioMixingProgress.getCurrent()));
    }

    @Override
    public void setMusicMode(int musicMode) {
        this.musicMode = musicMode;
        updateModeIcon();
    }

    @Override
    public void playSong(int index) {
        LivingSongItemResponse songItemResponse = findSongResponse(index);
        if (songItemResponse != null) {
            showSong(songItemResponse);
        }
    }

    public void showSong(LivingSongItemResponse songItemResponse) {
        // The label is formatted as "name - upload_by".
        songId = songItemResponse.getId();
        songNameView.setText(songItemResponse.getName() + " - " + songItemResponse.getUpload_by());
        setPlayingInFragments(songId, bgmPlaying);
    }

    @Nullable
    private LivingSongItemResponse findSongResponse(int index) {
        // The first page that knows the id wins; in pia mode the pia list is searched before the
        // room list.
        for (LivingSongAdapterCallback songListPage : songListPages) {
            LivingSongItemResponse song = songListPage.getSong(index);
            if (song != null) {
                return song;
            }
        }
        return null;
    }

    private void setPlayingInFragments(int songId, boolean active) {
        for (LivingSongAdapterCallback songListPage : songListPages) {
            songListPage.setSongSelected(songId, active);
        }
    }

    @Override
    public void showPausedState() {
        // Tag "play" makes the next click start the selected song; the progress timer is stopped.
        playButton.setTag("play");
        playButton.setImageResource(R.drawable.ic_room_bgm_play);
        presenter.stopProgressUpdates();
    }

    private void initTabs() {
        final List<String> titles = new ArrayList<>();
        if (piaMode) {
            // Tab titles follow the same order as the fragments built in initData.
            titles.add(getString(R.string.playbook_music));
        }
        titles.add(getString(R.string.room_music));
        titles.add(getString(R.string.share_music));

        final int grayColor = getResources().getColor(R.color.gray_v2);
        final int whiteColor = getResources().getColor(R.color.white);
        final int yellowColor = getResources().getColor(R.color.yellow_v2);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the bar.
        commonNavigator.setAdjustMode(true);

        // The pixel size of 1dp, used to scale the title padding and indicator sizes.
        final int unit = DisplayUtils.dp2px(this, 1.0F);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context, .8f);
                // The index is already below getCount, so the modulo leaves it unchanged.
                simplePagerTitleView.setText(titles.get(index % titles.size()));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(grayColor);
                simplePagerTitleView.setSelectedColor(whiteColor);

                simplePagerTitleView.setPadding(5 * unit, 0, 5 * unit, 0);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // In edit mode a tab tap only shows a toast, matching the locked swipe set
                        // in setLoading.
                        if (!editMode) {
                            viewPager.setCurrentItem(index);
                        } else {
                            ToastUtils.showToastResId(R.string.can_not_swicth_in_edit_mode);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // With MODE_EXACTLY the line is drawn 22dp wide and 3dp high with a 1.5dp radius,
                // whatever the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(unit * 3);
                indicator.setLineWidth(unit * 22);
                indicator.setRoundRadius(unit * 1.5F);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(yellowColor);
                return indicator;
            }

        });

        magicIndicator.setNavigator(commonNavigator);
    }

    private void updateModeIcon() {
        // Any value other than 0, 1 or 2 leaves the current icon unchanged.
        switch (musicMode) {
            case 0:
                modeButton.setImageResource(R.drawable.ic_song_mode_cycle);
                break;
            case 1:
                modeButton.setImageResource(R.drawable.ic_song_mode_repeat);
                break;
            case 2:
                modeButton.setImageResource(R.drawable.ic_song_mode_random);
                break;
            default:
        }
    }

    private void resetProgress() {
        // Calls made before initView has found the views do nothing; the loading text set here is
        // what makes updateProgress rewrite the total.
        if (progressBar != null) {
            progressBar.setProgress(0);
            currentTimeView.setText("00:00");
            allTimeView.setText(R.string.loading2);
        }
    }

    @Override
    protected VoidCallback getPresenter() {
        // Hands the presenter to BaseActivity as a VoidCallback.
        return presenter;
    }

    @Override
    public void setPresenter(LivingRoomSongsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        // Shows the API error's message as a toast.
        ToastUtils.showToast(e.message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery and drops the fragment references that lookups walk.
        EventBusUtils.unregister(this);
        songListPages.clear();
    }

}
