/*
 * Stand-in for the Builder back end's copy of users' to-do lists (the app's persistence/util/TodoUtil.Api): a
 * signed-in user's items of each guide, one per item URL, each with its title and whether it is hidden; a new
 * copy of an item replaces the old; the user's items of a guide are listed. In-memory, served by BuilderServer.
 */
package com.sydato.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.sydato.stubserver.BuilderServer.error;

public class Todos {

    /** "user/guide id" to its items by URL */
    public final Map<String, Map<String, JsonObject>> items = new ConcurrentHashMap<>();

    private final BuilderServer server;

    Todos(BuilderServer server) {
        this.server = server;
        server.route("PUT", "/service/v5/guides/(\\d+)/todo-items/", this::put);
        server.route("GET", "/service/v5/guides/(\\d+)/todo-items/", this::list);
    }

    private BuilderServer.Response list(BuilderServer.Request request) {
        Integer user = server.user(request);
        if (user == null) {
            return new BuilderServer.Response(401, error("sign in first"));
        }
        return new BuilderServer.Response(200, new java.util.ArrayList<>(
                items.getOrDefault(user + "/" + request.path.group(1), new ConcurrentHashMap<>()).values()));
    }

    private BuilderServer.Response put(BuilderServer.Request request) {
        Integer user = server.user(request);
        if (user == null) {
            return new BuilderServer.Response(401, error("sign in first"));
        }
        JsonObject item = request.json();
        if (!item.has("url") || item.get("url").isJsonNull()) {
            return new BuilderServer.Response(400, error("an item points at a url"));
        }
        items.computeIfAbsent(user + "/" + request.path.group(1), key -> new ConcurrentHashMap<>())
                .put(item.get("url").getAsString(), item);
        return new BuilderServer.Response(204, null);
    }
}
