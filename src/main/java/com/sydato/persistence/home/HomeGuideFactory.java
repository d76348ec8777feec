package com.sydato.persistence.home;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.List;

/** Turns guides from one form into another. */
public class HomeGuideFactory {

    private static final Gson GSON = new Gson();

    /** The listed guide, as a guide whose download has started. */
    public static HomeGuideDownloading toGuideDetails(HomeGuide guide) {
        // Copies through a JSON tree. The download's size and progress start at 0, because they
        // are transient.
        return GSON.fromJson(GSON.toJsonTree(guide), HomeGuideDownloading.class);
    }

    /** The saved guide, as a listed guide. */
    public static HomeGuide utilGuideToHomeGuide(Guide guide) {
        // Only the id, product identifier, name and owner carry over. Every other field stays
        // null, 0 or false.
        JsonObject json = new JsonObject();
        json.addProperty("id", guide.getGuideId());
        json.addProperty("product_identifier", guide.getProductIdentifier());
        json.addProperty("name", guide.getName());
        json.addProperty("owner_id", guide.getOwnerId());
        return GSON.fromJson(json, HomeGuide.class);
    }

    /** The saved guides, as listed guides. */
    public static List<HomeGuide> utilGuidesToHomeGuides(Iterable<Guide> guides) {
        List<HomeGuide> homeGuides = new ArrayList<>();
        for (Guide guide : guides) {
            homeGuides.add(utilGuideToHomeGuide(guide));
        }
        return homeGuides;
    }
}
