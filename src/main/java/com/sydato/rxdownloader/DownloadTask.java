package com.sydato.rxdownloader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** One file to download from {@code url} to {@code outFile}; subclasses hook into its steps. */
public class DownloadTask {

    private final String url;
    private final File outFile;
    /**
     * Volatile, so a cancel made on one thread is seen by another thread that checks isCancelled.
     */
    private volatile boolean cancelled = false;

    DownloadGroup parentGroup;

    public DownloadTask(String url, File outFile) {
        this.url = url;
        this.outFile = outFile;
    }

    public String getUrl() {
        return url;
    }

    public File getOutFile() {
        return outFile;
    }

    public Map<String, String> getHeaders() {
        // Subclasses override this to add headers. The default returns a new empty map on each
        // call.
        return new HashMap<>();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    void setParentGroup(DownloadGroup parentGroup) {
        this.parentGroup = parentGroup;
    }

    public void beforeDownload() throws IOException {
    }

    public void afterDownload() throws IOException {
    }

    /** The download failed or was cancelled: nothing half-written stays behind. */
    public void cleanUp() {
        // The result of delete is ignored, so a file that was never written causes no error.
        outFile.delete();
    }

    public void onSizeReceived(long totalBytesToDownload) {
    }

    public void onProgressChanged(long bytesComplete, long bytesTotal, long bytesPerSecond) {
    }
}
