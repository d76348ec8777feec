/*
 * Prepares a picked bitmap for upload in the background, then hands the upload to PhotoUploadTask
 * on the main thread. doInBackground scales a square notification icon from the bitmap and posts
 * an "uploading" notification. It then writes the full bitmap to a PNG in the cache directory and
 * recycles the bitmap. onPostExecute passes the file, notification builder, notification id, icon
 * and metadata to PhotoUploadTask, which keeps the same notification id. The task takes over the
 * bitmap, so the caller must not use it after execute.
 */
package com.sydato.android.feature.photos.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;

import com.sydato.android.R;
import com.sydato.android.feature.photos.upload.PhotoUploadTask;
import com.sydato.models.feed.Tag;
import com.sydato.util.BitmapUtil;
import com.sydato.util.NextNotificationId;
import com.sydato.util.NotificationChannelManager;

import java.io.File;
import java.util.Map;

public class PhotoCompressionTask extends AsyncTask<Void, Void, Bitmap> {

    private Context context;

    private File mImageFileToUpload;
    private String productIdentifier;
    private String caption;
    /**
     * Assigned at construction and passed to PhotoUploadTask, so later updates can target the same
     * notification.
     */
    private int notificationId = NextNotificationId.get();
    private int albumId;
    /**
     * Built in doInBackground and read in onPostExecute; AsyncTask makes fields set in the
     * background visible in onPostExecute.
     */
    private NotificationCompat.Builder notifBuilder;

    private Bitmap bitmap;


    private Map<String, Tag> tagMap;

    public PhotoCompressionTask(Context context, String productIdentifier, int albumId, String caption, Bitmap bitmap, Map<String, Tag> tagMap) {
        this.context = context;
        this.productIdentifier = productIdentifier;
        this.caption = caption;
        this.albumId = albumId;
        this.bitmap = bitmap;
        this.tagMap = tagMap;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // Width and height are the same dimension, so the requested icon box is square.
        int notifWidth = context.getResources().getDimensionPixelSize(R.dimen.notification_icon);
        int notifHeight = notifWidth;
        Bitmap notificationIcon = BitmapUtil.createAspectSafeScaledBitmap(bitmap, notifWidth, notifHeight);
        notifBuilder = new NotificationCompat.Builder(context, NotificationChannelManager.getInteractUploadsChannelId())
                .setSmallIcon(R.drawable.ic_stat_image_photo)
                .setColor(context.getResources().getColor(R.color.navbar_icon_primary))
                .setTicker(context.getString(R.string.UPLOADING_PHOTO))
                .setContentTitle(context.getString(R.string.UPLOADING_PHOTO))
                .setContentText(caption).setStyle(new NotificationCompat.BigTextStyle().bigText(caption))
                .setAutoCancel(true)
                .setLargeIcon(notificationIcon)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notifBuilder.build());

        // The file name includes the current time in milliseconds, which keeps files from separate
        // runs apart in the cache directory.
        File imageFile = new File(context.getCacheDir(), "image" + System.currentTimeMillis() + ".png"); // cache file the full bitmap is saved to
        mImageFileToUpload = BitmapUtil.saveBitmapToPngFile(bitmap, imageFile);
        // Recycled once the PNG is written, so the full-size pixels are released before the upload
        // starts.
        bitmap.recycle();
        return notificationIcon;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Runs on the main thread; result is the notification icon returned by doInBackground.
        new PhotoUploadTask(context, this.productIdentifier, this.albumId, this.caption, mImageFileToUpload, notifBuilder, notificationId, result, tagMap).execute();
    }
}
