/*
 * The stub back end's magic sign-in links: a link's token signs its user in once, before it expires, and answers
 * with the session (JWT and user) and the gb:// URL that the link is for. A used, expired or unknown token is
 * refused (400) with the guide and space the link was for, so that the app can offer a new one. An invite-only
 * guide's guest list: an email on it is mailed a link into the guide (kept in "sent"), for its user, made when the
 * address has none; a signed-in user whose email is on it has access. In-memory.
 */
package com.sydato.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static com.sydato.stubserver.BuilderServer.error;

public class MagicLinks {

    /** token to its link: {"user_id", "guide_id", "space_uid", "gb_url", "expires" (epoch millis, optional)} */
    public final Map<String, JsonObject> links = new ConcurrentHashMap<>();
    private final Set<String> used = ConcurrentHashMap.newKeySet();
    /** guide id to the emails on its guest list */
    public final Map<Integer, Set<String>> guestLists = new ConcurrentHashMap<>();
    /** the links mailed: {"email", "token"} */
    public final List<JsonObject> sent = new ArrayList<>();
    private final AtomicInteger nextUserId = new AtomicInteger(9000);

    private boolean onList(int guideId, String email) {
        return guestLists.getOrDefault(guideId, Collections.emptySet()).contains(email.toLowerCase(Locale.US));
    }

    MagicLinks(BuilderServer server) {
        server.route("POST", "/service/v5/guides/(\\d+)/invite-list/", request -> {
            String email = request.json().get("email").getAsString();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return new BuilderServer.Response(400, error("not an email address"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("on_list", onList(Integer.parseInt(request.path.group(1)), email));
            return new BuilderServer.Response(200, answer);
        });
        server.route("POST", "/service/v5/magic-link/", request -> {
            JsonObject body = request.json();
            String email = body.get("email").getAsString();
            int guideId = body.get("guide_id").getAsInt();
            if (!onList(guideId, email)) {
                return new BuilderServer.Response(400, error("not on the guest list"));
            }
            int userId = server.networking.users.values().stream()
                    .filter(user -> user.has("email") && user.get("email").getAsString().equalsIgnoreCase(email))
                    .map(user -> user.get("id").getAsInt()).findFirst().orElseGet(() -> {
                        int id = nextUserId.incrementAndGet();
                        server.networking.addAttendee(null, id, "", "", 0);
                        server.networking.users.get(id).addProperty("email", email);
                        return id;
                    });
            String spaceUid = body.get("space_uid").getAsString();
            JsonObject link = new JsonObject();
            link.addProperty("user_id", userId);
            link.addProperty("guide_id", guideId);
            link.addProperty("space_uid", spaceUid);
            link.addProperty("gb_url", "gb://space/" + spaceUid + "/guide/" + guideId);
            String token = UUID.randomUUID().toString().replace("-", "");
            links.put(token, link);
            JsonObject mail = new JsonObject();
            mail.addProperty("email", email);
            mail.addProperty("token", token);
            sent.add(mail);
            return new BuilderServer.Response(201, new JsonObject());
        });
        server.route("GET", "/service/v5/guides/(\\d+)/access/", request -> {
            Integer me = server.user(request);
            if (me == null) {
                return new BuilderServer.Response(401, error("not signed in"));
            }
            JsonObject user = server.networking.users.get(me);
            JsonObject answer = new JsonObject();
            answer.addProperty("has_access", user.has("email") && onList(Integer.parseInt(request.path.group(1)), user.get("email").getAsString()));
            return new BuilderServer.Response(200, answer);
        });
        server.route("POST", "/service/v5/magic-link/validate/", request -> {
            String token = request.json().get("token").getAsString();
            JsonObject link = links.get(token);
            boolean expired = link != null && link.has("expires") && link.get("expires").getAsLong() < System.currentTimeMillis();
            if (link == null || expired || !used.add(token)) {
                JsonObject context = new JsonObject();
                context.addProperty("guide_id", link == null ? 0 : link.get("guide_id").getAsInt());
                context.addProperty("space_uid", link == null ? "" : link.get("space_uid").getAsString());
                JsonObject refusal = new JsonObject();
                refusal.addProperty("error_msg", link == null ? "no such link" : expired ? "link expired" : "link used");
                refusal.add("context", context);
                return new BuilderServer.Response(400, refusal);
            }
            int userId = link.get("user_id").getAsInt();
            JsonObject session = new JsonObject();
            session.addProperty("jwt", server.signIn(userId));
            session.add("user", server.networking.users.get(userId));
            session.add("gb_url", link.get("gb_url"));
            return new BuilderServer.Response(200, session);
        });
    }
}
