package com.sydato.rxdownloader;

/** Bytes downloaded of all the tasks of one download, out of their total size. */
public class DownloadProgress {

    private final long total;
    private final long downloaded;

    public DownloadProgress(long total, long downloaded) {
        this.total = total;
        this.downloaded = downloaded;
    }

    public float getProgress() {
        // A total of zero or less gives 0 instead of dividing by it; 150 of 100 caps at 1.
        return total <= 0 ? 0f : Math.min(1f, downloaded / (float) total);
    }
}
