/*
 * The stub back end's accounts: an account is created with email and password (the "guidebook" provider), signs in
 * to a session (JWT), and reads and saves its user's profile. Signing in with an email that has no account answers
 * 404 with what is known to begin one. A Twitter account (the "twitter" provider, its access token from TwitterSignIn)
 * signs in and begins an account the same way. A user whose email is not verified is mailed a link that verifies it.
 * Profiles are the users of Networking. In-memory.
 */
package com.sydato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static com.sydato.stubserver.BuilderServer.error;

public class Accounts {

    /** email to {"user_id", "password"} */
    public final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    /** the users that were mailed a link that verifies their email, in order */
    public final List<Integer> verificationMails = new CopyOnWriteArrayList<>();
    /** Twitter user id to the user id of the account that signs in with it */
    public final Map<Long, Integer> twitterAccounts = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(5000);
    private final BuilderServer server;

    Accounts(BuilderServer server) {
        this.server = server;
        server.route("POST", "/service/v5/login/", request -> {
            Map<String, String> form = BuilderServer.parseQuery(request.body);
            Map<String, String> credentials = BuilderServer.parseQuery(form.get("credentials"));
            String email = credentials.get("email");
            if ("twitter".equals(form.get("provider"))) {
                JsonObject twitter = twitter(credentials);
                if (twitter == null) {
                    return new BuilderServer.Response(401, error("invalid Twitter token"));
                }
                Integer userId = twitterAccounts.get(twitter.get("user_id").getAsLong());
                if (userId != null) {
                    return new BuilderServer.Response(200, session(userId, "data"));
                }
                email = null;
                credentials.put("first_name", twitter.get("screen_name").getAsString());
            }
            JsonObject account = email == null ? null : accounts.get(email);
            if (account == null) {
                JsonObject initialData = new JsonObject();
                initialData.addProperty("first_name", credentials.getOrDefault("first_name", ""));
                initialData.addProperty("last_name", "");
                initialData.addProperty("email", email);
                JsonObject answer = new JsonObject();
                answer.add("initial_data", initialData);
                return new BuilderServer.Response(404, answer);
            }
            if (!account.get("password").getAsString().equals(credentials.get("password"))) {
                return new BuilderServer.Response(401, error("wrong email or password"));
            }
            return new BuilderServer.Response(200, session(account.get("user_id").getAsInt(), "data"));
        });
        server.route("POST", "/service/v5/users/", request -> {
            Map<String, String> parts = Albums.parts(request);
            parts.replaceAll((name, part) -> text(part));
            Map<String, String> credentials = BuilderServer.parseQuery(parts.get("credentials"));
            String email = credentials.get("email");
            JsonObject twitter = "twitter".equals(parts.get("provider")) ? twitter(credentials) : null;
            if (email == null || (twitter == null && credentials.get("password") == null) || parts.get("first_name") == null) {
                return new BuilderServer.Response(400, error("an account needs an email, a password or Twitter token, and a name"));
            }
            if (accounts.containsKey(email)) {
                return new BuilderServer.Response(409, error("an account with this email exists"));
            }
            int id = nextId.incrementAndGet();
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("user_id", String.valueOf(id));
            user.addProperty("email", email);
            user.addProperty("user_has_set_password", twitter == null);
            JsonArray providers = new JsonArray();
            JsonObject provider = new JsonObject();
            provider.addProperty("provider", parts.get("provider"));
            provider.addProperty("email", email);
            providers.add(provider);
            user.add("accounts", providers);
            server.networking.users.put(id, user);
            update(user, parts);
            if (twitter != null) {
                twitterAccounts.put(twitter.get("user_id").getAsLong(), id);
            } else {
                JsonObject account = new JsonObject();
                account.addProperty("user_id", id);
                account.addProperty("password", credentials.get("password"));
                accounts.put(email, account);
            }
            return new BuilderServer.Response(201, session(id, null));
        });
        server.route("POST", "/service/v5/users/me/profile/", request -> {
            Integer me = server.user(request);
            if (me == null) {
                return new BuilderServer.Response(401, error("not signed in"));
            }
            Map<String, String> form = BuilderServer.parseQuery(request.body);
            JsonObject user = server.networking.users.get(me);
            update(user, form);
            if (form.containsKey("phone_number")) {
                user.addProperty("phone_number", form.get("phone_number"));
            }
            if (form.containsKey("avatar")) {
                String path = "avatars/" + me + "-" + System.nanoTime() + ".jpg";
                server.media.put(path, Base64.getDecoder().decode(form.get("avatar")));
                user.addProperty("avatar", server.url() + "/media/" + path);
            }
            return new BuilderServer.Response(200, user);
        });
        server.route("POST", "/service/v5/users/me/password/", request -> {
            Integer me = server.user(request);
            if (me == null) {
                return new BuilderServer.Response(401, error("not signed in"));
            }
            String password = request.json().get("new_password").getAsString();
            accounts.values().stream().filter(account -> account.get("user_id").getAsInt() == me).findFirst()
                    .ifPresent(account -> account.addProperty("password", password));
            return new BuilderServer.Response(200, session(me, null));
        });
        // a user whose profile says "email_verified" needs no link
        server.route("POST", "/service/v5/users/me/verify-email/", request -> {
            Integer me = server.user(request);
            if (me == null) {
                return new BuilderServer.Response(401, error("not signed in"));
            }
            JsonObject user = server.networking.users.get(me);
            if (user.has("email_verified") && user.get("email_verified").getAsBoolean()) {
                return new BuilderServer.Response(400, error("the email is verified"));
            }
            verificationMails.add(me);
            return new BuilderServer.Response(200, new JsonObject());
        });
        server.route("GET", "/service/v5/users/me/", request -> {
            Integer me = server.user(request);
            return me == null ? new BuilderServer.Response(401, error("not signed in")) : new BuilderServer.Response(200, session(me, "data"));
        });
    }

    /** A new session of the user: {"jwt", "user"} under the key, or the user's fields beside the JWT without one. */
    private JsonObject session(int userId, String key) {
        JsonObject user = server.networking.users.get(userId).deepCopy();
        String jwt = server.signIn(userId);
        if (key == null) {
            user.addProperty("jwt", jwt);
            return user;
        }
        JsonObject session = new JsonObject();
        session.addProperty("jwt", jwt);
        session.add("user", user);
        JsonObject answer = new JsonObject();
        answer.add(key, session);
        return answer;
    }

    /** Sets the user's names and app profile from the form's fields (or parts) that are there. */
    private static void update(JsonObject user, Map<String, String> parts) {
        for (String field : new String[]{"first_name", "last_name"}) {
            if (parts.containsKey(field)) {
                user.addProperty(field, parts.get(field));
            }
        }
        if (parts.containsKey("app_profile")) {
            user.add("app_profile", JsonParser.parseString(parts.get("app_profile")));
        }
    }

    /** The Twitter account of the credentials' access token, or null. */
    private JsonObject twitter(Map<String, String> credentials) {
        return server.twitterSignIn.account(credentials.get("oauth_token"), credentials.get("oauth_token_secret"));
    }

    /** A multipart part's text, as UTF-8. */
    private static String text(String part) {
        return part == null ? null : new String(part.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
