/*
 * Stand-in for the Builder back end's admin calls (the app's AdminApi, ScheduleApi and LocationsApi): whether a guide
 * has unpublished changes and publishing them (GUIDE_PUBLISH), the guide's sessions (list, search by name, change,
 * delete), its locations, and the announcements of its inboxes (list, send, change one not yet sent). Each needs the
 * guide's MOBILE_ADMIN grant (403 otherwise). In-memory, served by BuilderServer.
 */
package com.sydato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

import static com.sydato.stubserver.BuilderServer.error;

public class Admin {

    /** guide id to whether all its changes are published (unlisted: published) */
    public final Map<Integer, Boolean> published = new ConcurrentHashMap<>();
    /** guide id to its sessions by id ({"id", "name": {"en-US"}, "all_day", "start_time", "end_time", "description_html", "locations"}) */
    public final Map<Integer, Map<Integer, JsonObject>> sessions = new ConcurrentHashMap<>();
    /** guide id to its locations by id ({"id", "name": {"en-US"}, "address": {"address"}}) */
    public final Map<Integer, Map<Integer, JsonObject>> locations = new ConcurrentHashMap<>();
    /** inbox id to its announcements ({"id", "guide", "title", "message", "scheduled_send_time", "sent"}) */
    public final Map<Integer, JsonArray> notifications = new ConcurrentHashMap<>();

    private final BuilderServer server;
    private final AtomicInteger ids = new AtomicInteger(5000);

    Admin(BuilderServer server) {
        this.server = server;
        server.route("GET", "/service/v5/guides/(\\d+)/publish/", this::publishStatus);
        server.route("POST", "/service/v5/guides/(\\d+)/publish/", this::publish);
        server.route("GET", "/service/v5/guides/(\\d+)/sessions/", r -> list(r, sessions));
        server.route("PATCH", "/service/v5/sessions/(\\d+)/", this::updateSession);
        server.route("DELETE", "/service/v5/sessions/(\\d+)/", this::deleteSession);
        server.route("GET", "/service/v5/guides/(\\d+)/locations/", r -> list(r, locations));
        server.route("GET", "/service/v5/locations/(\\d+)/", this::location);
        server.route("GET", "/service/v5/guides/(\\d+)/inboxes/(\\d+)/notifications/", this::notifications);
        server.route("POST", "/service/v5/guides/(\\d+)/inboxes/(\\d+)/notifications/", this::send);
        server.route("PATCH", "/service/v5/notifications/(\\d+)/", this::updateNotification);
    }

    /** A session to edit: a name, a start and end ("2026-12-20T09:00:00.000Z"), in locations of these ids. */
    public JsonObject addSession(int guideId, int id, String name, String start, String end, int... locationIds) {
        JsonObject session = new JsonObject();
        session.addProperty("id", id);
        session.add("name", text(name));
        session.addProperty("all_day", false);
        session.addProperty("start_time", start);
        session.addProperty("end_time", end);
        session.add("description_html", text(""));
        JsonArray ids = new JsonArray();
        for (int location : locationIds) {
            ids.add(location);
        }
        session.add("locations", ids);
        sessions.computeIfAbsent(guideId, g -> new ConcurrentSkipListMap<>()).put(id, session);
        return session;
    }

    public void addLocation(int guideId, int id, String name, String address) {
        JsonObject location = new JsonObject();
        location.addProperty("id", id);
        location.add("name", text(name));
        JsonObject place = new JsonObject();
        place.addProperty("address", address);
        location.add("address", place);
        locations.computeIfAbsent(guideId, g -> new ConcurrentSkipListMap<>()).put(id, location);
    }

    private static JsonObject text(String text) {
        JsonObject field = new JsonObject();
        field.addProperty("en-US", text);
        return field;
    }

    private static BuilderServer.Response forbidden() {
        return new BuilderServer.Response(403, error("you are not an admin of this guide"));
    }

    private boolean isAdmin(BuilderServer.Request request, int guideId) {
        return server.granted(request, guideId, "MOBILE_ADMIN");
    }

    private BuilderServer.Response publishStatus(BuilderServer.Request request) {
        int guideId = Integer.parseInt(request.path.group(1));
        if (!isAdmin(request, guideId)) {
            return forbidden();
        }
        JsonObject status = new JsonObject();
        status.addProperty("is_published", published.getOrDefault(guideId, true));
        return new BuilderServer.Response(200, status);
    }

    private BuilderServer.Response publish(BuilderServer.Request request) {
        int guideId = Integer.parseInt(request.path.group(1));
        if (!server.granted(request, guideId, "GUIDE_PUBLISH")) {
            return new BuilderServer.Response(403, error("you may not publish this guide"));
        }
        published.put(guideId, true);
        return new BuilderServer.Response(200, new JsonObject());
    }

    /** A guide's sessions or locations, those whose name holds the "search" query when there is one. */
    private BuilderServer.Response list(BuilderServer.Request request, Map<Integer, Map<Integer, JsonObject>> all) {
        int guideId = Integer.parseInt(request.path.group(1));
        if (!isAdmin(request, guideId)) {
            return forbidden();
        }
        String search = request.query.get("search");
        JsonArray found = new JsonArray();
        for (JsonObject item : all.getOrDefault(guideId, Collections.<Integer, JsonObject>emptyMap()).values()) {
            String name = item.getAsJsonObject("name").get("en-US").getAsString().toLowerCase();
            if (search == null || name.contains(search.toLowerCase())) {
                found.add(item);
            }
        }
        return new BuilderServer.Response(200, found);
    }

    /** The guide holding the session or location of this id, or null. */
    private static Integer guideOf(Map<Integer, Map<Integer, JsonObject>> all, int id) {
        for (Map.Entry<Integer, Map<Integer, JsonObject>> guide : all.entrySet()) {
            if (guide.getValue().containsKey(id)) {
                return guide.getKey();
            }
        }
        return null;
    }

    private BuilderServer.Response updateSession(BuilderServer.Request request) {
        int id = Integer.parseInt(request.path.group(1));
        Integer guideId = guideOf(sessions, id);
        if (guideId == null) {
            return new BuilderServer.Response(404, error("no such session"));
        }
        if (!isAdmin(request, guideId)) {
            return forbidden();
        }
        JsonObject session = sessions.get(guideId).get(id);
        for (Map.Entry<String, JsonElement> change : request.json().entrySet()) {
            session.add(change.getKey(), change.getValue());
        }
        published.put(guideId, false);
        return new BuilderServer.Response(200, session);
    }

    private BuilderServer.Response deleteSession(BuilderServer.Request request) {
        int id = Integer.parseInt(request.path.group(1));
        Integer guideId = guideOf(sessions, id);
        if (guideId == null) {
            return new BuilderServer.Response(404, error("no such session"));
        }
        if (!isAdmin(request, guideId)) {
            return forbidden();
        }
        sessions.get(guideId).remove(id);
        published.put(guideId, false);
        return new BuilderServer.Response(204, null);
    }

    private BuilderServer.Response location(BuilderServer.Request request) {
        int id = Integer.parseInt(request.path.group(1));
        Integer guideId = guideOf(locations, id);
        if (guideId == null) {
            return new BuilderServer.Response(404, error("no such location"));
        }
        return isAdmin(request, guideId) ? new BuilderServer.Response(200, locations.get(guideId).get(id)) : forbidden();
    }

    private BuilderServer.Response notifications(BuilderServer.Request request) {
        if (!isAdmin(request, Integer.parseInt(request.path.group(1)))) {
            return forbidden();
        }
        return new BuilderServer.Response(200, notifications.getOrDefault(Integer.parseInt(request.path.group(2)), new JsonArray()));
    }

    /** A new announcement goes out at once. */
    private BuilderServer.Response send(BuilderServer.Request request) {
        if (!isAdmin(request, Integer.parseInt(request.path.group(1)))) {
            return forbidden();
        }
        JsonObject notification = request.json();
        if (!notification.has("title") || notification.get("title").getAsString().trim().isEmpty()) {
            return new BuilderServer.Response(400, error("a notification needs a title"));
        }
        notification.addProperty("id", ids.incrementAndGet());
        notification.addProperty("guide", Integer.parseInt(request.path.group(1)));
        notification.addProperty("sent", true);
        notifications.computeIfAbsent(Integer.parseInt(request.path.group(2)), i -> new JsonArray()).add(notification);
        return new BuilderServer.Response(201, notification);
    }

    /** Changes the title and message of an announcement that is not sent yet. */
    private BuilderServer.Response updateNotification(BuilderServer.Request request) {
        int id = Integer.parseInt(request.path.group(1));
        for (JsonArray inbox : notifications.values()) {
            for (JsonElement element : inbox) {
                JsonObject notification = element.getAsJsonObject();
                if (notification.get("id").getAsInt() != id) {
                    continue;
                }
                if (notification.get("sent").getAsBoolean()) {
                    return new BuilderServer.Response(400, error("a sent notification can't change"));
                }
                if (!isAdmin(request, notification.get("guide").getAsInt())) {
                    return forbidden();
                }
                JsonObject changes = request.json();
                notification.add("title", changes.get("title"));
                notification.add("message", changes.get("message"));
                return new BuilderServer.Response(200, notification);
            }
        }
        return new BuilderServer.Response(404, error("no such notification"));
    }
}
