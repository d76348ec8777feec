package com.sydato.rxdownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A set of tasks that are downloaded together; a group hears about each of its tasks' steps. */
public abstract class DownloadGroup {

    /**
     * Empty until something in this package calls setTasksInternal.
     */
    private List<DownloadTask> tasks = new ArrayList<>();

    /** The tasks of this group, worked out when the download starts. */
    public abstract List<DownloadTask> getTasks() throws IOException;

    List<DownloadTask> getTasksInternal() {
        return tasks;
    }

    void setTasksInternal(List<DownloadTask> tasks) {
        this.tasks = tasks;
    }

    /**
     * Each hook passes straight to the task. An override that still wants the task's own step must
     * call super.
     */
    public void onItemBeforeDownload(DownloadTask task) throws IOException {
        task.beforeDownload();
    }

    public void onItemSizeReceived(DownloadTask task, long size) {
        task.onSizeReceived(size);
    }

    public void onItemProgressChanged(DownloadTask task, long totalSize, long downloaded, long delta) {
        // The group receives (totalSize, downloaded), but the task takes them as (downloaded,
        // totalSize).
        task.onProgressChanged(downloaded, totalSize, delta);
    }

    public void onItemAfterDownload(DownloadTask task) throws IOException {
        task.afterDownload();
    }

    /**
     * Unlike the before and after hooks, cleanup cannot throw IOException.
     */
    public void onItemCleanUp(DownloadTask task) {
        task.cleanUp();
    }
}
