/*
 * Stand-in for the Builder back end's photo albums (the app's rest/api/PhotoApi): each album belongs to a guide and
 * lists its photos; a signed-in user posts a photo to an album as a multipart form (the guide, the image, a caption
 * and tags), which is stored (the image as a media file) and then listed; a signed-in user's likes of photos are
 * listed for the app's sync. In-memory, served by BuilderServer.
 */
package com.sydato.stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.sydato.stubserver.BuilderServer.error;

public class Albums {

    /** album id to the product identifier of its guide */
    public final Map<Integer, String> guides = new ConcurrentHashMap<>();
    /** album id to its photos, as the API lists them */
    public final Map<Integer, List<JsonObject>> photos = new ConcurrentHashMap<>();
    /** user id to the ids of the photos that they like */
    public final Map<Integer, List<Integer>> likes = new ConcurrentHashMap<>();

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final BuilderServer server;
    private final AtomicInteger nextId = new AtomicInteger(1000);

    Albums(BuilderServer server) {
        this.server = server;
        server.route("GET", "/service/v5/guides/([^/]*)/albums/(\\d+)/photos/", this::list);
        server.route("POST", "/service/v5/albums/(\\d+)/photos/", this::upload);
        server.route("GET", "/service/v5/photo-likes/", this::likes);
    }

    /** Makes an empty album of a guide. */
    public void create(int albumId, String productIdentifier) {
        guides.put(albumId, productIdentifier);
        photos.put(albumId, new ArrayList<>());
    }

    private BuilderServer.Response list(BuilderServer.Request request) {
        int album = Integer.parseInt(request.path.group(2));
        if (!request.path.group(1).equals(guides.get(album))) {
            return new BuilderServer.Response(404, error("no such album in this guide"));
        }
        return new BuilderServer.Response(200, photos.get(album));
    }

    private BuilderServer.Response likes(BuilderServer.Request request) {
        Integer me = server.user(request);
        if (me == null) {
            return new BuilderServer.Response(401, error("sign in first"));
        }
        List<JsonObject> list = new ArrayList<>();
        for (int photo : likes.getOrDefault(me, new ArrayList<>())) {
            JsonObject like = new JsonObject();
            like.addProperty("photo", photo);
            like.addProperty("liked", true);
            list.add(like);
        }
        return new BuilderServer.Response(200, list);
    }

    private BuilderServer.Response upload(BuilderServer.Request request) {
        if (server.user(request) == null) {
            return new BuilderServer.Response(401, error("sign in first"));
        }
        int album = Integer.parseInt(request.path.group(1));
        Map<String, String> form = parts(request);
        if (form == null || !form.containsKey("image")) {
            return new BuilderServer.Response(400, error("a photo is a multipart form with an image"));
        }
        if (form.get("guide") == null || !form.get("guide").equals(guides.get(album))) {
            return new BuilderServer.Response(404, error("no such album in this guide"));
        }
        int id = nextId.getAndIncrement();
        String path = "albums/" + album + "/" + id + ".png";
        server.media.put(path, form.get("image").getBytes(StandardCharsets.ISO_8859_1));
        JsonObject photo = new JsonObject();
        photo.addProperty("id", id);
        photo.addProperty("album_id", album);
        photo.addProperty("url", server.url() + "/media/" + path);
        photo.addProperty("caption", form.get("caption"));
        photo.addProperty("created_at", System.currentTimeMillis() / 1000);
        photos.get(album).add(photo);
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.add("photo", photo);
        return new BuilderServer.Response(201, post);
    }

    /** A multipart form's parts by name, each as ISO-8859-1 text (so bytes stay bytes), or null if it is not one. */
    static Map<String, String> parts(BuilderServer.Request request) {
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0 || !type.startsWith("multipart/form-data")) {
            return null;
        }
        String delimiter = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        Map<String, String> parts = new HashMap<>();
        for (String part : new String(request.raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
            if (name.find() && part.endsWith("\r\n")) {
                parts.put(name.group(1), part.substring(headersEnd + 4, part.length() - 2));
            }
        }
        return parts;
    }
}
