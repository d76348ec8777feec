/*
 * Parses one object of an item's links array into a category holding its Link list; parseList
 * walks the array and builds one category per object.
 */
package com.sydato.android.app.activity.guide.details;

import com.sydato.persistence.GuideBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A titled group of an item's links, from its "links" JSON: [{"title": ..., "links": [{"title", "url", "video_url"}]}]. */
public class LinkCategory {

    public final List<Link> links = new ArrayList<>();

    private LinkCategory(JSONObject json) throws JSONException {
        JSONArray array = json.optJSONArray("links");
        // A category without a "links" array stays empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            Link link = new Link(array.getJSONObject(i));
            // A link is kept only if it has a url or a non-empty video_url; one with only a title
            // is dropped.
            if (link.url != null || link.hasVideoUrl()) {
                links.add(link);
            }
        }
    }

    public static List<LinkCategory> parseList(JSONArray json, GuideBundle bundle, DetailsContext context) throws JSONException {
        List<LinkCategory> categories = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            // A non-object element makes getJSONObject throw JSONException, which aborts the whole
            // list.
            categories.add(new LinkCategory(json.getJSONObject(i)));
        }
        return categories;
    }
}
