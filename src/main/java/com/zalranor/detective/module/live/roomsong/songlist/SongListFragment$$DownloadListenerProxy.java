/*
 * Relays Aria download callbacks for the song list to SongListFragment's matching handlers, which
 * update each row's cache state. setListener must run before any callback arrives, because obj
 * stays null until then and every relay calls it directly.
 */
package com.zalranor.detective.module.live.roomsong.songlist;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class SongListFragment$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private SongListFragment obj;

  public SongListFragment$$DownloadListenerProxy() {
  }

  @Override
  public void onTaskCancel(DownloadTask task) {
    obj.onTaskCancel(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.onTaskComplete(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    obj.onTaskFail(task, e);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.onTaskRunning(task);
  }

  @Override
  public void setListener(Object object) {
    this.obj = (SongListFragment) object;
  }
}
