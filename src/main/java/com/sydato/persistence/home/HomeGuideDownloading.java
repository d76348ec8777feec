package com.sydato.persistence.home;

/** A listed guide whose bundle is downloading: how big it is and how much of it has come. */
public class HomeGuideDownloading extends HomeGuide {

    /**
     * Transient, so Gson leaves both out: they read as 0 after a JSON or parcel round trip.
     */
    private transient long size;
    private transient long downloaded;

    public void setSize(long size) {
        this.size = size;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }
}
