/*
 * Uploads one photo with its caption and tags as a multipart request, showing progress in a system
 * notification. One constructor takes values and a tag map directly, the other rebuilds a task
 * from a Bundle shaped like createBundle's output, so a failed upload can be started again from
 * its notification. doInBackground creates a callback holding a backup bundle of the inputs, then
 * enqueues the request and returns at once. On success the callback cancels the notification,
 * updates the feed cache and posts events; on failure it turns the same notification into a
 * tap-to-retry one whose intent carries the backup bundle. Progress, success and failure all
 * address the same notification id.
 */
package com.sydato.android.feature.photos.upload;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.PhotoEvent;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.rest.request.FileRequestBodyWithProgress;
import com.sydato.android.util.FeedUtil;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.Post;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.util.NextNotificationId;
import com.sydato.util.NotificationChannelManager;
import com.sydato.util.ToastUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoUploadTask extends AsyncTask<Void, Void, Void> {

    /**
     * Bundle keys written by createBundle and read back by the Bundle constructor.
     */
    public static final String CAPTION = "caption";
    public static final String PROD_IDENT = "prodIdent";
    public static final String ALBUM_ID = "albumId";
    public static final String OBJECT_ID = "objectId";
    public static final String FILE_PATH = "filePath";
    public static final String CONTENT_TYPE = "contentType";
    public static final String NOTIF_ID = "notificationId";
    public static final String NOTIF_BITMAP = "notifBitmap";
    public static final String NOTIF_TAGS = "notificationTags";

    private Context context;
    private String caption;
    private String prodIdent;
    private int albumId;
    /**
     * Tags as a JSON array, or an empty string when there are none; sent as its own request part.
     */
    private String tagsJson;
    private List<Tag> tags;

    public PhotoUploadCallback photoUploadCallback;
    private PhotoApi api;
    private File imageFileToUpload;

    private NotificationManager notifManager;
    private NotificationCompat.Builder notifBuilder;
    private int notificationId;
    private Bitmap notifBitmap;

    /**
     * Called by the request body as the file is sent; for 37 the title becomes the uploading text
     * plus " 37%" and the bar shows 37 of 100 under notificationId.
     */
    FileRequestBodyWithProgress.UploadCallback progressListener = new FileRequestBodyWithProgress.UploadCallback() {

        @Override
        public void onProgressUpdate(int percentage) {
            String progress = String.valueOf(percentage) + "%";
            notifBuilder.setContentTitle(context.getString(R.string.UPLOADING_PHOTO) + " " + progress);
            notifBuilder.setProgress(100, percentage, false);
            notifManager.notify(notificationId, notifBuilder.build());
        }

        @Override
        public void onError() {
        }

        @Override
        public void onFinish() {
        }

    };

    /**
     * The notification builder comes from the caller; tags stays null when the map is null or
     * empty.
     */
    public PhotoUploadTask(Context context, String prodIdent, int albumId, String caption, File imageFileToUpload,
                           NotificationCompat.Builder notificationBuilder, int notificationId, Bitmap notifBitmap,
                           Map<String, Tag> tagMap) {
        this.context = context;
        this.prodIdent = prodIdent;
        this.albumId = albumId;
        this.caption = caption;
        this.imageFileToUpload = imageFileToUpload;
        this.notifManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notifBuilder = notificationBuilder;
        this.notificationId = notificationId;
        this.notifBitmap = notifBitmap;

        Gson gson = new Gson();
        if (tagMap != null && !tagMap.isEmpty()) {
            // Only the map's values are serialized and kept; the keys are dropped.
            this.tagsJson = gson.toJson(tagMap.values());
            this.tags = new ArrayList<>(tagMap.values());
        } else {
            this.tagsJson = "";
        }
    }

    /**
     * FILE_PATH must be present, since new File with a null path throws; the notification builder
     * is rebuilt here rather than taken from the bundle.
     */
    public PhotoUploadTask(Context context, Bundle notificationBundle) {
        this.context = context;
        this.caption = notificationBundle.getString(CAPTION);
        this.prodIdent = notificationBundle.getString(PROD_IDENT);
        this.albumId = notificationBundle.getInt(ALBUM_ID);
        this.imageFileToUpload = new File(notificationBundle.getString(FILE_PATH));
        // A bundle without an id draws a fresh one from NextNotificationId.
        this.notificationId = notificationBundle.getInt(NOTIF_ID, NextNotificationId.get());
        this.notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notifBitmap = (Bitmap)notificationBundle.getParcelable(NOTIF_BITMAP);
        this.tags = notificationBundle.getParcelableArrayList(NOTIF_TAGS);
        // Same rule as the other constructor: JSON for a non-empty list, otherwise an empty
        // string.
        this.tagsJson = tags != null && !tags.isEmpty() ? new Gson().toJson(tags) : "";

        this.notifBuilder = new NotificationCompat.Builder(this.context, NotificationChannelManager.getInteractUploadsChannelId())
                .setSmallIcon(R.drawable.ic_stat_image_photo)
                .setColor(context.getResources().getColor(R.color.navbar_icon_primary))
                .setTicker(context.getString(R.string.UPLOADING_PHOTO))
                .setContentTitle(context.getString(R.string.UPLOADING_PHOTO))
                .setContentText(caption)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(caption))
                .setAutoCancel(true)
                .setLargeIcon(notifBitmap);
    }

    /**
     * Snapshot of the upload inputs, used as the retry extras; the tags cast holds because both
     * constructors leave tags as an ArrayList or null.
     */
    public Bundle createBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(PhotoUploadTask.CAPTION, this.caption);
        bundle.putString(PhotoUploadTask.PROD_IDENT, this.prodIdent);
        bundle.putInt(PhotoUploadTask.ALBUM_ID, this.albumId);
        bundle.putString(PhotoUploadTask.FILE_PATH, this.imageFileToUpload.getAbsolutePath());
        bundle.putInt(PhotoUploadTask.NOTIF_ID, this.notificationId);
        bundle.putParcelable(PhotoUploadTask.NOTIF_BITMAP, this.notifBitmap);
        bundle.putParcelableArrayList(PhotoUploadTask.NOTIF_TAGS, (ArrayList<Tag>)this.tags);
        return bundle;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Built before the request so its backup bundle matches the values being sent.
        photoUploadCallback = new PhotoUploadCallback(context, notifBuilder,
                                                    notificationId, createBundle(), imageFileToUpload);
        api = RetrofitProvider.newBuilderApi(PhotoApi.class);
        String session = BaseSessionState.getInstance().getData();
        // A missing session is sent as an empty string.
        String sessionStr = session != null ? session : "";
        // Parts in order: product identifier, album id, the image wrapped in a progress-reporting
        // body, the caption with tag text replaced through FeedUtil (empty when no caption), and
        // the tags JSON.
        api.uploadPhotoCard(sessionStr,
                            RequestBody.create(MediaType.parse("text/plain"), this.prodIdent),
                            this.albumId,
                            MultipartBody.Part.createFormData("image",
                                                              this.imageFileToUpload != null ? this.imageFileToUpload.getName() : "",
                                                              new FileRequestBodyWithProgress(
                                                                    this.imageFileToUpload,
                                                                     "image/*",
                                                                    progressListener)),
                            RequestBody.create(MediaType.parse("text/plain"),
                                               !TextUtils.isEmpty(caption) ? FeedUtil.replaceTextWithTags(caption,tags) : ""),
                            RequestBody.create(MediaType.parse("text/plain"),
                                               tagsJson)
        ).enqueue(photoUploadCallback);
        // enqueue is asynchronous, so the task ends before the upload does; the outcome is handled
        // only in PhotoUploadCallback.
        return null;
    }

    private static class PhotoUploadCallback implements Callback<Post> {

        private Context context;
        private NotificationCompat.Builder notifBuilder;
        private int notificationId;
        private Bundle backupBundle;
        private File imageFileToUpload;

        private PhotoUploadCallback(Context context, NotificationCompat.Builder notificationBuilder,
                                    int notificationId, Bundle backupBundle, File imageFileToUpload) {
            // Keeps the application context so the callback does not hold on to an activity.
            this.context = context.getApplicationContext();
            this.notifBuilder = notificationBuilder;
            this.notificationId = notificationId;
            this.backupBundle = backupBundle;
            this.imageFileToUpload = imageFileToUpload;
        }


        @Override
        public void onResponse(Call<Post> call, Response<Post> response) {
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    Post post = response.body();
                    // The created post is marked as a "comment" card before it is cached and
                    // broadcast.
                    post.setCardType("comment");
                    FeedUtil.trackCreatedPost(post.getId());
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
                    new BroadcastMessageManager(context).sendMessage("PHOTO");

                    if (context != null) {
                        FeedUtil.updateFeedCache(context.getApplicationContext(), post);
                    }

                    EventBus.getDefault().post(new PhotoEvent(imageFileToUpload, PhotoEvent.EventType.UPLOAD_SUCCESS));
                    EventBus.getDefault().post(new FeedEvent(post, FeedEvent.EventType.CREATED));
                    // Cleared once the upload succeeds; its only other use is as retry extras on
                    // failure.
                    backupBundle.clear();
                } else {
                    // A successful status with no body shows only a toast and leaves the progress
                    // notification as it was.
                    ToastUtil.showToastBottom(context, R.string.ERROR);
                }
            } else {
                // Non-2xx responses are handled like network errors.
                onFailure();
            }
        }

        @Override
        public void onFailure(Call<Post> call, Throwable t) {
            onFailure();
        }

        /**
         * Replaces the progress notification with a failure notice; tapping it broadcasts the
         * retry action with the backup bundle, and using notificationId as the request code keeps
         * pending intents for different uploads apart.
         */
        private void onFailure() {
            Intent retryIntent = new Intent("com.google.android.app.receiver.PhotoUploadRetryReceiver.RETRY");
            retryIntent.putExtras(backupBundle);
            PendingIntent pendingRetryIntent = PendingIntent.getBroadcast(context, notificationId, retryIntent, PendingIntent.FLAG_IMMUTABLE);

            notifBuilder
                    .setContentTitle(context.getString(R.string.UPLOAD_FAILED))
                    .setTicker(context.getString(R.string.UPLOAD_FAILED))
                    .setContentText(context.getString(R.string.FAILED_TAP))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.FAILED_TAP)))
                    .setContentIntent(pendingRetryIntent);

            NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notifManager.notify(notificationId, notifBuilder.build());

            // The failure event carries no file.
            EventBus.getDefault().post(new PhotoEvent(null, PhotoEvent.EventType.UPLOAD_FAILURE));
        }

    }

}
