package com.sydato.models.feed.card;

import com.google.gson.annotations.SerializedName;

/** A sponsor's card of the guide's feed: its image links to the sponsor's site. */
public class Sponsor {

    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
