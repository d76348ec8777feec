/*
 * Stand-in for the Builder back end's ratings (the app's android/network/RateApi): each rater's stars (1 to 5)
 * for an item of a guide (a guide, session or POI, by content type and id), one rating per rater that a new one
 * replaces, and the item's average and count. A rater is the signed-in user, else the device (X-GB-UID).
 * In-memory, served by BuilderServer.
 */
package com.sydato.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.sydato.stubserver.BuilderServer.error;

public class Ratings {

    private static final String RATINGS = "/service/v5/ratings/";

    /** "guide/content type/object id" to each rater's stars */
    public final Map<String, Map<String, Integer>> ratings = new ConcurrentHashMap<>();

    private final BuilderServer server;

    Ratings(BuilderServer server) {
        this.server = server;
        server.route("GET", RATINGS, this::get);
        server.route("POST", RATINGS, this::rate);
    }

    private static String item(Map<String, String> fields) {
        return fields.get("guide") + "/" + fields.get("content_type") + "/" + fields.get("object_id");
    }

    private BuilderServer.Response get(BuilderServer.Request request) {
        return summary(ratings.getOrDefault(item(request.query), new ConcurrentHashMap<>()));
    }

    private BuilderServer.Response rate(BuilderServer.Request request) {
        Map<String, String> form = BuilderServer.parseQuery(request.body);
        int stars;
        try {
            stars = Integer.parseInt(form.get("rating"));
        } catch (NumberFormatException e) {
            return new BuilderServer.Response(400, error("rating must be a number"));
        }
        if (stars < 1 || stars > 5 || form.get("object_id") == null || form.get("content_type") == null) {
            return new BuilderServer.Response(400, error("a rating is 1 to 5 stars for an item"));
        }
        Integer user = server.user(request);
        String rater = user != null ? "user-" + user : "device-" + request.header("X-GB-UID");
        Map<String, Integer> raters = ratings.computeIfAbsent(item(form), key -> new ConcurrentHashMap<>());
        raters.put(rater, stars);
        return summary(raters);
    }

    private static BuilderServer.Response summary(Map<String, Integer> raters) {
        JsonObject answer = new JsonObject();
        answer.addProperty("average_rating", raters.values().stream().mapToInt(Integer::intValue).average().orElse(0));
        answer.addProperty("count", raters.size());
        return new BuilderServer.Response(200, answer.toString());
    }
}
