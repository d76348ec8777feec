/*
 * Stand-in for the Builder back end's push side (FCM itself is not rebuilt): a device's push subscription (its
 * FCM token and channels, sent as a form by the app's GcmPushSubscriptionApi) is kept by device, replacing the last;
 * and a signed-in user's My Schedule items, which a push tells the app to fetch (MyScheduleItemAsyncEdge), are
 * listed. In-memory, served by BuilderServer.
 */
package com.sydato.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.sydato.stubserver.BuilderServer.error;

public class Pushes {

    /** device token to its subscription: the form's fields (registration_id, channels "[a1,g2]", bundle_id, …) */
    public final Map<String, Map<String, String>> subscriptions = new ConcurrentHashMap<>();
    /** user id to their My Schedule items: {"guide_id", "product_identifier", "event_id", "title", "start", "alert"} */
    public final Map<Integer, List<JsonObject>> myScheduleItems = new ConcurrentHashMap<>();

    private final BuilderServer server;

    Pushes(BuilderServer server) {
        this.server = server;
        server.route("POST", "/service/v2/pushSubscription/", this::subscribe);
        server.route("GET", "/service/v5/my-schedule-items/", this::myScheduleItems);
    }

    private BuilderServer.Response subscribe(BuilderServer.Request request) {
        Map<String, String> form = BuilderServer.parseQuery(request.body);
        if (form.get("device_token") == null || form.get("registration_id") == null || form.get("channels") == null) {
            return new BuilderServer.Response(400, error("a subscription names the device, its token and channels"));
        }
        subscriptions.put(form.get("device_token"), form);
        JsonObject answer = new JsonObject();
        answer.addProperty("channels", form.get("channels"));
        return new BuilderServer.Response(200, answer);
    }

    private BuilderServer.Response myScheduleItems(BuilderServer.Request request) {
        Integer user = server.user(request);
        if (user == null) {
            return new BuilderServer.Response(401, error("sign in first"));
        }
        return new BuilderServer.Response(200, myScheduleItems.getOrDefault(user, new ArrayList<>()));
    }
}
