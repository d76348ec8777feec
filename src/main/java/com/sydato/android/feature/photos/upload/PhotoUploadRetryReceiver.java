package com.sydato.android.feature.photos.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A failed upload's notification, tapped: the upload again, from what the failure kept (PhotoUploadTask's bundle). */
public class PhotoUploadRetryReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.google.android.app.receiver.PhotoUploadRetryReceiver.RETRY";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, or an intent with no extras, do nothing. The extras go to the task as
        // they stand.
        if (ACTION.equals(intent.getAction()) && intent.getExtras() != null) {
            new PhotoUploadTask(context, intent.getExtras()).execute();
        }
    }
}
