/*
 * Shows a connection push under the connection-request title. ConnectionNotification builds and
 * posts it; this subclass only supplies the title resource.
 */
package com.sydato.android.controller;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.util.push.model.PushNotificationLegacy;

/** Someone asked to connect with the user. */
public class InboundConnectionNotification extends ConnectionNotification {

    public InboundConnectionNotification(Context context, PushNotificationLegacy push, int id) {
        super(context, push, id);
    }

    @Override
    protected int getTitle() {
        return R.string.CONNECTION_REQUEST;
    }
}
