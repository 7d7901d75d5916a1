/*
 * Forwards Aria's complete, pre, fail and running events for download tasks to the
 * MultiDownloadModule given to setListener.
 */
package com.zalranor.detective.model.net.download.aria;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class MultiDownloadModule$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private MultiDownloadModule obj;

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  @Override
  public void onPre(DownloadTask task) {
    obj.onPre(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    obj.taskFail(task, e);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.running(task);
  }

  @Override
  public void setListener(Object obj) {
    // Must run before any task event arrives; until then obj is null and each forwarding method
    // would throw a NullPointerException.
    this.obj = (MultiDownloadModule) obj;
  }
}
