package com.sydato.android.app.activity.guide.details;

import android.text.TextUtils;

import org.json.JSONObject;

/** A link of a session or POI: a page, or a video that the details screen plays in its header. */
public class Link {

    public final String title;
    public final String url;
    public final String videoUrl;

    public Link(JSONObject json) {
        // Absent keys stay null rather than empty, so callers test for null.
        title = json.optString("title", null);
        url = json.optString("url", null);
        videoUrl = json.optString("video_url", null);
    }

    public boolean hasVideoUrl() {
        return !TextUtils.isEmpty(videoUrl);
    }
}
