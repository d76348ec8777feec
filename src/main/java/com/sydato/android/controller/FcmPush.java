/*
 * Keeps a Firebase Cloud Messaging registration token and the set of subscribed channels in a
 * private SharedPreferences file, and reports them to the server. initialize reads the stored
 * token and, when none is valid, fetches one on a background FcmTokenTask that calls back into
 * onNewRegID; otherwise the stored token goes straight to ChatManager. subscribe compares the
 * requested channels with the stored set and queues changes through ChannelSubscriber.
 * updateSubscriptionWithGears makes the API call and persists the set once it is sent. A stored
 * token counts as valid only for the app version that stored it and until its stored expiry time.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Debug;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sydato.android.network.ChannelSubscriber;
import com.sydato.android.network.GcmPushSubscriptionApi;
import com.sydato.android.util.GlobalsUtilCurrentUserProvider;
import com.sydato.android.util.GuideAccessManagerGuideAccessProvider;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Push;
import com.sydato.rest.ApiUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class FcmPush extends Push {

    private static final String SUBSCRIPTIONS = "fcm_subscriptions";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String PROPERTY_ON_SERVER_EXPIRATION_TIME =
            "onServerExpirationTimeMs";

    // Push registrations expire in 1 week
    public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;

    String SENDER_ID = "YOUR_FCM_SENDER_ID"; 
    String regId; 
    /**
     * Holds the platform ANDROID_ID, set in initialize and sent with the subscription request.
     */
    String deviceID; 

    Context context; 

    FirebaseMessaging fcm; 

    private GcmPushSubscriptionApi gcmPushSubscriptionApi;
    /**
     * Static, so the last channel string sent is shared by all instances in the process, and a new
     * instance will not resend an identical list.
     */
    private static String lastSentChannels;

    /**
     * Holds the FcmPush it reports to. It blocks its background thread on the Firebase instance-id
     * task and passes the token to onNewRegID, which therefore runs on the worker thread.
     */
    private static class FcmTokenTask extends AsyncTask<Void, Void, String> {
        private final FcmPush fcmPush;

        public FcmTokenTask(FcmPush fcmPush) {
            this.fcmPush = fcmPush;
        }

        @Override
        protected String doInBackground(Void... params) {
            if (Debug.isDebuggerConnected()) {
                Debug.waitForDebugger();
            }

            String msg;
            try {
                Task<InstanceIdResult> task =
                        FirebaseInstanceId.getInstance().getInstanceId();
                // Tasks.await blocks until Firebase finishes and may not be called on the main
                // thread, so it belongs inside doInBackground.
                Tasks.await(task);
                InstanceIdResult instanceIdResult = task.getResult();

                String token = instanceIdResult.getToken();
                msg = "Device registered, reg_id=" + token +
                        "&dev_id="+fcmPush.deviceID;
                fcmPush.onNewRegID(token);
            }
            catch (InterruptedException | ExecutionException ie) {
                msg = "Error :" + ie.getMessage();
                ie.printStackTrace();
            }
            return msg;
        }
    }

    public FcmPush(Context context) {
        super(
                context,
                new GlobalsUtilCurrentUserProvider(),
                new GuideAccessManagerGuideAccessProvider());
    }

    /**
     * Joins channels as [a,b,c] in the set's iteration order, and an empty set gives []. The
     * counter is compared with size-1 so that no comma follows the last element.
     */
    private String channelsToString(Set<String> channels) {
        StringBuilder chanStr = new StringBuilder();
        chanStr.append("[");
        int i = 0;
        for (String channel : channels) {
            chanStr.append(channel);
            if (i < channels.size()-1) {
                chanStr.append(",");
            }
            i++;
        }
        chanStr.append("]");
        return chanStr.toString();
    }

    /**
     * The result is stored with each token, so a token is dropped after an app update. A missing
     * package becomes an unchecked exception.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Returns null when context is null, which is the case before initialize sets the field.
     */
    private SharedPreferences getFcmPreferences(Context context) {
        return context != null
                ? context.getSharedPreferences(
                "FCMPreference", Context.MODE_PRIVATE)
                : null;
    }

    /**
     * Returns an empty string when nothing is stored, when the stored app version differs, or when
     * the expiry time has passed. The default of Integer.MIN_VALUE means a token saved without a
     * version is treated as a mismatch.
     */
    private String getRegistrationId(Context context) {
        SharedPreferences prefs = getFcmPreferences(context);
        String registrationId = "";
        if (prefs != null) {
            registrationId = prefs.getString(PROPERTY_REG_ID, "");
        }
        if (registrationId.length() == 0) {
            return "";
        }
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        } else if (isRegistrationExpired()) {
            return "";
        }
        return registrationId;
    }

    private Set<String> getSubscriptions() {
        SharedPreferences prefs = getFcmPreferences(context);
        // Copied into a new HashSet so callers can add and remove without changing the set
        // instance SharedPreferences returned.
        return new HashSet<>(prefs.getStringSet(SUBSCRIPTIONS, Collections.<String>emptySet()));
    }

    /**
     * With no stored time the default of -1 makes any current time count as expired. Example: a
     * token stored at time T stays valid until T plus 604,800,000 ms, which is seven days.
     */
    private boolean isRegistrationExpired() {
        final SharedPreferences prefs = getFcmPreferences(context);

        // checks if the information is stale
        long expirationTime =
                prefs.getLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);
        return System.currentTimeMillis() > expirationTime;
    }

    private boolean isSubscribedToChannel(String channel) {
        return getSubscriptions().contains(channel);
    }

    private void refreshSubscriptions(Set<String> channels) {
        ChannelSubscriber.queue(this, channels);
    }

    /**
     * The token arrives later through onNewRegID, called from the task's worker thread.
     */
    private void registerBackground() {
        new FcmTokenTask(this).execute(null, null, null);
    }

    private void setRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getFcmPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // Each new token restarts the one-week window.
        long expirationTime = System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS;

        editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, expirationTime);
        // apply writes asynchronously, and the field is set right away so
        // updateSubscriptionWithGears sees the new token.
        editor.apply();
        this.regId = regId;
    }

    /**
     * Adds or removes one channel in a copy of the stored set and writes the whole set back.
     */
    private void setSubscribedToChannel(String channel, boolean sub) {
        Set<String> channels = getSubscriptions();
        if (sub) {
            channels.add(channel);
        } else {
            channels.remove(channel);
        }
        SharedPreferences prefs = getFcmPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(SUBSCRIPTIONS, channels).apply();
    }

    private void setSubscriptions(Set<String> channels) {
        SharedPreferences prefs = getFcmPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(SUBSCRIPTIONS, channels).apply();
    }

    @Override
    public String getRegID() {
        // An empty string becomes null, so callers see null for a missing, stale or expired token.
        String reg = getRegistrationId(context);
        if (TextUtils.isEmpty(reg)) {
            return null;
        } else {
            return reg;
        }
    }

    @Override
    public void initialize(Context c) {
        super.initialize(c);
        // Must be set before getRegistrationId runs, because isRegistrationExpired reads this
        // field rather than the argument.
        context = c;
        regId = getRegistrationId(c);
        deviceID = Settings.Secure.getString(
                c.getContentResolver(), Settings.Secure.ANDROID_ID); 
        fcm = FirebaseMessaging.getInstance();
        gcmPushSubscriptionApi = ApiUtil.newApi(c, GcmPushSubscriptionApi.class);

        // getRegistrationId returns an empty string rather than null, so in practice the length
        // check decides when a fresh token is fetched.
        if (regId == null || regId.length() == 0) {
            registerBackground(); 
        } else {
            ChatManager.INSTANCE.setPushToken(regId);
        }
    }

    @Override
    public void onNewRegID(String newReg) {
        // Saved first, so regId holds the new token before refresh() in the Push superclass and
        // the ChatManager update run.
        setRegistrationId(context, newReg);
        refresh(); 
        ChatManager.INSTANCE.setPushToken(regId);
    }

    @Override
    public void subscribe(Set<String> channels) {
        Set<String> subscriptions = getSubscriptions();
        // Example: a stored {news} and a requested {news, sports} differ, so the change is queued;
        // an identical set queues nothing.
        boolean equalSubscriptions = subscriptions.equals(channels);
        if (!equalSubscriptions) {
            refreshSubscriptions(channels);
        }
    }

    public JSONObject updateSubscriptionWithGears(Set<String> channels) {
        // With no token, nothing is sent and an empty JSON object is returned.
        if (regId == null || regId.equals("")) {
            return new JSONObject(); 
        }
        String channelsStr = channelsToString(channels);
        String eventSubscriptions = BaseSessionState.getInstance().getData();
        JSONObject result;
        // Sends only when the channel string differs from the last one sent in this process.
        // Otherwise an empty object is returned.
        if (!channelsStr.equals(lastSentChannels)) {
            result = gcmPushSubscriptionApi.subscribe(
                    eventSubscriptions,
                    deviceID,
                    regId,
                    channelsStr,
                    context.getPackageName(),
                    System.currentTimeMillis());

            // Recorded only after subscribe returns, so an exception from the call leaves the
            // static string and the stored set unchanged, and a later attempt resends.
            lastSentChannels = channelsStr;
            setSubscriptions(channels);
        } else {
            result = new JSONObject();
        }

        return result;
    }
}
