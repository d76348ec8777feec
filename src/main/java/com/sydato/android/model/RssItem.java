package com.sydato.android.model;

import java.util.Date;

/** An item of an RSS feed: its title, link, description (HTML), publication date as given and as read. */
public class RssItem {

    /**
     * A plain holder: setters store values as given, with no parsing or checks. pubDate and date
     * are set separately and may disagree.
     */
    private String title;
    private String link;
    private String description;
    /**
     * Kept as given, so it can still be shown when date is null.
     */
    private String pubDate;
    private Date date;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    /** The publication date, or null when it could not be read. */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
