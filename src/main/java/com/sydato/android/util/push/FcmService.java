/*
 * Receives Firebase Cloud Messaging deliveries, logs the raw data map, and lets the chat manager
 * claim each message before any other decoding happens. An unclaimed message is read through its
 * intent extras: a non-empty "msg" extra is parsed with Gson as the legacy payload, otherwise a
 * non-empty "guidebook" extra as the newer payload, and either result goes to
 * PushNotificationHandler. New registration tokens are handed to the push persistence layer.
 */
package com.sydato.android.util.push;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sydato.android.util.LogUtil;
import com.sydato.android.util.push.model.PushNotification;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.Push;

public class FcmService extends FirebaseMessagingService {

    public FcmService() {
        super();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.d("FcmService", "onMessageReceived");
        LogUtil.d("FcmService", remoteMessage.getData().toString());
        CrashLogger.log("FcmService " + remoteMessage.getData().toString());

        // A true result means chat consumed the message, so no notification parsing follows.
        if (ChatManager.INSTANCE.handlePushNotification(remoteMessage)) {
            return;
        }

        try {
            Intent intent = remoteMessage.toIntent();
            Gson gson = new Gson();
            // "msg" is tested first, so a message carrying both extras is handled only as legacy;
            // one carrying neither is dropped without any action.
            if (intent.hasExtra("msg") && !TextUtils.isEmpty(intent.getStringExtra("msg"))) {
                LogUtil.d("FcmService", intent.getStringExtra("msg"));
                PushNotificationLegacy message = gson.fromJson(intent.getStringExtra("msg"),
                        PushNotificationLegacy.class);

                PushNotificationHandler.handle(getApplicationContext(), message);
            } else if (intent.hasExtra("guidebook") && !TextUtils.isEmpty(intent.getStringExtra("guidebook"))) {
                LogUtil.d("FcmService", intent.getStringExtra("guidebook"));
                PushNotification notification = gson.fromJson(intent.getStringExtra("guidebook"), PushNotification.class);
                PushNotificationHandler.handle(getApplicationContext(), notification);
            }

        } catch (JsonParseException e) {
            // Only malformed JSON is caught here; it is printed and reported, and the message is
            // discarded.
            e.printStackTrace();
            CrashLogger.logException(e);
        }

    }

    @Override
    public void onNewToken(String s) {
        Push.get().onNewRegID(s);
    }
}
