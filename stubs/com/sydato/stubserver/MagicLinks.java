/*
 * The stub back end's magic sign-in links: a link's token signs its user in once, before it expires, and answers
 * with the session (JWT and user) and the gb:// URL that the link is for. A used, expired or unknown token is
 * refused (400) with the guide and space the link was for, so that the app can offer a new one. In-memory.
 */
package com.sydato.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MagicLinks {

    /** token to its link: {"user_id", "guide_id", "space_uid", "gb_url", "expires" (epoch millis, optional)} */
    public final Map<String, JsonObject> links = new ConcurrentHashMap<>();
    private final Set<String> used = ConcurrentHashMap.newKeySet();

    MagicLinks(BuilderServer server) {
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
