package com.sydato.persistence.home;

import com.google.gson.Gson;

/** Turns guides from one form into another. */
public class HomeGuideFactory {

    private static final Gson GSON = new Gson();

    /** The listed guide, as a guide whose download has started. */
    public static HomeGuideDownloading toGuideDetails(HomeGuide guide) {
        return GSON.fromJson(GSON.toJsonTree(guide), HomeGuideDownloading.class);
    }
}
