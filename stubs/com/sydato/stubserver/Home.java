/*
 * The stub back end's home feed, categories, "view all" lists, guide and space search, deferred downloads and an app's
 * offboarding status (where in the main app its users are sent), over
 * the guides and spaces it stores. A guide is in the spaces its "spaces" list names ({"uid": ...}); a guide may be "featured", have
 * "categories" ({"id", "name"}) and a "venue": rows of its bundle's guidebook_venue table, as BuilderServer keeps them (a
 * JSON array of {"id", "name", ..., "latitude", "longitude"}); a row near the request's location puts the guide in
 * the nearby card.
 */
package com.sydato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.StreamSupport;

import static com.sydato.stubserver.BuilderServer.error;

public class Home {

    /** how many guides a card and a page hold */
    public int pageSize = 10;
    /** device uid to the download enqueued for it: {"guide_id", "space_uid"} */
    public final Map<String, JsonObject> deferredDownloads = new ConcurrentHashMap<>();
    /** app id (the x-gb-appid header) to the gb:// URL in the main app that its users are sent to */
    public final Map<String, String> offboarding = new ConcurrentHashMap<>();

    private final BuilderServer server;

    Home(BuilderServer server) {
        this.server = server;
        server.route("GET", "/service/v5/spaces/([^/]+)/home/", this::feed);
        server.route("GET", "/service/v5/spaces/([^/]+)/home/([a-z_]+)/", request -> {
            Predicate<JsonObject> card = cards(request).get(request.path.group(2));
            return card == null ? new BuilderServer.Response(404, error("no such card")) : server.page(request, listings(request.path.group(1), card), pageSize);
        });
        server.route("GET", "/service/v5/spaces/([^/]+)/categories/(\\d+)/guides/", request -> {
            String category = request.path.group(2);
            return server.page(request, listings(request.path.group(1), guide -> guide.has("categories")
                    && StreamSupport.stream(guide.getAsJsonArray("categories").spliterator(), false).anyMatch(c -> c.getAsJsonObject().get("id").getAsString().equals(category))), pageSize);
        });
        server.route("GET", "/service/v5/guides/search/", request -> {
            String query = request.query.getOrDefault("q", "").toLowerCase();
            String space = Boolean.parseBoolean(request.query.get("global")) ? null : request.query.get("space_uid");
            return server.page(request, listings(space, guide -> guide.get("name").getAsString().toLowerCase().contains(query)), pageSize);
        });
        server.route("GET", "/api/spaces/", request -> {
            String query = request.query.getOrDefault("q", "").toLowerCase();
            List<JsonElement> found = new ArrayList<>();
            server.spaces.values().stream()
                    .filter(space -> space.get("name").getAsString().toLowerCase().contains(query))
                    .sorted((a, b) -> a.get("name").getAsString().compareTo(b.get("name").getAsString()))
                    .forEach(space -> {
                        JsonObject subspace = new JsonObject();
                        subspace.add("uid", space.get("uid"));
                        subspace.add("name", space.get("name"));
                        subspace.add("icon_image", space.get("icon_image"));
                        found.add(subspace);
                    });
            return server.page(request, found, pageSize);
        });
        server.route("GET", "/service/v5/app/offboarding/", request -> {
            JsonObject status = new JsonObject();
            status.addProperty("gb_url", offboarding.get(String.valueOf(request.header("x-gb-appid"))));
            return new BuilderServer.Response(200, status);
        });
        server.route("GET", "/service/v5/deferred-download/", request -> {
            JsonObject download = deferredDownloads.remove(String.valueOf(request.header("X-GB-UID")));
            return download == null ? new BuilderServer.Response(404, error("no download waiting")) : new BuilderServer.Response(200, download);
        });
        server.route("POST", "/service/v5/deferred-download/", request -> {
            deferredDownloads.put(String.valueOf(request.header("X-GB-UID")), request.json());
            return new BuilderServer.Response(201, null);
        });
    }

    /** The feed's cards, in order: only those with something to show. */
    private BuilderServer.Response feed(BuilderServer.Request request) {
        String space = request.path.group(1);
        JsonArray feed = new JsonArray();
        for (Map.Entry<String, Predicate<JsonObject>> card : cards(request).entrySet()) {
            List<JsonElement> guides = listings(space, card.getValue());
            if (!guides.isEmpty()) {
                JsonObject item = new JsonObject();
                item.addProperty("card_type", card.getKey());
                JsonArray shown = new JsonArray();
                guides.stream().limit(pageSize).forEach(shown::add);
                item.add("guides", shown);
                if (guides.size() > pageSize) {
                    item.addProperty("view_all_url", server.url() + "/service/v5/spaces/" + space + "/home/" + card.getKey() + "/");
                }
                feed.add(item);
            }
        }
        JsonArray categories = new JsonArray();
        for (JsonElement guide : listings(space, guide -> guide.has("categories"))) {
            for (JsonElement category : guide.getAsJsonObject().getAsJsonArray("categories")) {
                if (!categories.contains(category)) {
                    categories.add(category);
                }
            }
        }
        if (categories.size() > 0) {
            feed.add(card("categories", "categories", categories));
        }
        if (server.user(request) == null) {
            feed.add(card("login", null, null));
        }
        feed.add(card("passphrase", null, null));
        if (!request.query.containsKey("latitude")) {
            feed.add(card("request_location_access", null, null));
        }
        return new BuilderServer.Response(200, feed);
    }

    /** The guide cards and which guides each holds. */
    private Map<String, Predicate<JsonObject>> cards(BuilderServer.Request request) {
        String today = LocalDate.now().toString();
        Map<String, Predicate<JsonObject>> cards = new LinkedHashMap<>();
        cards.put("featured_guide", guide -> guide.has("featured") && guide.get("featured").getAsBoolean());
        if (request.query.containsKey("latitude")) {
            double latitude = Double.parseDouble(request.query.get("latitude"));
            double longitude = Double.parseDouble(request.query.get("longitude"));
            cards.put("nearby_guides", guide -> guide.has("venue") && StreamSupport.stream(guide.getAsJsonArray("venue").spliterator(), false)
                    .map(JsonElement::getAsJsonObject).anyMatch(venue -> venue.has("latitude")
                            && Math.abs(venue.get("latitude").getAsDouble() - latitude) < 0.5
                            && Math.abs(venue.get("longitude").getAsDouble() - longitude) < 0.5));
        }
        cards.put("happening_now_guides", guide -> date(guide, "start_date").compareTo(today) <= 0 && !date(guide, "start_date").isEmpty()
                && date(guide, "end_date").compareTo(today) >= 0);
        cards.put("upcoming_guides", guide -> date(guide, "start_date").compareTo(today) > 0);
        cards.put("invite_only_guides", guide -> guide.has("is_invite_only") && guide.get("is_invite_only").getAsBoolean());
        cards.put("public_guides", guide -> !guide.has("is_invite_only") || !guide.get("is_invite_only").getAsBoolean());
        return cards;
    }

    private static String date(JsonObject guide, String field) {
        return guide.has(field) ? guide.get(field).getAsString().substring(0, 10) : "";
    }

    private static JsonObject card(String type, String field, JsonElement value) {
        JsonObject card = new JsonObject();
        card.addProperty("card_type", type);
        if (field != null) {
            card.add(field, value);
        }
        return card;
    }

    /** The listings of the space's guides that match (of every space's, without one), by id. */
    private List<JsonElement> listings(String space, Predicate<JsonObject> matching) {
        List<JsonElement> listings = new ArrayList<>();
        server.guides.keySet().stream().sorted().map(server.guides::get)
                .filter(guide -> space == null || (guide.has("spaces") && guide.getAsJsonArray("spaces").toString().contains("\"uid\":\"" + space + "\"")))
                .filter(matching)
                .forEach(guide -> listings.add(JsonParser.parseString(server.details(guide))));
        return listings;
    }
}
