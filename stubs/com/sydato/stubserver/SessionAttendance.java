/*
 * Stand-in for the Builder back end's session attendance verification (the app's
 * session_verification/util/SessionAttendanceApi): a badge or an email checked against a session (verified when
 * registered and the session has room), manual verification, records unverified, the session's records paged and
 * searched, and its capacity. Only users with the guide's GUIDE_VERIFY_ATTENDEE grant may call it (403 otherwise).
 * Also the registration for limited sessions (the app's RegistrationApi): a signed-in attendee registers while
 * there is room, else joins the waitlist when the session keeps one ("waitlist", true unless set false; 409
 * otherwise); unregistering gives their seat to the first on the waitlist. In-memory, served by BuilderServer.
 */
package com.sydato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static com.sydato.stubserver.BuilderServer.error;

public class SessionAttendance {

    private static final String PATH = "/service/v5/guides/([^/]+)/attendance-verifications/";

    /** session id to {"max_capacity" (0: no limit), "registered", "waitlisted" (attendee ids)} */
    public final Map<Long, JsonObject> sessions = new ConcurrentHashMap<>();
    /** record id to {"id", "session", "attendee" (attendee id), "verified", "last_verification_action_timestamp"} */
    public final Map<Long, JsonObject> records = new ConcurrentHashMap<>();
    /** how many records a page holds */
    public int pageSize = 20;

    private final BuilderServer server;
    private final AtomicLong ids = new AtomicLong(500);

    SessionAttendance(BuilderServer server) {
        this.server = server;
        server.route("POST", PATH + "check/", this::check);
        server.route("POST", PATH, this::verify);
        server.route("GET", PATH, this::list);
        server.route("PATCH", PATH + "(\\d+)/", this::unverify);
        server.route("GET", "/service/v5/guides/([^/]+)/sessions/(\\d+)/capacity/", this::capacity);
        server.route("POST", "/service/v5/guides/([^/]+)/sessions/(\\d+)/registration/", this::register);
        server.route("DELETE", "/service/v5/guides/([^/]+)/sessions/(\\d+)/registration/", this::unregister);
        server.route("GET", "/service/v5/guides/([^/]+)/registrations/", this::registrations);
    }

    /** The signed-in user's attendee id in the guide, or null. */
    private Integer attendeeOf(BuilderServer.Request request) {
        Integer user = server.user(request);
        for (JsonObject attendee : server.networking.attendees.getOrDefault(request.path.group(1), new ArrayList<>())) {
            if (user != null && attendee.get("user").getAsInt() == user) {
                return attendee.get("attendee_id").getAsInt();
            }
        }
        return null;
    }

    private static boolean remove(JsonArray ids, int id) {
        return ids.remove(new com.google.gson.JsonPrimitive(id));
    }

    /** The session's room, and where the attendee stands in it. */
    private JsonObject registration(long sessionId, int attendeeId) {
        JsonObject session = session(sessionId);
        JsonArray registered = session.getAsJsonArray("registered");
        JsonObject registration = new JsonObject();
        registration.addProperty("session", sessionId);
        registration.addProperty("status", registered.contains(new com.google.gson.JsonPrimitive(attendeeId)) ? "registered"
                : session.getAsJsonArray("waitlisted").contains(new com.google.gson.JsonPrimitive(attendeeId)) ? "waitlisted" : null);
        registration.add("max_capacity", session.get("max_capacity"));
        registration.addProperty("registered", registered.size());
        registration.addProperty("waitlist", !session.has("waitlist") || session.get("waitlist").getAsBoolean());
        return registration;
    }

    private synchronized BuilderServer.Response register(BuilderServer.Request request) {
        Integer attendee = attendeeOf(request);
        if (attendee == null) {
            return new BuilderServer.Response(401, error("sign in as an attendee of the guide"));
        }
        long sessionId = Long.parseLong(request.path.group(2));
        JsonObject session = session(sessionId);
        sessions.put(sessionId, session);
        JsonObject registration = registration(sessionId, attendee);
        if (registration.get("status").isJsonNull()) {
            int capacity = session.get("max_capacity").getAsInt();
            if (capacity == 0 || session.getAsJsonArray("registered").size() < capacity) {
                session.getAsJsonArray("registered").add(attendee);
            } else if (registration.get("waitlist").getAsBoolean()) {
                session.getAsJsonArray("waitlisted").add(attendee);
            } else {
                return new BuilderServer.Response(409, error("the session is full"));
            }
        }
        return new BuilderServer.Response(200, registration(sessionId, attendee));
    }

    private synchronized BuilderServer.Response unregister(BuilderServer.Request request) {
        Integer attendee = attendeeOf(request);
        if (attendee == null) {
            return new BuilderServer.Response(401, error("sign in as an attendee of the guide"));
        }
        JsonObject session = session(Long.parseLong(request.path.group(2)));
        JsonArray waitlisted = session.getAsJsonArray("waitlisted");
        if (remove(session.getAsJsonArray("registered"), attendee) && waitlisted.size() > 0) {
            session.getAsJsonArray("registered").add(waitlisted.remove(0));
        }
        remove(waitlisted, attendee);
        return new BuilderServer.Response(204, null);
    }

    private BuilderServer.Response registrations(BuilderServer.Request request) {
        Integer attendee = attendeeOf(request);
        if (attendee == null) {
            return new BuilderServer.Response(401, error("sign in as an attendee of the guide"));
        }
        JsonArray registrations = new JsonArray();
        for (Long sessionId : sessions.keySet()) {
            registrations.add(registration(sessionId, attendee));
        }
        return new BuilderServer.Response(200, registrations);
    }

    /** A session of this capacity (0: no limit) whose registered and waitlisted attendees are given. */
    public void addSession(long sessionId, int maxCapacity, int[] registered, int... waitlisted) {
        JsonObject session = new JsonObject();
        session.addProperty("max_capacity", maxCapacity);
        session.add("registered", ids(registered));
        session.add("waitlisted", ids(waitlisted));
        sessions.put(sessionId, session);
    }

    private static JsonArray ids(int[] values) {
        JsonArray array = new JsonArray();
        for (int value : values) {
            array.add(value);
        }
        return array;
    }

    /** The verified record of the attendee in the session, or null. */
    public JsonObject findRecord(long sessionId, int attendeeId) {
        for (JsonObject record : records.values()) {
            if (record.get("session").getAsLong() == sessionId && record.get("attendee").getAsInt() == attendeeId) {
                return record;
            }
        }
        return null;
    }

    private boolean mayVerify(BuilderServer.Request request) {
        Integer user = server.user(request);
        Map<Integer, List<String>> grants = server.permissions.get(request.path.group(1));
        return user != null && grants != null && grants.containsKey(user) && grants.get(user).contains("GUIDE_VERIFY_ATTENDEE");
    }

    private static BuilderServer.Response forbidden() {
        return new BuilderServer.Response(403, error("you may not verify attendance in this guide"));
    }

    private JsonObject attendee(String productIdentifier, int attendeeId) {
        for (JsonObject attendee : server.networking.attendees.getOrDefault(productIdentifier, new ArrayList<>())) {
            if (attendee.get("attendee_id").getAsInt() == attendeeId) {
                return attendee;
            }
        }
        return null;
    }

    /** The attendee a badge ("i=<attendee id>&ii=<import id>&...") or an email names, or null. */
    private JsonObject findAttendee(String productIdentifier, JsonObject body) {
        for (JsonObject attendee : server.networking.attendees.getOrDefault(productIdentifier, new ArrayList<>())) {
            JsonObject user = server.networking.users.get(attendee.get("user").getAsInt());
            if (body.has("qr_badge") && !body.get("qr_badge").isJsonNull()) {
                Map<String, String> badge = BuilderServer.parseQuery(body.get("qr_badge").getAsString());
                if (attendee.get("attendee_id").getAsString().equals(badge.get("i"))
                        && attendee.get("import_id").getAsString().equals(badge.get("ii"))) {
                    return attendee;
                }
            } else if (body.has("email") && user.has("email")
                    && user.get("email").getAsString().equalsIgnoreCase(body.get("email").getAsString())) {
                return attendee;
            }
        }
        return null;
    }

    /** The attendee as a scan shows them. */
    private JsonObject scanUser(JsonObject attendee) {
        JsonObject user = server.networking.users.get(attendee.get("user").getAsInt());
        JsonObject scanUser = new JsonObject();
        scanUser.add("id", attendee.get("attendee_id"));
        scanUser.add("first_name", user.get("first_name"));
        scanUser.add("last_name", user.get("last_name"));
        scanUser.add("avatar", JsonNull.INSTANCE);
        scanUser.add("email", user.has("email") ? user.get("email") : JsonNull.INSTANCE);
        return scanUser;
    }

    private JsonObject session(long sessionId) {
        JsonObject session = sessions.get(sessionId);
        if (session == null) {
            session = new JsonObject();
            session.addProperty("max_capacity", 0);
            session.add("registered", new JsonArray());
            session.add("waitlisted", new JsonArray());
        }
        return session;
    }

    private JsonObject capacityOf(long sessionId) {
        int verified = 0;
        for (JsonObject record : records.values()) {
            if (record.get("session").getAsLong() == sessionId && record.get("verified").getAsBoolean()) {
                verified++;
            }
        }
        JsonObject capacity = new JsonObject();
        capacity.addProperty("num_verified", verified);
        capacity.add("max_capacity", session(sessionId).get("max_capacity"));
        return capacity;
    }

    /** Marks the attendee verified in the session (a new record, or their old one again). */
    public JsonObject markVerified(long sessionId, int attendeeId) {
        JsonObject record = findRecord(sessionId, attendeeId);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("id", ids.incrementAndGet());
            record.addProperty("session", sessionId);
            record.addProperty("attendee", attendeeId);
            records.put(record.get("id").getAsLong(), record);
        }
        record.addProperty("verified", true);
        record.addProperty("last_verification_action_timestamp", Instant.now().toString());
        return record;
    }

    private BuilderServer.Response check(BuilderServer.Request request) {
        if (!mayVerify(request)) {
            return forbidden();
        }
        JsonObject body = request.json();
        long sessionId = body.get("session").getAsLong();
        JsonObject attendee = findAttendee(request.path.group(1), body);
        if (attendee == null) {
            return new BuilderServer.Response(404, error("no attendee has this badge or email"));
        }
        JsonObject session = session(sessionId);
        JsonElement id = attendee.get("attendee_id");
        JsonObject capacity = capacityOf(sessionId);
        boolean full = capacity.get("max_capacity").getAsInt() > 0
                && capacity.get("num_verified").getAsInt() >= capacity.get("max_capacity").getAsInt();
        JsonObject record = findRecord(sessionId, id.getAsInt());
        String state;
        if (record != null && record.get("verified").getAsBoolean()) {
            state = "ALREADY_VERIFIED";
        } else if (session.getAsJsonArray("registered").contains(id)) {
            state = full ? "REGISTERED_AND_SESSION_FULL" : "AUTO_VERIFIED";
        } else if (session.getAsJsonArray("waitlisted").contains(id)) {
            state = full ? "WAITLISTED_AND_SESSION_FULL" : "WAITLISTED_AND_SESSION_NOT_FULL";
        } else {
            state = full ? "UNREGISTERED_AND_SESSION_FULL" : "UNREGISTERED_AND_SESSION_NOT_FULL";
        }
        if (state.equals("AUTO_VERIFIED")) {
            record = markVerified(sessionId, id.getAsInt());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("verification_state", state);
        answer.add("attendee", scanUser(attendee));
        answer.addProperty("attendee_verification_id", record == null ? 0 : record.get("id").getAsLong());
        answer.add("session_capacity", capacityOf(sessionId));
        return new BuilderServer.Response(200, answer);
    }

    private BuilderServer.Response verify(BuilderServer.Request request) {
        if (!mayVerify(request)) {
            return forbidden();
        }
        JsonObject body = request.json();
        long sessionId = body.get("session").getAsLong();
        JsonObject attendee = attendee(request.path.group(1), body.get("attendee").getAsInt());
        if (attendee == null) {
            return new BuilderServer.Response(404, error("no such attendee"));
        }
        JsonObject answer = recordJson(markVerified(sessionId, attendee.get("attendee_id").getAsInt()), request.path.group(1));
        answer.add("session_capacity", capacityOf(sessionId));
        return new BuilderServer.Response(201, answer);
    }

    private BuilderServer.Response unverify(BuilderServer.Request request) {
        if (!mayVerify(request)) {
            return forbidden();
        }
        JsonObject record = records.get(Long.parseLong(request.path.group(2)));
        if (record == null) {
            return new BuilderServer.Response(404, error("no such record"));
        }
        JsonObject body = request.json();
        if (!body.has("verified") || body.get("verified").getAsBoolean()) {
            return new BuilderServer.Response(400, error("only \"verified\": false may be set"));
        }
        record.addProperty("verified", false);
        record.addProperty("last_verification_action_timestamp", Instant.now().toString());
        JsonObject answer = new JsonObject();
        answer.add("session_capacity", capacityOf(record.get("session").getAsLong()));
        return new BuilderServer.Response(200, answer);
    }

    private JsonObject recordJson(JsonObject record, String productIdentifier) {
        JsonObject json = record.deepCopy();
        json.add("attendee", scanUser(attendee(productIdentifier, record.get("attendee").getAsInt())));
        return json;
    }

    /** The session's verified records, newest first, filtered by "search" (name or email), a page at a time. */
    private BuilderServer.Response list(BuilderServer.Request request) {
        if (!mayVerify(request)) {
            return forbidden();
        }
        long sessionId = Long.parseLong(request.query.get("session"));
        String search = request.query.getOrDefault("search", "").toLowerCase();
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject record : records.values()) {
            if (record.get("session").getAsLong() == sessionId && record.get("verified").getAsBoolean()) {
                JsonObject json = recordJson(record, request.path.group(1));
                JsonObject user = json.getAsJsonObject("attendee");
                String text = (user.get("first_name").getAsString() + " " + user.get("last_name").getAsString() + " "
                        + (user.get("email").isJsonNull() ? "" : user.get("email").getAsString())).toLowerCase();
                if (text.contains(search)) {
                    matching.add(json);
                }
            }
        }
        matching.sort((a, b) -> b.get("last_verification_action_timestamp").getAsString()
                .compareTo(a.get("last_verification_action_timestamp").getAsString()));
        int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
        JsonArray results = new JsonArray();
        matching.stream().skip((long) (page - 1) * pageSize).limit(pageSize).forEach(results::add);
        JsonObject answer = new JsonObject();
        String url = request.url.replaceAll("[?&]page=\\d+", "");
        answer.addProperty("next", page * pageSize < matching.size() ? url + (url.contains("?") ? "&" : "?") + "page=" + (page + 1) : null);
        answer.add("results", results);
        answer.add("session_capacity", capacityOf(sessionId));
        return new BuilderServer.Response(200, answer);
    }

    private BuilderServer.Response capacity(BuilderServer.Request request) {
        if (!mayVerify(request)) {
            return forbidden();
        }
        return new BuilderServer.Response(200, capacityOf(Long.parseLong(request.path.group(2))));
    }
}
