package com.sydato.rxdownloader;

/** Bytes of one task written since the last report. */
public class FileProgress {

    private final DownloadTask task;
    /**
     * Only the bytes written since the previous report, not a running total.
     */
    private final long delta;

    public FileProgress(DownloadTask task, long delta) {
        this.task = task;
        this.delta = delta;
    }

    public long getDelta() {
        return delta;
    }
}
