/*
 * Stand-in for the Builder back end's guide invitations (the app's GuideInviteApi): a guide's attendee groups, and an
 * invitation by email into some of them, for users with the guide's MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE grant (403
 * otherwise). An invitation is refused (400 with an error code) for an address the back end can't mail (1: a local
 * part over 64 characters or a top-level domain under two letters), a revoked address (2) or a group the guide
 * doesn't have (3). In-memory, served by BuilderServer.
 */
package com.sydato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.sydato.stubserver.BuilderServer.error;

public class GuideInvites {

    /** guide id to its attendee groups ({"id", "name"}) */
    public final Map<Integer, JsonArray> groups = new ConcurrentHashMap<>();
    /** the invitations sent, as the app sent them */
    public final List<JsonObject> invites = new ArrayList<>();
    /** addresses whose access to guides was revoked */
    public final Set<String> revoked = ConcurrentHashMap.newKeySet();

    private final BuilderServer server;

    GuideInvites(BuilderServer server) {
        this.server = server;
        server.route("GET", "/service/v5/guides/(\\d+)/attendee-groups/", this::groups);
        server.route("POST", "/service/v5/guide-invites/", this::invite);
    }

    /** Whether the signed-in user may invite to the guide (of this id). */
    private boolean mayInvite(BuilderServer.Request request, int guideId) {
        return server.granted(request, guideId, "MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE");
    }

    private static BuilderServer.Response forbidden() {
        return new BuilderServer.Response(403, error("you may not invite to this guide"));
    }

    private BuilderServer.Response groups(BuilderServer.Request request) {
        int guideId = Integer.parseInt(request.path.group(1));
        if (!mayInvite(request, guideId)) {
            return forbidden();
        }
        return new BuilderServer.Response(200, groups.getOrDefault(guideId, new JsonArray()));
    }

    private static BuilderServer.Response refused(int code) {
        JsonObject body = new JsonObject();
        body.addProperty("error_code", code);
        return new BuilderServer.Response(400, body);
    }

    private synchronized BuilderServer.Response invite(BuilderServer.Request request) {
        JsonObject body = request.json();
        int guideId = body.get("guide").getAsInt();
        if (!mayInvite(request, guideId)) {
            return forbidden();
        }
        String email = body.get("email").getAsString();
        String[] parts = email.split("@");
        String tld = parts.length == 2 ? parts[1].substring(parts[1].lastIndexOf('.') + 1) : "";
        if (parts.length != 2 || parts[0].length() > 64 || tld.length() < 2) {
            return refused(1);
        }
        if (revoked.contains(email.toLowerCase())) {
            return refused(2);
        }
        for (JsonElement group : body.getAsJsonArray("groups")) {
            boolean exists = false;
            for (JsonElement known : groups.getOrDefault(guideId, new JsonArray())) {
                exists |= known.getAsJsonObject().get("id").getAsInt() == group.getAsInt();
            }
            if (!exists) {
                return refused(3);
            }
        }
        invites.add(body);
        return new BuilderServer.Response(201, new JsonObject());
    }
}
