/*
 * Stand-in for the Builder back end's meetings (the app's MeetingInvitationApi): a signed-in user creates a meeting
 * with guests (each invited, "Pending"), lists the meetings they organise or are invited to (each with its
 * organiser and invitations), a meeting's invitations (its organiser and guests only), and a guest accepts or
 * declines their invitation (403 for anyone else). In-memory, served by BuilderServer.
 */
package com.sydato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static com.sydato.stubserver.BuilderServer.error;

public class Meetings {

    /** meeting id to {"meeting" (as the app writes it, with builderId and meetingId), "organizer" (user id)} */
    public final Map<Long, JsonObject> meetings = new ConcurrentHashMap<>();
    /** invitation id to {"id", "meeting", "status" (Pending, Accepted, Rejected), "guest" (user id)} */
    public final Map<Long, JsonObject> invitations = new ConcurrentHashMap<>();

    private final BuilderServer server;
    private final AtomicLong ids = new AtomicLong(700);

    Meetings(BuilderServer server) {
        this.server = server;
        server.route("POST", "/service/v5/meetings/", this::create);
        server.route("GET", "/service/v5/meetings/", this::list);
        server.route("GET", "/service/v5/meeting-invitations/", this::meetingInvitations);
        server.route("POST", "/service/v5/meeting-invitations/(\\d+)/(accept|reject)/", this::answer);
    }

    private static BuilderServer.Response unauthorized() {
        return new BuilderServer.Response(401, error("sign in first"));
    }

    private synchronized BuilderServer.Response create(BuilderServer.Request request) {
        Integer user = server.user(request);
        if (user == null) {
            return unauthorized();
        }
        JsonObject body = request.json();
        long id = ids.incrementAndGet();
        JsonObject meeting = body.getAsJsonObject("meeting").deepCopy();
        meeting.remove("id");
        meeting.addProperty("builderId", id);
        meeting.addProperty("meetingId", id);
        JsonObject stored = new JsonObject();
        stored.add("meeting", meeting);
        stored.addProperty("organizer", user);
        meetings.put(id, stored);
        for (JsonElement guest : body.getAsJsonArray("guests")) {
            JsonObject invitation = new JsonObject();
            invitation.addProperty("id", ids.incrementAndGet());
            invitation.addProperty("meeting", id);
            invitation.addProperty("status", "Pending");
            invitation.add("guest", guest);
            invitations.put(invitation.get("id").getAsLong(), invitation);
        }
        return new BuilderServer.Response(201, meeting(id));
    }

    private boolean invited(long meetingId, int user) {
        return invitations.values().stream().anyMatch(i -> i.get("meeting").getAsLong() == meetingId && i.get("guest").getAsInt() == user);
    }

    private BuilderServer.Response list(BuilderServer.Request request) {
        Integer user = server.user(request);
        if (user == null) {
            return unauthorized();
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, JsonObject> meeting : meetings.entrySet()) {
            if (meeting.getValue().get("organizer").getAsInt() == user || invited(meeting.getKey(), user)) {
                list.add(meeting(meeting.getKey()));
            }
        }
        return new BuilderServer.Response(200, list);
    }

    private BuilderServer.Response meetingInvitations(BuilderServer.Request request) {
        Integer user = server.user(request);
        if (user == null) {
            return unauthorized();
        }
        long meetingId = Long.parseLong(request.query.get("meeting"));
        JsonObject meeting = meetings.get(meetingId);
        if (meeting == null || meeting.get("organizer").getAsInt() != user && !invited(meetingId, user)) {
            return new BuilderServer.Response(404, error("no such meeting"));
        }
        JsonObject page = new JsonObject();
        page.add("next", JsonNull.INSTANCE);
        page.add("results", invitationsOf(meetingId));
        return new BuilderServer.Response(200, page);
    }

    private BuilderServer.Response answer(BuilderServer.Request request) {
        Integer user = server.user(request);
        JsonObject invitation = invitations.get(Long.parseLong(request.path.group(1)));
        if (invitation == null) {
            return new BuilderServer.Response(404, error("no such invitation"));
        }
        if (user == null || invitation.get("guest").getAsInt() != user) {
            return new BuilderServer.Response(403, error("only the guest answers an invitation"));
        }
        invitation.addProperty("status", request.path.group(2).equals("accept") ? "Accepted" : "Rejected");
        return new BuilderServer.Response(200, new JsonObject());
    }

    /** The meeting as the app reads it: the meeting, its organiser and its invitations. */
    private JsonObject meeting(long id) {
        JsonObject stored = meetings.get(id);
        JsonObject user = server.networking.users.get(stored.get("organizer").getAsInt());
        JsonObject organizer = new JsonObject();
        organizer.add("userId", stored.get("organizer"));
        organizer.add("firstName", user == null ? JsonNull.INSTANCE : user.get("first_name"));
        organizer.add("lastName", user == null ? JsonNull.INSTANCE : user.get("last_name"));
        JsonObject meeting = new JsonObject();
        meeting.add("meeting", stored.get("meeting"));
        meeting.add("organizer", organizer);
        meeting.add("invitations", invitationsOf(id));
        return meeting;
    }

    private JsonArray invitationsOf(long meetingId) {
        JsonArray list = new JsonArray();
        for (JsonObject invitation : invitations.values()) {
            if (invitation.get("meeting").getAsLong() == meetingId) {
                JsonObject user = server.networking.users.get(invitation.get("guest").getAsInt());
                JsonObject guest = new JsonObject();
                guest.add("id", invitation.get("guest"));
                if (user != null) {
                    guest.add("user_id", user.get("user_id"));
                    guest.add("first_name", user.get("first_name"));
                    guest.add("last_name", user.get("last_name"));
                }
                JsonObject written = invitation.deepCopy();
                written.add("guest", guest);
                list.add(written);
            }
        }
        return list;
    }
}
