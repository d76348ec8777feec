/*
 * Stand-in for the Builder back end's networking part (the app's attendees/NetworkingApi and identity/IdentityApi):
 * scanned attendee badges looked up, guide attendee lists,
 * paged and filtered by "since", guide interests, suggested connections (attendees who share an interest), and
 * the connection invitations and connections between signed-in users. In-memory, served by BuilderServer.
 */
package com.sydato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static com.sydato.stubserver.BuilderServer.error;

public class Networking {

    /** user id to the user as the API gives it ("id", "user_id" (the legacy id), "first_name", "user_interests", ...) */
    public final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();
    /** guide product identifier to its attendees: {"user": user id, "attendee_id", "checked_in", "updated" (epoch s)} */
    public final Map<String, List<JsonObject>> attendees = new ConcurrentHashMap<>();
    /** guide id to its interests ({"id", "name"}) */
    public final Map<String, JsonArray> interests = new ConcurrentHashMap<>();
    /** invitation id to {"id", "inviter", "invitee" (user ids), "guide" (guide id)} */
    public final Map<Long, JsonObject> invitations = new ConcurrentHashMap<>();
    /** connection id to {"id", "user1", "user2" (user ids), "guide" (guide id)} */
    public final Map<Long, JsonObject> connections = new ConcurrentHashMap<>();
    /** how many items a page of a list holds */
    public int pageSize = 50;

    private final BuilderServer server;
    private final AtomicLong ids = new AtomicLong(100);

    Networking(BuilderServer server) {
        this.server = server;
        server.route("GET", "/api/guide-user-interests/", this::guideInterests);
        server.route("GET", "/api/connection-invitations/", this::listInvitations);
        server.route("POST", "/api/connection-invitations/", this::sendInvitation);
        server.route("DELETE", "/api/connection-invitations/(\\d+)/", this::deleteInvitation);
        server.route("POST", "/api/connection-invitations/(\\d+)/accept/", this::acceptInvitation);
        server.route("GET", "/api/user-connections/", this::listConnections);
        server.route("DELETE", "/api/user-connections/(\\d+)/", this::deleteConnection);
        server.route("GET", "/service/v5/attendee-list/([^/]+)", this::attendeeList);
        server.route("GET", "/service/v5/recommended-attendee-list/([^/]+)", this::recommended);
        server.route("POST", "/api/attendee-badges/enrich/", this::enrichBadge);
        server.route("POST", "/service/v5/attendee-list/([^/]+)/me/", this::registerAttendee);
        server.route("GET", "/service/v5/attendee-list/([^/]+)/me/", this::myAttendee);
    }

    /** Adds a user, and makes them an attendee of the guide (checked in, so listed) when a guide is given. */
    public JsonObject addAttendee(String productIdentifier, int userId, String firstName, String lastName, long updated, int... interestIds) {
        JsonObject user = new JsonObject();
        user.addProperty("id", userId);
        user.addProperty("user_id", "legacy-" + userId);
        user.addProperty("first_name", firstName);
        user.addProperty("last_name", lastName);
        JsonArray interestList = new JsonArray();
        for (int id : interestIds) {
            interestList.add(id);
        }
        user.add("user_interests", interestList);
        users.put(userId, user);
        if (productIdentifier != null) {
            JsonObject attendee = new JsonObject();
            attendee.addProperty("user", userId);
            attendee.addProperty("attendee_id", 1000 + userId);
            attendee.addProperty("import_id", "imp-" + userId);
            attendee.addProperty("checked_in", true);
            attendee.addProperty("updated", updated);
            attendees.computeIfAbsent(productIdentifier, k -> new ArrayList<>()).add(attendee);
        }
        return user;
    }

    private BuilderServer.Response guideInterests(BuilderServer.Request request) {
        JsonArray list = interests.get(request.query.getOrDefault("guide", ""));
        return new BuilderServer.Response(200, list == null ? new JsonArray() : list);
    }

    private BuilderServer.Response attendeeList(BuilderServer.Request request) {
        long since = Long.parseLong(request.query.getOrDefault("since", "0"));
        List<JsonElement> listed = new ArrayList<>();
        for (JsonObject attendee : attendees.getOrDefault(request.path.group(1), new ArrayList<>())) {
            if (attendee.get("updated").getAsLong() >= since) {
                JsonObject item = users.get(attendee.get("user").getAsInt()).deepCopy();
                item.add("attendee_id", attendee.get("attendee_id"));
                item.add("checked_in", attendee.get("checked_in"));
                item.add("updated", attendee.get("updated"));
                listed.add(item);
            }
        }
        return page(request, listed);
    }

    private BuilderServer.Response recommended(BuilderServer.Request request) {
        Integer me = server.user(request);
        if (me == null) {
            return new BuilderServer.Response(401, error("sign in first"));
        }
        Set<Integer> mine = interestIds(users.get(me));
        List<JsonElement> suggestions = new ArrayList<>();
        for (JsonObject attendee : attendees.getOrDefault(request.path.group(1), new ArrayList<>())) {
            int other = attendee.get("user").getAsInt();
            if (other == me || !attendee.get("checked_in").getAsBoolean() || findConnection(me, other) != null) {
                continue;
            }
            JsonArray matching = new JsonArray();
            for (int interest : interestIds(users.get(other))) {
                if (mine.contains(interest)) {
                    matching.add(interestName(interest));
                }
            }
            if (matching.size() > 0) {
                JsonObject suggestion = new JsonObject();
                suggestion.add("user", users.get(other));
                suggestion.add("matching_interests", matching);
                suggestions.add(suggestion);
            }
        }
        return page(request, suggestions);
    }

    private BuilderServer.Response page(BuilderServer.Request request, List<JsonElement> list) {
        return server.page(request, list, pageSize);
    }

    /** The signed-in user's attendee data in the guide, if they are one. */
    private BuilderServer.Response myAttendee(BuilderServer.Request request) {
        Integer me = server.user(request);
        for (JsonObject attendee : attendees.getOrDefault(request.path.group(1), new ArrayList<>())) {
            if (me != null && attendee.get("user").getAsInt() == me) {
                return new BuilderServer.Response(200, attendee);
            }
        }
        return new BuilderServer.Response(404, error("not an attendee"));
    }

    /** The signed-in user's attendee data in the guide; they become an attendee (not yet checked in) the first time. */
    private BuilderServer.Response registerAttendee(BuilderServer.Request request) {
        Integer me = server.user(request);
        if (me == null || !users.containsKey(me)) {
            return new BuilderServer.Response(401, error("sign in first"));
        }
        List<JsonObject> list = attendees.computeIfAbsent(request.path.group(1), k -> new ArrayList<>());
        for (JsonObject attendee : list) {
            if (attendee.get("user").getAsInt() == me) {
                return new BuilderServer.Response(200, attendee);
            }
        }
        JsonObject attendee = new JsonObject();
        attendee.addProperty("user", me);
        attendee.addProperty("attendee_id", 1000 + me);
        attendee.addProperty("import_id", "imp-" + me);
        attendee.addProperty("checked_in", false);
        attendee.addProperty("updated", System.currentTimeMillis() / 1000);
        list.add(attendee);
        return new BuilderServer.Response(201, attendee);
    }

    /** Whose badge was scanned (its attendee id and import id must match), and their connection with the scanner. */
    private BuilderServer.Response enrichBadge(BuilderServer.Request request) {
        Integer me = server.user(request);
        if (me == null) {
            return new BuilderServer.Response(401, error("sign in first"));
        }
        JsonObject scan = request.json();
        for (List<JsonObject> list : attendees.values()) {
            for (JsonObject attendee : list) {
                if (attendee.get("attendee_id").equals(scan.get("attendee_id")) && attendee.get("import_id").equals(scan.get("import_id"))) {
                    int other = attendee.get("user").getAsInt();
                    JsonObject user = users.get(other);
                    JsonObject invitation = findInvitation(me, other);
                    JsonObject answer = new JsonObject();
                    answer.add("legacy_user_id", user.get("user_id"));
                    answer.add("attendee_id", attendee.get("attendee_id"));
                    answer.addProperty("account_id", other);
                    answer.add("first_name", user.get("first_name"));
                    answer.add("last_name", user.get("last_name"));
                    answer.add("import_id", attendee.get("import_id"));
                    answer.addProperty("connection_state", other == me ? "self" : findConnection(me, other) != null ? "connected"
                            : invitation == null ? "not_connected" : invitation.get("inviter").getAsInt() == me ? "outbound" : "inbound");
                    if (invitation != null) {
                        answer.add("invitation_id", invitation.get("id"));
                    }
                    return new BuilderServer.Response(200, answer);
                }
            }
        }
        return new BuilderServer.Response(404, error("no attendee has this badge"));
    }

    private BuilderServer.Response listInvitations(BuilderServer.Request request) {
        Integer me = server.user(request);
        if (me == null) {
            return new BuilderServer.Response(401, error("sign in first"));
        }
        JsonArray list = new JsonArray();
        for (JsonObject invitation : invitations.values()) {
            if (invitation.get("inviter").getAsInt() == me || invitation.get("invitee").getAsInt() == me) {
                list.add(invitationJson(invitation));
            }
        }
        return new BuilderServer.Response(200, list);
    }

    private BuilderServer.Response sendInvitation(BuilderServer.Request request) {
        Integer me = server.user(request);
        if (me == null) {
            return new BuilderServer.Response(401, error("sign in first"));
        }
        JsonObject payload = request.json();
        Integer invitee = null;
        for (JsonObject user : users.values()) {
            if (payload.has("invitee") && user.get("user_id").getAsString().equals(payload.get("invitee").getAsString())) {
                invitee = user.get("id").getAsInt();
            }
        }
        if (invitee == null || invitee.equals(me) || !payload.has("guide")) {
            return new BuilderServer.Response(400, error("invitee must be another user, and guide is required"));
        }
        if (findConnection(me, invitee) != null || findInvitation(me, invitee) != null) {
            return new BuilderServer.Response(400, error("already connected or invited"));
        }
        JsonObject invitation = new JsonObject();
        invitation.addProperty("id", ids.incrementAndGet());
        invitation.addProperty("inviter", me);
        invitation.addProperty("invitee", invitee);
        invitation.addProperty("guide", payload.get("guide").getAsLong());
        invitation.add("connection_method", payload.get("connection_method"));
        invitations.put(invitation.get("id").getAsLong(), invitation);
        return new BuilderServer.Response(201, invitationJson(invitation));
    }

    private BuilderServer.Response deleteInvitation(BuilderServer.Request request) {
        Integer me = server.user(request);
        JsonObject invitation = invitations.get(Long.parseLong(request.path.group(1)));
        if (me == null || invitation == null
                || (invitation.get("inviter").getAsInt() != me && invitation.get("invitee").getAsInt() != me)) {
            return new BuilderServer.Response(404, error("no such invitation"));
        }
        invitations.remove(invitation.get("id").getAsLong());
        return new BuilderServer.Response(204, null);
    }

    private BuilderServer.Response acceptInvitation(BuilderServer.Request request) {
        Integer me = server.user(request);
        JsonObject invitation = invitations.get(Long.parseLong(request.path.group(1)));
        if (me == null || invitation == null || invitation.get("invitee").getAsInt() != me) {
            return new BuilderServer.Response(404, error("no such invitation to you"));
        }
        invitations.remove(invitation.get("id").getAsLong());
        JsonObject connection = new JsonObject();
        connection.addProperty("id", ids.incrementAndGet());
        connection.add("user1", invitation.get("inviter"));
        connection.add("user2", invitation.get("invitee"));
        connection.add("guide", invitation.get("guide"));
        connections.put(connection.get("id").getAsLong(), connection);
        return new BuilderServer.Response(201, connectionJson(connection));
    }

    private BuilderServer.Response listConnections(BuilderServer.Request request) {
        Integer me = server.user(request);
        if (me == null) {
            return new BuilderServer.Response(401, error("sign in first"));
        }
        JsonArray list = new JsonArray();
        for (JsonObject connection : connections.values()) {
            if (connection.get("user1").getAsInt() == me || connection.get("user2").getAsInt() == me) {
                list.add(connectionJson(connection));
            }
        }
        return new BuilderServer.Response(200, list);
    }

    private BuilderServer.Response deleteConnection(BuilderServer.Request request) {
        Integer me = server.user(request);
        JsonObject connection = connections.get(Long.parseLong(request.path.group(1)));
        if (me == null || connection == null
                || (connection.get("user1").getAsInt() != me && connection.get("user2").getAsInt() != me)) {
            return new BuilderServer.Response(404, error("no such connection"));
        }
        connections.remove(connection.get("id").getAsLong());
        return new BuilderServer.Response(204, null);
    }

    /** The connection between the two users, or null. */
    public JsonObject findConnection(int a, int b) {
        for (JsonObject connection : connections.values()) {
            int user1 = connection.get("user1").getAsInt();
            int user2 = connection.get("user2").getAsInt();
            if ((user1 == a && user2 == b) || (user1 == b && user2 == a)) {
                return connection;
            }
        }
        return null;
    }

    /** The invitation between the two users, either way, or null. */
    public JsonObject findInvitation(int a, int b) {
        for (JsonObject invitation : invitations.values()) {
            int inviter = invitation.get("inviter").getAsInt();
            int invitee = invitation.get("invitee").getAsInt();
            if ((inviter == a && invitee == b) || (inviter == b && invitee == a)) {
                return invitation;
            }
        }
        return null;
    }

    private JsonObject invitationJson(JsonObject invitation) {
        JsonObject json = new JsonObject();
        json.add("id", invitation.get("id"));
        json.add("inviter", users.get(invitation.get("inviter").getAsInt()));
        json.add("invitee", users.get(invitation.get("invitee").getAsInt()));
        json.add("connection_guide", guideJson(invitation.get("guide").getAsLong()));
        return json;
    }

    private JsonObject connectionJson(JsonObject connection) {
        JsonObject json = new JsonObject();
        json.add("id", connection.get("id"));
        json.add("user1", users.get(connection.get("user1").getAsInt()));
        json.add("user2", users.get(connection.get("user2").getAsInt()));
        json.add("connection_guide", guideJson(connection.get("guide").getAsLong()));
        return json;
    }

    private JsonObject guideJson(long guideId) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(guideId));
        JsonObject guide = server.guides.get((int) guideId);
        json.addProperty("name", guide != null && guide.has("name") ? guide.get("name").getAsString() : "");
        return json;
    }

    private static Set<Integer> interestIds(JsonObject user) {
        Set<Integer> ids = new HashSet<>();
        if (user != null && user.has("user_interests")) {
            for (JsonElement id : user.getAsJsonArray("user_interests")) {
                ids.add(id.getAsInt());
            }
        }
        return ids;
    }

    private String interestName(int id) {
        for (JsonArray list : interests.values()) {
            for (JsonElement interest : list) {
                if (interest.getAsJsonObject().get("id").getAsInt() == id) {
                    return interest.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return String.valueOf(id);
    }
}
