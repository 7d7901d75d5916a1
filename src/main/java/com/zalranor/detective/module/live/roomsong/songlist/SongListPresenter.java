/*
 * Loads a room's song lists for a view and forwards its play, delete, pin and batch-delete actions
 * to the LiveRoomDataSource repository, updating the view once each request succeeds. loadPiaSongs
 * and loadRoomSongs zip a playlist with the playing track into a SongListResult. Both of them, and
 * loadSongs, run markCacheState, which tags each song by whether a matching file sits in the local
 * BGM directory. Every request reports through a BaseObserver bound to the view. dispose() cancels
 * only the requests whose onSubscribe adds their Disposable to netManager, and the two zip loads
 * do not add theirs.
 */
package com.zalranor.detective.module.live.roomsong.songlist;

import com.velvivik.base.utils.FileUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.LivingSongItemResponse;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description:点歌
 */

public class SongListPresenter implements SongListContract.Presenter {
    /**
     * View this presenter drives; the constructor registers itself on it through setPresenter.
     */
    private SongListContract.View2 view;

    private LiveRoomDataSource repository;

    /**
     * Collects the Disposables of single-shot requests so dispose() can cancel them together.
     */
    private DisposableHolder netManager;

    /**
     * Links both directions at once, so the view holds this presenter before any load is called.
     * The repository comes from LiveRoomDataSource.getInstance over a new LiveRoomRemoteSource.
     */
    public SongListPresenter(SongListContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        netManager = new DisposableHolder();
        repository = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
    }

    @Override
    public void dispose() {
        // Cancels only what was added to netManager, which covers loadSongs, requestPlay,
        // deleteSong, stickSongToTop and deleteSongs.
        netManager.dispose();
    }

    @Override
    public void loadPiaSongs(String roomId) {
        // zip pairs the first playlist emission with the first playing-track emission. If either
        // request fails, the combined stream fails and onNext is never reached.
        Observable.zip(repository.getPiaBgmPlaylist(roomId).compose(RxSchedulers.ioToMainThread()), repository.getPlayingMusic(roomId).compose(RxSchedulers.ioToMainThread()), new io.reactivex.functions.BiFunction<List<LivingSongItemResponse>, LivingSongItemResponse, SongListResult>() {
            @Override
            public SongListResult apply(List<LivingSongItemResponse> livingSongItemResponse, LivingSongItemResponse s) throws Exception {
                return new SongListResult(livingSongItemResponse, s);//合并请求
            }
        }).map(new Function<SongListResult, SongListResult>() {
            @Override
            public SongListResult apply(SongListResult list) throws Exception {
                markCacheState(list.getSongs());//更新缓存状态
                return list;
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<SongListResult>(view) {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d, false);
            }

            @Override
            public void onNext(SongListResult list) {
                showResult(list);
            }

            // Shows the list without the refresh flag and selects the playing song by its id; when
            // no playing item is present, 0 is passed to playSong.
            private void showResult(SongListResult list) {
                view.showSongs(list.getSongs(), false);
                if (list.getItem() != null)
                    view.playSong(list.getItem().getId());
                else
                    view.playSong(0);
            }


        });
    }

    /**
     * Sets cacheState on each song in place: 2 when the BGM directory holds a file named
     * FileUtils.bgmFilePrefix followed by the song id, and 0 otherwise. A song with id 42 is
     * marked 2 only if a file named exactly the prefix plus "42" exists. The list must be
     * non-null.
     */
    private void markCacheState(List<LivingSongItemResponse> list) {
        Iterator<LivingSongItemResponse> iterator = list.iterator();

        // listFiles returns null when the directory is missing or cannot be read; the name list
        // then stays empty and every song is marked 0.
        File[] files = FileUtils.getBgmDir().listFiles();

        ArrayList<String> cacheSongs = new ArrayList<>();

        if (files != null) {
            for (File file : files) {
                cacheSongs.add(file.getName());
            }
        }

        while (iterator.hasNext()) {
            LivingSongItemResponse item = iterator.next();

            // contains on an ArrayList is a linear scan, so the pass costs songs times cached
            // files comparisons.
            if (cacheSongs.contains(FileUtils.bgmFilePrefix + item.getId())) {
                item.setCacheState(2);
            } else {
                item.setCacheState(0);//只需要更新两种状态
            }
        }
    }

    @Override
    public void loadRoomSongs(String roomId) {
        // Same flow as loadPiaSongs, but the list comes from the room's regular playlist through
        // getPlaylist instead of getPiaBgmPlaylist.
        Observable.zip(repository.getPlaylist(roomId).compose(RxSchedulers.ioToMainThread()), repository.getPlayingMusic(roomId).compose(RxSchedulers.ioToMainThread()), new io.reactivex.functions.BiFunction<List<LivingSongItemResponse>, LivingSongItemResponse, SongListResult>() {
            @Override
            public SongListResult apply(List<LivingSongItemResponse> livingSongItemResponse, LivingSongItemResponse s) throws Exception {
                return new SongListResult(livingSongItemResponse, s);
            }
        }).map(new Function<SongListResult, SongListResult>() {
            @Override
            public SongListResult apply(SongListResult list) throws Exception {
                markCacheState(list.getSongs());//更新缓存状态
                return list;
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<SongListResult>(view) {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d, false);
            }

            @Override
            public void onNext(SongListResult list) {
                showResult(list);
            }

            private void showResult(SongListResult list) {
                view.showSongs(list.getSongs(), false);
                if (list.getItem() != null)
                    view.playSong(list.getItem().getId());
                else
                    view.playSong(0);
            }

        });
    }


    /**
     * Loads the regular playlist alone, marks cache state, and passes refresh unchanged to
     * showSongs so the view can tell a refresh from a plain load.
     */
    @Override
    public void loadSongs(String roomId, boolean refresh) {
        repository.getPlaylist(roomId).map(new Function<List<LivingSongItemResponse>, List<LivingSongItemResponse>>() {
            @Override
            public List<LivingSongItemResponse> apply(List<LivingSongItemResponse> livingSongItemResponses) throws Exception {
                markCacheState(livingSongItemResponses);
                return livingSongItemResponses;
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<List<LivingSongItemResponse>>(view) {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d, false);
                // Registering here lets dispose() cancel the load if the screen goes away.
                netManager.addDisposable(d);

            }

            @Override
            public void onNext(List<LivingSongItemResponse> response) {
                handleList(response);
            }

            private void handleList(List<LivingSongItemResponse> response) {
                view.showSongs(response, refresh);
            }
        });
    }


    /**
     * Asks the server to play the song at this playlist position. Only a successful response calls
     * playSong with the same position, so a failed request never marks it as playing.
     */
    @Override
    public void requestPlay(String roomId, final int position) {
        repository.playMusic(roomId, position).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<BaseResponse>(view) {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d, false);
                netManager.addDisposable(d);
            }

            @Override
            public void onNext(BaseResponse response) {
                handleResponse(response);
            }

            private void handleResponse(BaseResponse response) {
                view.playSong(position);
            }
        });

    }

    /**
     * Removes the entry at position on the server, then removes the same position from the view's
     * list.
     */
    @Override
    public void deleteSong(String roomId, final int position) {
        repository.removeFromPlaylist(roomId, position).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<BaseResponse>(view) {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d, false);
                netManager.addDisposable(d);
            }

            @Override
            public void onNext(BaseResponse response) {
                handleResponse(response);
            }

            private void handleResponse(BaseResponse response) {
                view.removeSong(position);
            }
        });

    }

    /**
     * Moves the entry at position to the top on the server, then asks the view to refreshSongs
     * with the original position.
     */
    @Override
    public void stickSongToTop(String roomId, int position) {
        repository.topPlaylistMusic(roomId, position).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<BaseResponse>(view) {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d, false);
                netManager.addDisposable(d);
            }

            @Override
            public void onNext(BaseResponse response) {
                handleResponse(response);
            }

            private void handleResponse(BaseResponse response) {
                view.refreshSongs(position);
            }
        });

    }

    @Override
    public void deleteSongs(List<Integer> selected, String roomId) {
        // Builds one removeFromPlaylist request per selected position; Observable.merge takes the
        // raw ArrayList as its Iterable of sources.
        ArrayList requests = new ArrayList<>();
        for (int integer : selected) {
            requests.add(repository.removeFromPlaylist(roomId, integer));
        }
        // 最多同时执行 10 个删除请求
        Observable.merge(requests, 10).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<BaseResponse>(view) {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                netManager.addDisposable(d);
            }

            @Override
            public void onNext(BaseResponse response) {
                handleResponse(response);
            }


            @Override
            public void onComplete() {
                super.onComplete();
                // Runs once after every merged delete has completed, or right away when selected
                // is empty. If any delete fails, merge ends with an error and onDeleteFinished is
                // not called.
                view.onDeleteFinished();
            }

            // Individual responses need no handling; only the completion above updates the view.
            private void handleResponse(BaseResponse response) {

            }
        });
    }
}
