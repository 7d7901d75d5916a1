/*
 * Forwards all nine Aria task events it overrides (cancel, complete, pre, stop, resume, fail,
 * start, wait and running) to the matching handlers of the SingleDownloadModule given to
 * setListener.
 */
package com.zalranor.detective.model.net.download.aria;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class SingleDownloadModule$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private SingleDownloadModule obj;

  @Override
  public void onTaskCancel(DownloadTask task) {
    obj.taskCancel(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  @Override
  public void onPre(DownloadTask task) {
    obj.onPre(task);
  }

  @Override
  public void onTaskStop(DownloadTask task) {
    obj.taskStop(task);
  }

  @Override
  public void onTaskResume(DownloadTask task) {
    obj.taskResume(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    obj.taskFail(task, e);
  }

  @Override
  public void onTaskStart(DownloadTask task) {
    obj.taskStart(task);
  }

  @Override
  public void onWait(DownloadTask task) {
    obj.onWait(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.running(task);
  }

  @Override
  public void setListener(Object obj) {
    // Must run before any task event arrives, since each forwarding method dereferences obj.
    this.obj = (SingleDownloadModule) obj;
  }
}
