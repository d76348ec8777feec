package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/** A photo of a guide's photo album, as the back end lists it. */
public class AlbumPhoto {

    @SerializedName("id")
    private int id;
    @SerializedName("album_id")
    private int albumId;
    @SerializedName("url")
    private String url;
    @SerializedName("caption")
    private String caption;
    /** when it was uploaded, in seconds since 1970 */
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("is_liked")
    private boolean isLiked;

    public int getId() {
        return id;
    }

    public int getAlbumId() {
        return albumId;
    }

    public String getUrl() {
        return url;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * This is in seconds, not milliseconds, so multiply by 1000 for java.util.Date.
     */
    public long getCreatedAt() {
        return createdAt;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }
}
