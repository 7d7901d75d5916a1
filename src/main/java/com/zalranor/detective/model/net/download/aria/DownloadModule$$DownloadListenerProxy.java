/*
 * Forwards each Aria download event for a DownloadTask to the matching package-private or
 * protected handler on a DownloadModule, so that class can react to the download library's
 * callbacks. The target module is supplied once through setListener, and every callback just
 * delegates to it with the same task (and exception, for failures).
 */
package com.zalranor.detective.model.net.download.aria;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class DownloadModule$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  /**
   * Set only through setListener; every callback dereferences it, so it must be assigned before
   * Aria delivers any event.
   */
  private DownloadModule obj;

  @Override
  public void onWait(DownloadTask downloadTask) {
    obj.onWait(downloadTask);
  }

  @Override
  public void onTaskComplete(DownloadTask downloadTask) {
    obj.taskComplete(downloadTask);
  }

  @Override
  public void onTaskFail(DownloadTask downloadTask, Exception e) {
    obj.taskFail(downloadTask, e);
  }

  @Override
  public void onTaskStop(DownloadTask downloadTask) {
    obj.taskStop(downloadTask);
  }

  @Override
  public void onPre(DownloadTask downloadTask) {
    obj.onPre(downloadTask);
  }

  @Override
  public void onTaskStart(DownloadTask downloadTask) {
    obj.taskStart(downloadTask);
  }

  @Override
  public void onTaskRunning(DownloadTask downloadTask) {
    obj.running(downloadTask);
  }

  @Override
  public void onTaskResume(DownloadTask downloadTask) {
    obj.taskResume(downloadTask);
  }

  @Override
  public void onTaskCancel(DownloadTask downloadTask) {
    obj.taskCancel(downloadTask);
  }

  @Override
  public void setListener(Object obj) {
    // The cast requires the registered object to be a DownloadModule; any other type throws
    // ClassCastException here.
    this.obj = (DownloadModule) obj;
  }
}
