/*
 * Plain stand-in for Twitter's sign-in service (OAuth 1.0a), on the stub back end's server: it issues a request
 * token, shows the page where a user lets the app in (a screen name is all it asks) and sends them back to the app's
 * callback with a verifier, then trades the token and verifier for an access token. It checks tokens and verifiers,
 * not request signatures. The app's Twitter host setting (com.sydato.rest.Settings.TWITTER_HOST) points at it.
 */
package com.sydato.stubserver;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.sydato.stubserver.BuilderServer.error;

public class TwitterSignIn {

    private static final Pattern OAUTH_PARAMETER = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    /** request token to {"secret", "callback", and once let in: "verifier", "user_id", "screen_name"} */
    private final Map<String, JsonObject> requestTokens = new ConcurrentHashMap<>();
    /** access token to {"secret", "user_id", "screen_name"} */
    public final Map<String, JsonObject> accessTokens = new ConcurrentHashMap<>();
    /** screen name to Twitter user id */
    private final Map<String, Long> users = new ConcurrentHashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(7000);

    TwitterSignIn(BuilderServer server) {
        server.route("POST", "/oauth/request_token", request -> {
            String callback = oauth(request).get("oauth_callback");
            if (callback == null) {
                return new BuilderServer.Response(401, error("no callback"));
            }
            String token = UUID.randomUUID().toString();
            JsonObject requestToken = new JsonObject();
            requestToken.addProperty("secret", UUID.randomUUID().toString());
            requestToken.addProperty("callback", callback);
            requestTokens.put(token, requestToken);
            return new BuilderServer.Response(200, "oauth_token=" + token + "&oauth_token_secret="
                    + requestToken.get("secret").getAsString() + "&oauth_callback_confirmed=true");
        });
        server.route("GET", "/oauth/authenticate", request -> {
            String token = request.query.get("oauth_token");
            if (!requestTokens.containsKey(token)) {
                return new BuilderServer.Response(401, error("unknown request token"));
            }
            return new BuilderServer.Response(200, "<!DOCTYPE html>\n<html><body><h1>Sign in with Twitter</h1>\n"
                    + "<form method=\"post\"><input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\">\n"
                    + "<input name=\"screen_name\"><button name=\"action\" value=\"allow\">Authorize app</button>\n"
                    + "<button name=\"action\" value=\"deny\">Cancel</button></form></body></html>\n");
        });
        server.route("POST", "/oauth/authenticate", request -> {
            Map<String, String> form = BuilderServer.parseQuery(request.body);
            String token = form.get("oauth_token");
            JsonObject requestToken = requestTokens.get(token);
            if (requestToken == null) {
                return new BuilderServer.Response(401, error("unknown request token"));
            }
            String callback = requestToken.get("callback").getAsString();
            String screenName = form.get("screen_name");
            if (!"allow".equals(form.get("action")) || screenName == null || screenName.isEmpty()) {
                requestTokens.remove(token);
                callback += "?denied=" + token;
            } else {
                String verifier = UUID.randomUUID().toString();
                requestToken.addProperty("verifier", verifier);
                requestToken.addProperty("screen_name", screenName);
                requestToken.addProperty("user_id", users.computeIfAbsent(screenName, name -> nextUserId.incrementAndGet()));
                callback += "?oauth_token=" + token + "&oauth_verifier=" + verifier;
            }
            request.exchange.getResponseHeaders().set("Location", callback);
            return new BuilderServer.Response(302, null);
        });
        server.route("POST", "/oauth/access_token", request -> {
            Map<String, String> oauth = oauth(request);
            JsonObject requestToken = requestTokens.get(oauth.get("oauth_token"));
            if (requestToken == null || !requestToken.has("verifier")
                    || !requestToken.get("verifier").getAsString().equals(oauth.get("oauth_verifier"))) {
                return new BuilderServer.Response(401, error("invalid request token or verifier"));
            }
            requestTokens.remove(oauth.get("oauth_token"));
            String token = UUID.randomUUID().toString();
            JsonObject accessToken = new JsonObject();
            accessToken.addProperty("secret", UUID.randomUUID().toString());
            accessToken.add("user_id", requestToken.get("user_id"));
            accessToken.add("screen_name", requestToken.get("screen_name"));
            accessTokens.put(token, accessToken);
            return new BuilderServer.Response(200, "oauth_token=" + token + "&oauth_token_secret=" + accessToken.get("secret").getAsString()
                    + "&user_id=" + accessToken.get("user_id").getAsLong() + "&screen_name=" + accessToken.get("screen_name").getAsString());
        });
    }

    /** The Twitter account that an access token and its secret stand for: {"user_id", "screen_name"}, or null. */
    public JsonObject account(String token, String secret) {
        JsonObject accessToken = token == null ? null : accessTokens.get(token);
        return accessToken != null && accessToken.get("secret").getAsString().equals(secret) ? accessToken : null;
    }

    /** The OAuth parameters of the request's form and Authorization header, decoded. */
    private static Map<String, String> oauth(BuilderServer.Request request) throws IOException {
        Map<String, String> parameters = BuilderServer.parseQuery(request.body);
        String header = request.header("Authorization");
        Matcher matcher = OAUTH_PARAMETER.matcher(header == null ? "" : header);
        while (matcher.find()) {
            parameters.put(matcher.group(1), URLDecoder.decode(matcher.group(2), "UTF-8"));
        }
        return parameters;
    }
}
