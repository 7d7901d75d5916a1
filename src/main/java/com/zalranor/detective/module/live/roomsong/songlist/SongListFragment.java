/*
 * Shows a live room's song queue, or in pia mode a background-music list, in a RecyclerView and
 * routes user actions to SongListContract.Presenter. initData builds the presenter, registers the
 * fragment with Aria so download callbacks come back through the onTask handlers, reads the
 * arguments and starts the first load. Results come back through showSongs, playSong, removeSong
 * and onDeleteFinished. Each row carries a cache state (0 not cached, 1 downloading, 2 cached),
 * matched to downloads by URL. In room mode, pulling the list past a threshold offers a
 * multi-delete mode whose selection is sent to the presenter by notifyDataChanged.
 */
package com.zalranor.detective.module.live.roomsong.songlist;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.FileUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.event.StopBgmEvent;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.LivingSongItemResponse;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.AlwaysMarqueeTextView;
import com.zalranor.detective.view.DividerItemDecoration;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;

public class SongListFragment extends BaseFragment implements SongListContract.View2, LivingSongAdapterCallback {
    private SongListContract.Presenter presenter;
    private RecyclerView recyclerView;
    private String roomId;
    private SongListAdapter adapter;
    /**
     * Receives songs chosen for playback and mirrors delete mode through setLoading; may stay
     * null, so every use is null-checked.
     */
    private LivingSongView listener;
    private boolean piaMode;
    private TextView moreActionView;
    /**
     * Kept so over-scroll updates, which fire repeatedly during one pull, open at most one confirm
     * dialog at a time; both buttons reset it to null.
     */
    private Dialog confirmDialog;
    private View deleteHeader;

    public SongListFragment() {
    }

    public static SongListFragment newInstance(String roomId, Boolean piaMode) {
        SongListFragment fragment = new SongListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putBoolean("piaMode", piaMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_living_room_song_list;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_songs);
        moreActionView = view.findViewById(R.id.tvMoreAction);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Pull distance in pixels that offers delete mode; at a density of 3 this is 120 * 3 = 360
        // px.
        int threshold = DisplayUtils.dp2px(getHostContext(),120.0f);

        VerticalOverScrollBounceEffectDecorator ohView = new VerticalOverScrollBounceEffectDecorator(
                new me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter(recyclerView),
                2.0f,
                1.8f,
                0.8f);
        ohView.setOverScrollUpdateListener(new IOverScrollUpdateListener(){

            @Override
            public void onOverScrollUpdate(IOverScrollDecor view, int state, float offset) {
                // The more-action label follows the pull only when it is shown (room mode) and
                // delete mode is off.
                if (offset>0 && moreActionView.getVisibility()== View.VISIBLE && !adapter.isDeleteMode()){
                    moreActionView.setTranslationY(offset);
                }
                // Pia lists never offer delete mode; the dialog opens only when not already in
                // delete mode, the pull exceeds the threshold and no earlier dialog is still
                // showing.
                if (!piaMode && !adapter.isDeleteMode() && offset>threshold && (confirmDialog==null || !confirmDialog.isShowing())) {
                    confirmDialog = DialogUtils2.showListenerDialog(getContext(), StringHelper.getResourceString(R.string.confirm_delete_multi), new DialogButtonListener() {
                        @Override
                        public boolean onLeftClick(Dialog dialog, View v) {
                            confirmDialog = null;
                            return false;
                        }

                        @Override
                        public boolean onRightClick(Dialog dialog, View v) {
                            // Confirming switches the list into multi-select; leaving it happens
                            // through tvDelete, an empty selection or onDeleteFinished.
                            setDeleteMode(true);
                            confirmDialog = null;
                            return false;
                        }
                    });
                }
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                DisplayUtils.dp2px(getActivity(),1.0f), Color.parseColor("#272530")));


        OnNoDoubleClickListener2 clickListener = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.tvSelectAll:
                        if (adapter != null){
                            adapter.selectAll();
                        }
                    break;
                    // tvDelete only leaves delete mode here; the selected ids are sent for
                    // deletion by notifyDataChanged, not by this click.
                    case R.id.tvDelete:{
                        setDeleteMode(false);
                    }

                    break;
                }
            }
        };
        view.findViewById(R.id.tvSelectAll).setOnClickListener(clickListener);
        view.findViewById(R.id.tvDelete).setOnClickListener(clickListener);
        deleteHeader = view.findViewById(R.id.llDeleteHeader);

    }

    /**
     * Keeps three things in step: the listener's loading flag, the delete header's visibility and
     * the adapter's mode. The adapter clears its selection only when the mode actually changes.
     */
    private void setDeleteMode(boolean value){

        if (listener!=null){
            listener.setLoading(value);
        }
        deleteHeader.setVisibility(value?View.VISIBLE:View.GONE);
        adapter.setDeleteMode(value);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads room songs each time this page becomes visible; calls before initData are
        // skipped because presenter is still null, and pia lists are never reloaded here.
        if (isVisibleToUser && presenter != null && !piaMode) {
            presenter.loadSongs(roomId, false);
        }
    }

    @Override
    public LivingSongItemResponse getSong(int songId) {
        if (isAdded() && adapter != null) {
            if (songId == 0) {
                return adapter.getData().size() > 0 ? adapter.getItem(0) : null;
            } else {
                List<LivingSongItemResponse> list = adapter.getData();
                for (LivingSongItemResponse song : list) {
                    if (song.getId() == songId) {
                        return song;
                    }
                }
                return null;
            }
        }
        return null;
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    public void setListener(LivingSongView livingSongView){
        listener = livingSongView;
    }

    @Override
    public void setSongSelected(int songId, boolean isPlaying) {
        if (isAdded() && adapter != null) {
            adapter.setPlaying(songId, isPlaying);
        }
    }

    @Override
    protected void initData() {
        // The presenter is used a few lines below, so this constructor must hand it back through
        // setPresenter before loadPiaSongs or loadRoomSongs runs.
        new SongListPresenter(this);
        // Registering routes Aria callbacks for this fragment to the onTask handlers; onDestroy
        // undoes both the registration and the flag.
        Aria.download(this)
                .register();
        downloadListening = true;

        roomId = getArguments().getString("roomId");
        piaMode = getArguments().getBoolean("piaMode", false);
        // Starts with no data and lets rows show the stick-to-top button only in room mode.
        adapter = new SongListAdapter(null, !piaMode);
        recyclerView.setAdapter(adapter);

        // Pia mode loads its own list and keeps the more-action label hidden.
        if (piaMode) {
            presenter.loadPiaSongs(roomId);
        } else {
            moreActionView.setVisibility(View.VISIBLE);
            presenter.loadRoomSongs(roomId);
        }
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In delete mode a tap only toggles selection; otherwise it stops background
                // music, asks the listener to refresh, and requests playback. The song reaches the
                // listener later through playSong.
                if (SongListFragment.this.adapter.isDeleteMode()){
                    SongListFragment.this.adapter.toggleSelection(position);
                }else {
                    LivingSongItemResponse item = SongListFragment.this.adapter.getItem(position);
                    EventBusUtils.post(new StopBgmEvent());

                    if (listener != null) {
                        listener.refreshList();
                        listener.showEmpty();
                    }
                    presenter.requestPlay(roomId, item.getId());
                }
            }
        });

        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (!SongListFragment.this.adapter.isDeleteMode()) {
                    // Guards against a stale position that no longer indexes the data, such as
                    // after a removal.
                    if (position < SongListFragment.this.adapter.getData().size()) {
                        LivingSongItemResponse item = SongListFragment.this.adapter.getItem(position);
                        switch (view.getId()) {
                            case R.id.ivCacheStatus: {
                                // Only an uncached song starts a download; the row switches to
                                // state 1 at 0% before the task is created so the progress ring
                                // appears at once. The file is named by the bgm prefix plus the
                                // song id.
                                if (item.getCacheState() == 0) {
                                    item.setCacheState(1);
                                    item.setDownloadProgress(0);
                                    File file = new File(FileUtils.getBgmDir(),
                                            FileUtils.bgmFilePrefix + item.getId());
                                    // If the download cannot start, the item goes back to state 0
                                    // so it can be tried again.
                                    if (downloadSong(item.getUrl(), file.getAbsolutePath())) {
                                        // The row is redrawn only when the download was started.
                                        SongListFragment.this.adapter.notifyItemChanged(position);
                                    } else {
                                        item.setCacheState(0);
                                    }
                                }
                            }
                            break;
                            case R.id.iv_stick_top: {
                                presenter.stickSongToTop(roomId, item.getId());
                            }
                            break;
                        }
                    }
                }else {
                    // Every child click in delete mode is refused with this toast, not only
                    // stick-to-top.
                    ToastUtils.showToastResId(R.string.can_not_top_in_edit_mode);
                }
            }
        });
        if (!piaMode) {
            adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    LivingSongItemResponse item = SongListFragment.this.adapter.getItem(position);
                    // Fills in a generic name so the confirm text never formats a null title.
                    if (item.getName()==null){
                        item.setName(StringHelper.getResourceString(R.string.selected_song));
                    }
                    DialogUtils2.showTwoTextDialog(getActivity(),
                            String.format(StringHelper.getResourceString(R.string.confirm_delete_song),item.getName())
                            , StringHelper.getResourceString(R.string.giveup),
                            StringHelper.getResourceString(R.string.affirm), new DialogButtonListener() {
                                @Override
                                public boolean onRightClick(Dialog dialog, View v) {
                                    presenter.deleteSong(roomId, item.getId());
                                    return false;
                                }

                                @Override
                                public boolean onLeftClick(Dialog dialog, View v) {
                                    return false;
                                }
                            });
                    // Returning true consumes the long press so the item click handler does not
                    // also fire.
                    return true;
                }
            });
        }
    }


    /**
     * key is the song URL, which later comes back as the task key used by updateCacheState;
     * dirName is the full file path, not a folder. On API 27 and below the parent folder is
     * prepared first and false is returned if that fails; otherwise true is returned once the task
     * is created.
     */
    private boolean downloadSong(String key, String dirName) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            if (!ensureDirectory(dirName)) {
                ToastUtils.showToastResId(R.string.download_failed);
                return false;
            }
        }
        Aria.download(this)
                .load(key)     //读取下载地址
                .ignoreCheckPermissions()
                .setFilePath(dirName) //设置文件保存的完整路径
                .ignoreFilePathOccupy()
                .resetState()
                .create();   //启动下载
        return true;
    }



    /**
     * Creates the parent folder if needed, then builds a StatFs on it so a folder that still
     * cannot be read surfaces as an exception. Any exception, including a path with no parent, is
     * reported to the crash service and yields false.
     */
    private boolean ensureDirectory(String dirName) {
        try {
            File file = new File(dirName);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            StatFs fs = new StatFs(dir.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return false;
        }
        return true;
    }





    @Override
    public void refreshSongs(int songId) {
        presenter.loadSongs(roomId, true);
    }

    @Override
    public void setPresenter(SongListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    @Override
    public void showSongs(List<LivingSongItemResponse> songItemResponses, boolean isFinish) {
        // While the adapter has no header rows, a new empty view is built and installed on each
        // call; pia mode swaps in a smaller background-music tip.
        if (adapter.getHeaderLayoutCount() == 0) {
            View view = EmptyLayoutUtils.createEmptyView(getHostContext());
            if (piaMode) {
                TextView tvTips = view.findViewById(R.id.tv_empty_tips);
                tvTips.setTextSize(12);
                tvTips.setText(R.string.bgm_empty_tips);
            }
            adapter.setEmptyView(view);
        }
        // The new list and its isFinish flag go to the adapter wrapped in LivingSongDiff.
        adapter.setNewDiffData(new LivingSongDiff(songItemResponses, isFinish));
    }

    @Override
    public void playSong(int songId) {
        LivingSongItemResponse item = getSong(songId);
        if (item != null && listener != null) {
            listener.addSong(item);
        }
    }

    @Override
    public void removeSong(int songId) {
        List<LivingSongItemResponse> list = adapter.getData();
        int size = list.size();
        for (int i=0;i<size;i++){
            if (list.get(i).getId()==songId) {
                adapter.remove(i);
                break;
            }
        }
    }

    @Override
    public void notifyDataChanged(){
        if (!piaMode && adapter!=null) {
            List<Integer> ids = adapter.getSelectedIds();
            if (!ids.isEmpty()) {
                presenter.deleteSongs(ids, roomId);
            } else {
                ToastUtils.showToastResId(R.string.not_delete_song);
                setDeleteMode(false);
            }
        }
    }

    @Override
    public void onDeleteFinished() {
        setDeleteMode(false);
        presenter.loadSongs(roomId, false);
    }

    /**
     * Finds the first row whose URL equals the task key and redraws only that row; if no row
     * matches, nothing changes.
     */
    private void updateCacheState(String key, int cacheState, int downloadProgress) {
        List<LivingSongItemResponse> list = adapter.getData();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).getUrl().equals(key)) {
                list.get(i).setCacheState(cacheState);
                list.get(i).setDownloadProgress(downloadProgress);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Cleared in onDestroy so callbacks arriving afterwards do not touch the adapter.
     */
    private boolean downloadListening = false;

    protected void onTaskRunning(DownloadTask task) {
        if (downloadListening) {
            // Progress is capped for the ring, whose max is 100; a reported 103 is drawn as 100.
            updateCacheState(task.getKey(), 1, task.getPercent() > 100 ? 100 : task.getPercent());
        }
    }

    void onTaskComplete(DownloadTask task) {
        if (downloadListening) {
            // State 2 shows the play icon and hides the progress ring.
            updateCacheState(task.getKey(), 2, 100);
        }
    }

    void onTaskCancel(DownloadTask task) {
        if (downloadListening) {
            ToastUtils.showToastResId(R.string.download_failed);
            // Resetting to state 0 brings back the download icon so the user can try again.
            updateCacheState(task.getKey(), 0, 0);
        }
    }

    void onTaskFail(DownloadTask task, Exception e) {
        if (downloadListening) {
            ToastUtils.showToastResId(R.string.download_failed);
            updateCacheState(task.getKey(), 0, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadListening = false;
        // Unregisters from Aria after the flag is cleared, so late callbacks are ignored either
        // way.
        Aria.download(this).unRegister();
    }


    /**
     * Holds the per-list view state: the playing song id and whether it is playing, stick-top
     * availability, delete mode and the selected song ids.
     */
    private static class SongListAdapter extends BaseQuickAdapter<LivingSongItemResponse, BaseViewHolder> {
        private int playingSongId;
        private boolean canStickTop;
        private boolean isPlaying = false;
        /**
         * Resolved once from the application context when the adapter is built.
         */
        private int playingColor = App.getApplicationContext().getResources().getColor(R.color.yellow_v2);
        private List<Integer> selectedIds = new ArrayList<>();
        private boolean deleteMode;

        public SongListAdapter(@Nullable List<LivingSongItemResponse> data, boolean canStickTop) {
            super(R.layout.item_living_song_item, data);
            this.canStickTop = canStickTop;
        }

        /**
         * Rebinds every row because both the previously highlighted row and the new one must be
         * redrawn; skipped when there are no items.
         */
        public void setPlaying(int songId, boolean isPlaying) {
            this.playingSongId = songId;
            this.isPlaying = isPlaying;
            if (getItemCount() > 0) {
                notifyDataSetChanged();
            }
        }

        public void setDeleteMode(boolean value){
            if (deleteMode != value){
                selectedIds.clear();
                deleteMode = value;
                notifyDataSetChanged();
            }
        }

        public boolean isDeleteMode(){
            return deleteMode;
        }

        /**
         * An index at or past the item count is ignored. Removal goes through the iterator by
         * value, because List.remove(int) would treat the id as an index.
         */
        public void toggleSelection(int index){
            if (getItemCount()>index){
                LivingSongItemResponse response = getItem(index);

                if (selectedIds.contains(response.getId())){
                    Iterator<Integer> iterator = selectedIds.iterator();
                    boolean findTarget = false;
                    while (iterator.hasNext() && !findTarget){
                        if (iterator.next()==response.getId()){
                            iterator.remove();
                            findTarget = true;
                        }
                    }
                }else {
                    selectedIds.add(response.getId());
                }
                notifyItemChanged(index);
            }
        }

        /**
         * Adds only ids not already selected, so each id appears once in the list sent to
         * deleteSongs.
         */
        public void selectAll(){
            List<LivingSongItemResponse> list = getData();
            for (LivingSongItemResponse item:list){
                if (!selectedIds.contains(item.getId())){
                    selectedIds.add(item.getId());
                }
            }
            notifyDataSetChanged();
        }

        public List<Integer> getSelectedIds(){
            return selectedIds;
        }




        @Override
        protected void convert(BaseViewHolder helper, LivingSongItemResponse item) {
            bindItem(helper, item);
        }

        /**
         * Delete mode swaps the row number for a check mark; otherwise the number is the adapter
         * position plus one, so position 0 shows 1.
         */
        protected void bindItem(BaseViewHolder helper, LivingSongItemResponse item) {

            if (deleteMode){
                helper.setGone(R.id.tvSongCount,false);
                helper.setGone(R.id.ivCheckedTag,true);
                if (selectedIds.contains(item.getId())){
                    helper.setImageResource(R.id.ivCheckedTag,R.drawable.ic_common_yellow_choose);
                }else {
                    helper.setImageResource(R.id.ivCheckedTag,R.drawable.bg_shape_transparent);
                }
            }else {
                helper.setGone(R.id.tvSongCount,true);
                helper.setText(R.id.tvSongCount,String.valueOf(helper.getAdapterPosition()+1));
                helper.setGone(R.id.ivCheckedTag,false);
            }


            // Only an uncached row registers the cache icon's click, so tapping the play icon of a
            // cached song sends no child click.
            if (item.getCacheState() == 0) {
                helper.setVisible(R.id.ivCacheStatus, true);
                helper.setVisible(R.id.cpbProgress, false);
                helper.addOnClickListener(R.id.ivCacheStatus);
                helper.setImageResource(R.id.ivCacheStatus, R.drawable.ic_live_song_download);
            } else if (item.getCacheState() == 2) {
                helper.setVisible(R.id.ivCacheStatus, true);
                helper.setVisible(R.id.cpbProgress, false);
                helper.setImageResource(R.id.ivCacheStatus, R.drawable.ic_live_song_play);
            } else if (item.getCacheState() == 1) {
                helper.setVisible(R.id.ivCacheStatus, false);
                helper.setVisible(R.id.cpbProgress, true);
                CircleProgressBar progressBar = helper.getView(R.id.cpbProgress);
                progressBar.setMax(100);
                progressBar.setProgress(item.getDownloadProgress());
            }
            helper.setText(R.id.tv_song_name, item.getName());
            // Shows the uploader name followed by the share text.
            helper.setText(R.id.tv_song_share, item.getUpload_by() + StringHelper.getResourceString(R.string.share));
            ImageView songAnim = helper.getView(R.id.siv_anim);
            AlwaysMarqueeTextView songName = helper.getView(R.id.tv_song_name);
            if (canStickTop) {
                helper.addOnClickListener(R.id.iv_stick_top);
                helper.setVisible(R.id.iv_stick_top, true);
            }else {
                helper.setVisible(R.id.iv_stick_top, false);
            }
            // Only the playing song's row gets the highlight colour and a forced marquee; its
            // animation shows only while isPlaying is true.
            if (item.getId() == playingSongId) {
                songName.setAlwaysFocus(true);
                helper.setTextColor(R.id.tv_song_name, playingColor);
                if (isPlaying) {
                    ImageLoader.loadImage(songAnim, R.raw.live_song_playing);
                } else {
                    songAnim.setImageResource(R.drawable.bg_shape_transparent);
                }
            } else {
                songName.setAlwaysFocus(false);
                songAnim.setImageResource(R.drawable.bg_shape_transparent);
                helper.setTextColor(R.id.tv_song_name, Color.WHITE);
            }
        }
    }
}
