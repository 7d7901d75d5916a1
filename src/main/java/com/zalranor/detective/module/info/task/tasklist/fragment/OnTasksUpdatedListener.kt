package com.zalranor.detective.module.info.task.tasklist.fragment

/**
 * Implemented by the host of TaskListFragment.
 */
interface OnTasksUpdatedListener {
    /**
     * Called after the link of a task has been opened.
     */
    fun onTaskNavigated()

    /**
     * Called after a task reward has been claimed.
     */
    fun onTasksChanged()
}
