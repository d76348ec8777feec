/*
 * Stand-in for the Builder back end that the app's Retrofit APIs call: a small HTTP server (the JDK's
 * com.sun.net.httpserver and Gson) with in-memory state, listening on 127.0.0.1 at a free port. Tests and the
 * local start point the app's API host setting (com.sydato.rest.Settings.API_HOST) at url().
 */
package com.sydato.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BuilderServer {

    /** What one request carries. */
    public static class Request {
        public final String method;
        public final String url;
        public final Map<String, String> query;
        public final HttpExchange exchange;
        public final String body;
        /** the body's bytes, for a multipart body */
        public final byte[] raw;
        public Matcher path;

        Request(HttpExchange exchange, String url, byte[] raw) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.url = url;
            this.raw = raw;
            this.body = new String(raw, StandardCharsets.UTF_8);
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public JsonObject json() {
            JsonElement element = JsonParser.parseString(body);
            if (!element.isJsonObject()) {
                throw new JsonSyntaxException("not an object");
            }
            return element.getAsJsonObject();
        }
    }

    /** An answer: a status and a JSON body (or none). */
    public static class Response {
        final int status;
        final String body;

        public Response(int status, Object body) {
            this.status = status;
            this.body = body == null ? null : body instanceof String ? (String) body : GSON.toJson(body);
        }
    }

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<Pattern, Map<String, Handler>> routes = new LinkedHashMap<>();

    /** device SDID to its signing key */
    public final Map<String, String> deviceKeys = new ConcurrentHashMap<>();
    /** pings received, in order */
    public final List<JsonObject> pings = new ArrayList<>();
    /** JWT to user id */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** guide product identifier to the grants of its users: user id to action names */
    public final Map<String, Map<Integer, List<String>>> permissions = new ConcurrentHashMap<>();
    /** guide product identifier to its versions: {bundle version, guide version} */
    public final Map<String, int[]> guideVersions = new ConcurrentHashMap<>();
    /** space uid to the space as the API gives it */
    public final Map<String, JsonObject> spaces = new ConcurrentHashMap<>();
    /** media files (images, bundles) by path under /media/ */
    public final Map<String, byte[]> media = new ConcurrentHashMap<>();
    /**
     * guide id to the guide as the back end keeps it: its listing fields as the API gives them ("id",
     * "product_identifier", "name", "is_login_required", ...), its "pois", and its settings: "redeem_code" (the
     * passphrase that gates it), "min_app_version" (the oldest app version code that opens it) and
     * "preview_limit" (how many times a device may fetch its details)
     */
    public final Map<Integer, JsonObject> guides = new ConcurrentHashMap<>();
    private static final List<String> GUIDE_SETTINGS = Arrays.asList("pois", "tours", "tour_stops", "tour_media_tracks",
            "tour_media", "tour_stop_images", "events", "locations", "event_locations", "poi_locations", "venue", "options",
            "poi_categories", "event_tracks", "redeem_code", "min_app_version", "preview_limit");
    private static final Pattern BUNDLE = Pattern.compile("/service/v5/guides/([^/]+)/bundle/");
    /** the guide database's POI table, as the bundle exports it */
    private static final String POI_TABLE = "CREATE TABLE guidebook_poi (id INTEGER PRIMARY KEY, guide_id INTEGER,"
            + " import_id TEXT, name TEXT, description TEXT, image TEXT, allowRating INTEGER, addToDo INTEGER,"
            + " deleted INTEGER, last_updated TEXT, locations TEXT, links TEXT, label TEXT, rank INTEGER,"
            + " categories TEXT, thumbnail TEXT, cog_details TEXT, contact_email TEXT, meeting_url TEXT)";
    /** a guide's setting that holds rows of its database, and the table they go in */
    private static final Map<String, String> TABLES = new LinkedHashMap<>();

    static {
        TABLES.put("pois", POI_TABLE);
        TABLES.put("tours", "CREATE TABLE guidebook_tour (id INTEGER PRIMARY KEY, guide_id INTEGER, name TEXT, description TEXT,"
                + " cover TEXT, concluding_message TEXT, conclusion_action_menu_item_id_1 INTEGER,"
                + " conclusion_action_menu_item_id_2 INTEGER, gps_disabled INTEGER)");
        TABLES.put("tour_stops", "CREATE TABLE guidebook_tourstop (id INTEGER PRIMARY KEY, tour_id INTEGER, name TEXT,"
                + " description TEXT, latitude REAL, longitude REAL, rank INTEGER)");
        TABLES.put("tour_media_tracks", "CREATE TABLE guidebook_tourmediatrack (id INTEGER PRIMARY KEY, tour_id INTEGER, name TEXT, rank INTEGER)");
        TABLES.put("tour_media", "CREATE TABLE guidebook_tourmedia (id INTEGER PRIMARY KEY, track_id INTEGER, stop_id INTEGER,"
                + " enroute INTEGER, file TEXT)");
        TABLES.put("tour_stop_images", "CREATE TABLE guidebook_tourstopimage (id INTEGER PRIMARY KEY, stop_id INTEGER, image TEXT, rank INTEGER)");
        TABLES.put("events", "CREATE TABLE guidebook_event (id INTEGER PRIMARY KEY, guide_id INTEGER, name TEXT, all_day INTEGER,"
                + " start_time TEXT, end_time TEXT, description TEXT, image TEXT, links TEXT, allowRating INTEGER,"
                + " registration_required INTEGER, locations TEXT)");
        TABLES.put("locations", "CREATE TABLE guidebook_location (id INTEGER PRIMARY KEY, name TEXT, description TEXT,"
                + " latitude REAL, longitude REAL, map_ref TEXT)");
        TABLES.put("event_tracks", "CREATE TABLE guidebook_event_schedule_tracks (id INTEGER PRIMARY KEY, event_id INTEGER,"
                + " scheduletrack_id INTEGER)");
        TABLES.put("event_locations", "CREATE TABLE guidebook_event_locations (id INTEGER PRIMARY KEY, event_id INTEGER, location_id INTEGER)");
        TABLES.put("poi_locations", "CREATE TABLE guidebook_poi_locations (id INTEGER PRIMARY KEY, poi_id INTEGER, location_id INTEGER)");
        TABLES.put("venue", "CREATE TABLE guidebook_venue (id INTEGER PRIMARY KEY, name TEXT, street TEXT, city TEXT, state TEXT,"
                + " zipcode TEXT, latitude REAL, longitude REAL)");
        TABLES.put("poi_categories", "CREATE TABLE guidebook_poi_category (id INTEGER PRIMARY KEY, poi_id INTEGER,"
                + " poicategory_id INTEGER, rank INTEGER)");
        TABLES.put("menu_items", "CREATE TABLE guidebook_menuitem (id INTEGER PRIMARY KEY, guide_id INTEGER, name TEXT, purpose TEXT,"
                + " rank INTEGER, url TEXT, image TEXT, parent_id INTEGER)");
        TABLES.put("options", "CREATE TABLE guidebook_option (id INTEGER PRIMARY KEY, key TEXT, value TEXT)");
        // the guide's own row, from its "id", "product_identifier", "name", "description", "cover", "cog_details" and "short_name"
        TABLES.put("guide", "CREATE TABLE guidebook_guide (id INTEGER PRIMARY KEY, product_identifier TEXT, name TEXT,"
                + " description TEXT, cover TEXT, cog_details TEXT, short_name TEXT)");
    }

    /** attendees, interests, invitations and connections (the networking API) */
    public final Networking networking;
    /** session attendance verification */
    public final SessionAttendance sessionAttendance;
    /** chat tokens and channels */
    public final Chat chat;
    /** surveys and their answer sets */
    public final Surveys surveys;
    /** ratings of guides' items */
    public final Ratings ratings;
    /** "product identifier/inbox id" to the messages of a guide's inbox, newest first */
    public final Map<String, JsonArray> inboxes = new ConcurrentHashMap<>();
    /** users' to-do items */
    public final Todos todos;
    public final Albums albums;
    public final Pushes pushes;
    /** meetings and their invitations */
    public final Meetings meetings;
    /** guide invitations and attendee groups */
    public final GuideInvites guideInvites;
    /** what a guide's admins publish and edit: sessions, locations, announcements */
    public final Admin admin;
    /** the home feed, categories, guide search and deferred downloads */
    public final Home home;
    public final MagicLinks magicLinks;
    public final Accounts accounts;
    public final TwitterSignIn twitterSignIn;
    /** device uid and guide id to the fetches of its details */
    private final Map<String, Integer> detailFetches = new ConcurrentHashMap<>();

    public BuilderServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);

        route("POST", "/api/device/register/", this::register);
        route("POST", "/api/device/ping-guide/", this::ping);
        route("GET", "/service/v5/guides/([^/]+)/permissions/", this::guidePermissions);
        route("GET", "/service/v5/guides/([^/]+)/version/", this::versionInfo);
        route("GET", "/api/spaces/([^/]+)/", this::space);
        route("GET", "/service/v5/guides/(\\d+)/", this::guideDetails);
        route("GET", "/service/v5/guides/redeem/([^/]+)/", this::redeemGuide);
        route("GET", "/service/v5/guides/([^/]+)/inboxes/(\\d+)/messages/", this::inbox);
        route("POST", "/service/v5/logout/", request -> {
            String jwt = request.header("Authorization");
            return jwt != null && sessions.remove(jwt) != null ? new Response(204, null) : new Response(401, error("not signed in"));
        });
        networking = new Networking(this);
        sessionAttendance = new SessionAttendance(this);
        chat = new Chat(this);
        surveys = new Surveys(this);
        ratings = new Ratings(this);
        todos = new Todos(this);
        albums = new Albums(this);
        pushes = new Pushes(this);
        meetings = new Meetings(this);
        guideInvites = new GuideInvites(this);
        admin = new Admin(this);
        home = new Home(this);
        new WebPages(this);
        magicLinks = new MagicLinks(this);
        accounts = new Accounts(this);
        twitterSignIn = new TwitterSignIn(this);
    }

    public void route(String method, String path, Handler handler) {
        Pattern pattern = routes.keySet().stream().filter(p -> p.pattern().equals(path)).findFirst().orElse(Pattern.compile(path));
        routes.computeIfAbsent(pattern, p -> new LinkedHashMap<>()).put(method, handler);
    }

    public BuilderServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The API host, e.g. http://127.0.0.1:40123 (no final '/'). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Signs a user in: the JWT the app sends as Authorization. */
    public String signIn(int userId) {
        String jwt = "jwt-" + UUID.randomUUID();
        sessions.put(jwt, userId);
        return jwt;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/media/")) {
            serveFile(exchange, media.get(exchange.getRequestURI().getPath().substring("/media/".length())));
            return;
        }
        Matcher bundle = BUNDLE.matcher(exchange.getRequestURI().getPath());
        if (bundle.matches()) {
            serveFile(exchange, bundle(bundle.group(1), parseQuery(exchange.getRequestURI().getRawQuery())));
            return;
        }
        Response response;
        try {
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI();
            Request request = new Request(exchange, url, readAll(exchange.getRequestBody()));
            response = new Response(404, error("not found"));
            for (Map.Entry<Pattern, Map<String, Handler>> route : routes.entrySet()) {
                Matcher matcher = route.getKey().matcher(exchange.getRequestURI().getPath());
                if (matcher.matches()) {
                    Handler handler = route.getValue().get(request.method);
                    if (handler == null) {
                        response = new Response(405, error("method not allowed"));
                        break;
                    }
                    request.path = matcher;
                    response = handler.handle(request);
                    break;
                }
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
            response = new Response(400, error("malformed request: " + e.getMessage()));
        }
        byte[] bytes = response.body == null ? new byte[0] : response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", response.body != null && response.body.startsWith("<!DOCTYPE html>") ? "text/html" : "application/json");
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static Map<String, String> error(String detail) {
        Map<String, String> error = new LinkedHashMap<>();
        error.put("detail", detail);
        return error;
    }

    /** One page of the list (the "page" query, from 1), with the URL of the next page. */
    public Response page(Request request, List<JsonElement> list, int pageSize) {
        int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(list.size(), page * pageSize); i++) {
            results.add(list.get(i));
        }
        JsonObject answer = new JsonObject();
        Map<String, String> next = new LinkedHashMap<>(request.query);
        next.put("page", String.valueOf(page + 1));
        StringBuilder url = new StringBuilder(url() + request.exchange.getRequestURI().getPath());
        String separator = "?";
        for (Map.Entry<String, String> entry : next.entrySet()) {
            url.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
            separator = "&";
        }
        answer.addProperty("next", page * pageSize < list.size() ? url.toString() : null);
        answer.add("results", results);
        return new Response(200, answer);
    }

    /** The signed-in user of a request, or null. */
    public Integer user(Request request) {
        String jwt = request.header("Authorization");
        return jwt == null ? null : sessions.get(jwt);
    }

    /** Whether the signed-in user of the request holds the grant in the guide (of this id). */
    public boolean granted(Request request, int guideId, String grant) {
        Integer user = user(request);
        JsonObject guide = guides.get(guideId);
        Map<Integer, List<String>> grants = guide == null ? null : permissions.get(guide.get("product_identifier").getAsString());
        return user != null && grants != null && grants.containsKey(user) && grants.get(user).contains(grant);
    }

    // --- devices and usage pings

    private Response register(Request request) {
        JsonObject payload = request.json();
        if (!payload.has("device_uid") || !payload.has("app_id")) {
            return new Response(400, error("device_uid and app_id are required"));
        }
        String sdid = UUID.randomUUID().toString();
        byte[] secret = new byte[32];
        new SecureRandom().nextBytes(secret);
        String key = hex(secret);
        deviceKeys.put(sdid, key);
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("sdid", sdid);
        answer.put("key", key);
        return new Response(201, answer);
    }

    private Response ping(Request request) {
        String sdid = request.header("GB-SDID");
        String signature = request.header("GB-PAYLOAD-SIGN");
        String key = sdid == null ? null : deviceKeys.get(sdid);
        if (key == null || signature == null || !signature.equals(hmac(key, request.url + request.method + request.body))) {
            return new Response(401, error("unknown device key or bad signature"));
        }
        JsonObject ping = request.json();
        if (!ping.has("id") || !ping.has("product_identifier") || !ping.has("start_time")) {
            return new Response(400, error("a ping needs id, product_identifier and start_time"));
        }
        synchronized (pings) {
            pings.add(ping);
        }
        Map<String, Object> receipt = new LinkedHashMap<>();
        receipt.put("id", ping.get("id").getAsLong());
        return new Response(201, receipt);
    }

    // --- guides

    private Response guidePermissions(Request request) {
        Integer user = user(request);
        Map<Integer, List<String>> grants = permissions.get(request.path.group(1));
        if (user == null || grants == null || !grants.containsKey(user)) {
            return new Response(403, error("no access to this guide"));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String action : grants.get(user)) {
            Map<String, Object> grant = new LinkedHashMap<>();
            grant.put("user_id", user);
            grant.put("action_name", action);
            list.add(grant);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("permissions", list);
        return new Response(200, answer);
    }

    private Response versionInfo(Request request) {
        int[] versions = guideVersions.get(request.path.group(1));
        if (versions == null) {
            return new Response(404, error("no such guide"));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("bundle_version", versions[0]);
        answer.put("guide_version", versions[1]);
        return new Response(200, answer);
    }

    private Response guideDetails(Request request) {
        JsonObject guide = guides.get(Integer.parseInt(request.path.group(1)));
        if (guide == null) {
            return new Response(404, error("no such guide"));
        }
        String version = request.header("GBVersionCode");
        if (guide.has("min_app_version") && (version == null || Integer.parseInt(version) < guide.get("min_app_version").getAsInt())) {
            return new Response(426, error("app_upgrade_required"));
        }
        if (guide.has("redeem_code")) {
            return new Response(403, error("passphrase_required"));
        }
        if (guide.has("preview_limit")) {
            int fetches = detailFetches.merge(request.header("X-GB-UID") + "/" + guide.get("id"), 1, Integer::sum);
            if (fetches > guide.get("preview_limit").getAsInt()) {
                return new Response(429, error("too many previews"));
            }
        }
        return new Response(200, details(guide));
    }

    private Response redeemGuide(Request request) {
        for (JsonObject guide : guides.values()) {
            if (guide.has("redeem_code") && guide.get("redeem_code").getAsString().equalsIgnoreCase(request.path.group(1))) {
                return new Response(200, details(guide));
            }
        }
        return new Response(404, error("no guide has this code"));
    }

    /** The guide as the API lists it: without its settings, with its bundle's size. */
    String details(JsonObject guide) {
        JsonObject details = new JsonObject();
        for (Map.Entry<String, JsonElement> field : guide.entrySet()) {
            if (!GUIDE_SETTINGS.contains(field.getKey())) {
                details.add(field.getKey(), field.getValue());
            }
        }
        details.addProperty("bundle_size", bundle(guide, null).length);
        return details.toString();
    }

    /** A guide's bundle: a zip of its summary.json and its SQLite database guide.db; null when there is none. */
    private byte[] bundle(String productIdentifier, Map<String, String> query) {
        for (JsonObject guide : guides.values()) {
            if (guide.get("product_identifier").getAsString().equals(productIdentifier) && query.containsKey("space_uid")) {
                return bundle(guide, guideVersions.get(productIdentifier));
            }
        }
        return null;
    }

    /** The full-text index of the guide's POIs that the bundle carries: "search", and "search_meta" for what each row is. */
    private static void searchIndex(Statement statement, JsonObject guide) throws SQLException {
        statement.execute("CREATE VIRTUAL TABLE search USING fts4(title, label, description, locations, category, track)");
        statement.execute("CREATE TABLE search_meta (rowid INTEGER PRIMARY KEY, obj_id INTEGER, type TEXT)");
        if (!guide.has("pois")) {
            return;
        }
        int row = 0;
        for (JsonElement element : guide.getAsJsonArray("pois")) {
            JsonObject poi = element.getAsJsonObject();
            row++;
            try (PreparedStatement insert = statement.getConnection().prepareStatement(
                    "INSERT INTO search (rowid, title, label, description) VALUES (?, ?, ?, ?)")) {
                insert.setInt(1, row);
                for (int i = 0; i < 3; i++) {
                    String field = new String[]{"name", "label", "description"}[i];
                    insert.setString(i + 2, poi.has(field) ? poi.get(field).getAsString() : null);
                }
                insert.executeUpdate();
            }
            statement.execute("INSERT INTO search_meta (rowid, obj_id, type) VALUES (" + row + ", " + poi.get("id").getAsInt() + ", 'poi')");
        }
    }

    private static JsonObject guideRow(JsonObject guide) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"id", "product_identifier", "name", "description", "cover", "cog_details", "short_name"}) {
            if (guide.has(field)) {
                row.add(field, guide.get(field));
            }
        }
        return row;
    }

    private static void insert(Connection db, String table, JsonObject row) throws SQLException {
        List<String> columns = new ArrayList<>(row.keySet());
        String sql = "INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES ("
                + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
        try (PreparedStatement insert = db.prepareStatement(sql)) {
            for (int i = 0; i < columns.size(); i++) {
                JsonPrimitive value = row.getAsJsonPrimitive(columns.get(i));
                insert.setObject(i + 1, value.isNumber() ? (value.getAsString().contains(".") ? (Object) value.getAsDouble() : (Object) value.getAsLong()) : value.isBoolean() ? (value.getAsBoolean() ? 1 : 0) : value.getAsString());
            }
            insert.executeUpdate();
        }
    }

    /** A guide's bundle, of these versions (bundle, guide) when the guide has been raised to them, else 1 and 1. */
    private static byte[] bundle(JsonObject guide, int[] versions) {
        JsonObject summary = new JsonObject();
        for (String field : new String[]{"id", "product_identifier", "name", "owner_id", "timezone", "allowed_domains", "icon", "location"}) {
            if (guide.has(field)) {
                summary.add(field, guide.get(field));
            }
        }
        summary.addProperty("bundle_version", versions == null ? 1 : versions[0]);
        summary.addProperty("guide_version", versions == null ? 1 : versions[1]);
        try {
            File database = File.createTempFile("guide", ".db");
            try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + database.getAbsolutePath());
                 Statement statement = db.createStatement()) {
                searchIndex(statement, guide);
                for (Map.Entry<String, String> table : TABLES.entrySet()) {
                    statement.execute(table.getValue());
                    JsonArray rows = guide.has(table.getKey()) ? guide.getAsJsonArray(table.getKey()) : new JsonArray();
                    if (table.getKey().equals("guide")) {
                        rows.add(guideRow(guide));
                    }
                    for (JsonElement element : rows) {
                        insert(db, table.getValue().split(" ")[2], element.getAsJsonObject());
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("summary.json"));
                zip.write(summary.toString().getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("guide.db"));
                zip.write(Files.readAllBytes(database.toPath()));
            }
            database.delete();
            return out.toByteArray();
        } catch (IOException | SQLException e) {
            throw new IllegalStateException("bundle of guide " + guide.get("id") + " could not be built", e);
        }
    }

    private Response inbox(Request request) {
        JsonArray messages = inboxes.get(request.path.group(1) + "/" + request.path.group(2));
        return messages == null ? new Response(404, error("no such inbox")) : new Response(200, messages.toString());
    }

    // --- spaces

    private Response space(Request request) {
        JsonObject space = spaces.get(request.path.group(1));
        return space == null ? new Response(404, error("no such space")) : new Response(200, space.toString());
    }

    // --- files

    private void serveFile(HttpExchange exchange, byte[] file) throws IOException {
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
        } else if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        }
        exchange.close();
    }

    // --- helpers

    static String hmac(String key, String payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return query;
    }
}
