/*
 * Builds and posts the audio player's media notification for AudioPlayerService. The service sets
 * the session token, the current track's metadata and the screen to open, then calls
 * showNotification whenever playback starts or pauses. Every call rebuilds the notification under
 * one id, so each new one replaces the last, and dismissNotification removes it. Each button is a
 * pending intent that starts AudioPlayerService with one of its action strings.
 */
package com.sydato.android.app.activity.tour.audio;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sydato.android.R;
import com.sydato.util.NotificationChannelManager;

/** The audio player's notification: what plays, with rewind, play or pause and fast forward sent to the service. */
public class AudioPlayerNotificationManager {

    /**
     * Shared by showNotification and dismissNotification, so a new post replaces the old
     * notification and cancel finds it.
     */
    static final int NOTIFICATION_ID = 4120;

    private final Service service;
    private MediaSessionCompat.Token sessionToken;
    private MediaMetadataCompat metadata;
    private Intent contentIntent;

    public AudioPlayerNotificationManager(Service service) {
        this.service = service;
    }

    public void setMediaSessionToken(MediaSessionCompat.Token sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setMediaMetadata(MediaMetadataCompat metadata) {
        this.metadata = metadata;
    }

    public void setContentIntent(Intent contentIntent) {
        this.contentIntent = contentIntent;
    }

    /**
     * Wraps a service intent that carries the action string; the action's hash is the request
     * code, so rewind, play, pause and fast forward each keep their own pending intent.
     */
    private NotificationCompat.Action action(int icon, int title, String action) {
        Intent intent = new Intent(service, AudioPlayerService.class).setAction(action);
        return new NotificationCompat.Action(icon, service.getString(title),
                PendingIntent.getService(service, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Ongoing only while playing, so a paused notification can be swiped away; the middle button
     * switches between pause and play, and compact view indices 0, 1, 2 are the three actions in
     * the order they are added.
     */
    public void showNotification(boolean isPlaying) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, NotificationChannelManager.getToursMediaChannelId())
                .setSmallIcon(R.drawable.ic_g_notification)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(isPlaying)
                .addAction(action(R.drawable.ic_rewind_24, R.string.REWIND, AudioPlayerService.ACTION_REWIND))
                .addAction(isPlaying ? action(R.drawable.ic_pause_24, R.string.PAUSE, AudioPlayerService.ACTION_PAUSE)
                        : action(R.drawable.ic_play_24, R.string.PLAY, AudioPlayerService.ACTION_PLAY))
                .addAction(action(R.drawable.ic_fast_forward_24, R.string.FAST_FORWARD, AudioPlayerService.ACTION_FAST_FORWARD))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(sessionToken).setShowActionsInCompactView(0, 1, 2));
        // Title and text stay unset until metadata is given; AudioUtil puts the stop's name under
        // TITLE and the tour's name under ALBUM.
        if (metadata != null) {
            builder.setContentTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                    .setContentText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        }
        // Without a content intent, tapping the notification opens nothing.
        if (contentIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(service, 0, contentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManagerCompat.from(service).notify(NOTIFICATION_ID, builder.build());
    }

    public void dismissNotification() {
        NotificationManagerCompat.from(service).cancel(NOTIFICATION_ID);
    }
}
