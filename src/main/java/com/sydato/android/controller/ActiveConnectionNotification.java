/*
 * Shows a connection push under the connection-accepted title. ConnectionNotification builds and
 * posts it; this subclass only supplies the title.
 */
package com.sydato.android.controller;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.util.push.model.PushNotificationLegacy;

/** A connection the user asked for was accepted. */
public class ActiveConnectionNotification extends ConnectionNotification {

    public ActiveConnectionNotification(Context context, PushNotificationLegacy push, int id) {
        super(context, push, id);
    }

    @Override
    protected int getTitle() {
        return R.string.CONNECTION_ACCEPTED;
    }
}
