package com.sydato.rxdownloader;

/** A task with the size the server announced for it. */
public class DownloadData {

    private final DownloadTask task;
    /**
     * Fixed when the data is created; later progress on the task does not change it.
     */
    private final long totalSize;

    public DownloadData(DownloadTask task, long totalSize) {
        this.task = task;
        this.totalSize = totalSize;
    }

    public DownloadTask getTask() {
        return task;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
