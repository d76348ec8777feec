/*
 * Drives an AudioPlayerService from a stop's controls. The owner sets the audio URI, metadata,
 * tracker event and service. play hands all of them to the service before toggling it, so the view
 * that played last holds the service's playback listener and content intent. The view hides itself
 * when its file isn't on the device. shouldAutoplay lets the owner decide whether to start without
 * a tap. Until a service is set, every button does nothing.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;

import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.ui.util.AppThemeUtil;

import java.io.File;

/**
 * A stop's audio player: play or pause, rewind and fast forward 15 s, through the bound {@link AudioPlayerService}
 * (which keeps playing, with its notification, while the screen is left).
 */
public class TourAudioPlayerView extends LinearLayout {

    private static final int SEEK_TIME = 15000;

    private AudioPlayerService audioService;
    private Uri audioUri;
    private MediaMetadataCompat metadata;
    private TrackerEvent trackerEvent;
    private ImageView playPause;

    public TourAudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playPause = findViewById(R.id.playPause);
        // While playing, a tap only toggles the service to pause. Otherwise play first hands this
        // view's media and listener to the service, then toggles it.
        playPause.setOnClickListener(v -> {
            if (audioService != null && audioService.isPlaying()) {
                audioService.playToggle();
            } else {
                play();
            }
        });
        findViewById(R.id.rewind).setOnClickListener(v -> {
            if (audioService != null) {
                audioService.seekBackward(SEEK_TIME);
            }
        });
        findViewById(R.id.fastForward).setOnClickListener(v -> {
            if (audioService != null) {
                audioService.seekForward(SEEK_TIME);
            }
        });
    }

    public void setIconTintColor(@ColorRes int color) {
        ColorStateList tint = ColorStateList.valueOf(AppThemeUtil.getColor(getContext(), color));
        // All three buttons get the same tint; each id must be an ImageView in the layout or the
        // cast throws.
        for (int id : new int[]{R.id.playPause, R.id.rewind, R.id.fastForward}) {
            ((ImageView) findViewById(id)).setImageTintList(tint);
        }
    }

    public void setAudioUri(Uri audioUri) {
        this.audioUri = audioUri;
        // Visibility follows the file check made at this moment; a file that appears later does
        // not bring the view back.
        setVisibility(isAudioAvailable() ? VISIBLE : GONE);
    }

    public void setAudioMetadata(MediaMetadataCompat metadata) {
        this.metadata = metadata;
    }

    public void setTrackerEvent(TrackerEvent trackerEvent) {
        this.trackerEvent = trackerEvent;
    }

    public void setAudioService(AudioPlayerService audioService) {
        this.audioService = audioService;
    }

    /** Whether the stop has an audio file on the device. */
    public boolean isAudioAvailable() {
        // Only the URI's path is checked against the device's files, so a URI whose path names no
        // local file counts as missing.
        return audioUri != null && new File(audioUri.getPath()).exists();
    }

    public boolean isHeadsetOn() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
    }

    /** Audio starts by itself when it is heard through a headset only. */
    public boolean shouldAutoplay() {
        return isAudioAvailable() && isHeadsetOn();
    }

    /** Plays this view's audio (from its start when another one was loaded). */
    public void play() {
        if (audioService == null || !isAudioAvailable()) {
            return;
        }
        // Everything is set again on each play so the service holds this view's data rather than
        // whatever an earlier caller gave it.
        audioService.setMedia(audioUri);
        audioService.setMediaMetaData(metadata);
        audioService.setTrackerEvent(trackerEvent);
        // The cast needs the view to sit in an Activity context; that activity's intent becomes
        // the service's content intent.
        audioService.setContentIntent(((android.app.Activity) getContext()).getIntent());
        // The icon shows pause while playing and play in any other state, so the button always
        // shows the action a tap will take.
        audioService.setPlaybackListener(state ->
                playPause.setImageResource(state == PlaybackStateCompat.STATE_PLAYING ? R.drawable.ic_pause_24 : R.drawable.ic_play_24));
        audioService.playToggle();
    }

    public void setStreamType(int streamType) {
        // Ignored until a service is set.
        if (audioService != null) {
            audioService.setStreamType(streamType);
        }
    }

    /** Stops the playback when the page is left. */
    public void cleanup() {
        if (audioService != null) {
            audioService.stop();
        }
    }
}
