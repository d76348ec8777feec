/*
 * Stand-in for the Builder back end's chat part (the app's chat/util/ChatApi): a signed-in user's Twilio chat
 * token (identity "user-<id>", valid for tokenLifetimeSeconds), and the channel between the user and another
 * one, made in the Twilio stand-in (com.twilio.chat.ChatService) with both users' names as member attributes.
 */
package com.sydato.stubserver;

import com.google.gson.JsonObject;
import com.twilio.chat.ChatService;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.sydato.stubserver.BuilderServer.error;

public class Chat {

    /** how long a chat token is valid */
    public long tokenLifetimeSeconds = 3600;

    private final BuilderServer server;

    Chat(BuilderServer server) {
        this.server = server;
        ChatService.reset();
        server.route("GET", "/api/chat/token/", this::token);
        server.route("POST", "/api/chat/channels/", this::createChannel);
    }

    /** A chat token for the identity, expiring at exp (epoch seconds). */
    public static String token(String identity, long exp) {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String payload = "{\"identity\": \"" + identity + "\", \"exp\": " + exp + "}";
        // The third part is the fixed text "signature", not an HS256 signature, unlike a real
        // Twilio access token, which is signed with the API key secret.
        return base64.encodeToString("{\"alg\": \"HS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".signature";
    }

    private BuilderServer.Response token(BuilderServer.Request request) {
        Integer me = server.user(request);
        if (me == null) {
            return new BuilderServer.Response(401, error("sign in first"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token("user-" + me, System.currentTimeMillis() / 1000 + tokenLifetimeSeconds));
        return new BuilderServer.Response(200, answer);
    }

    private JSONObject attributes(int userId) throws JSONException {
        JsonObject user = server.networking.users.get(userId);
        JSONObject metadata = new JSONObject();
        metadata.put("first_name", user.get("first_name").getAsString());
        metadata.put("last_name", user.get("last_name").getAsString());
        metadata.put("id", userId);
        metadata.put("avatar", "");
        return new JSONObject().put("user", metadata);
    }

    private BuilderServer.Response createChannel(BuilderServer.Request request) {
        Integer me = server.user(request);
        if (me == null) {
            return new BuilderServer.Response(401, error("sign in first"));
        }
        int target = request.json().get("target_id").getAsInt();
        if (!server.networking.users.containsKey(target)) {
            return new BuilderServer.Response(404, error("no such user"));
        }
        Map<String, JSONObject> members = new LinkedHashMap<>();
        try {
            members.put("user-" + me, attributes(me));
            members.put("user-" + target, attributes(target));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("sid", ChatService.get().createChannel(members));
        return new BuilderServer.Response(201, answer);
    }
}
