/*
 * Plays one audio URI in an Android service through a MediaPlayer and publishes its state to a
 * MediaSessionCompat, so notifications, media buttons and start intents control playback. Bound
 * clients call setMedia and the listener setters, then playToggle, which gets audio focus, builds
 * the player and session, and toggles playback. Start intents go through onStartCommand and
 * handleIntent to the session's transport controls, whose callback calls the same playToggle,
 * pause, seek and stop methods. Each state change passes through updatePlaybackState into the
 * session, and the controller callback then refreshes the notification and the playback listener.
 * stop tears down player, session, receiver and focus together and ends the service.
 */
package com.sydato.android.app.activity.tour.audio;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.sydato.analytics.TrackerEvent;
import com.sydato.android.app.activity.tour.TourMetrics;

import java.io.IOException;

public class AudioPlayerService extends Service implements
        AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnErrorListener {
    private static final int SEEK_TIME = 15000;

    public static final String ACTION_PLAY = "com.sydato.android.action.PLAY";
    /**
     * handleIntent compares actions with equalsIgnoreCase, so the mixed case of this value does
     * not affect matching.
     */
    public static final String ACTION_PLAY_PAUSE = "com.sydato.android.action.Play_PAUSE";
    public static final String ACTION_PAUSE = "com.sydato.android.action.PAUSE";
    public static final String ACTION_FAST_FORWARD = "com.sydato.android.action.FAST_FORWARD";
    public static final String ACTION_REWIND = "com.sydato.android.action.REWIND";
    public static final String ACTION_STOP = "com.sydato.android.action.STOP";

    /**
     * Playback-method codes used as keys of PLAYBACK_METHOD_MAP and as values of
     * currentPlaybackMethod; createMediaPlayer and initializePlayer also compare the stream type
     * against PLAYBACK_SPEAKER.
     */
    public static final int PLAYBACK_SPEAKER = 0;
    public static final int PLAYBACK_EARPIECE = 1;
    public static final int PLAYBACK_HEADPHONES = 2;

    /**
     * Maps each playback-method code to the label passed to TourMetrics; all three codes have an
     * entry, so lookups with currentPlaybackMethod return a non-null label.
     */
    private static final SparseArray<String> PLAYBACK_METHOD_MAP = new SparseArray<String>() {{
        put(PLAYBACK_EARPIECE, "receiver");
        put(PLAYBACK_SPEAKER, "speaker");
        put(PLAYBACK_HEADPHONES, "headphones");
    }};

    /**
     * Request code of the media-button PendingIntent built in initializeMediaSession.
     */
    public static final int REQUEST_CODE = 100;

    /**
     * Kept so that a media session created after setMediaMetaData still receives the metadata.
     */
    private MediaMetadataCompat mediaMetadata;
    private PlaybackListener playbackListener;
    private MediaSessionCompat mediaSession;
    private MediaControllerCompat mediaController;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private EarpieceSpeakerState earpieceSpeakerState;
    private Uri mediaUri;
    private MediaPlayer mediaPlayer;
    private final IBinder binder = new LocalBinder();
    private AudioFocusManager audioFocusManager;
    private AudioPlayerNotificationManager audioNotificationManger;
    private HeadsetReceiver headsetReceiver;
    private AudioFocusable audioFocusableListener;
    private AudioManager audioManager;
    private TrackerEvent trackerEvent;
    private TourMetrics tourMetrics;
    private Handler handler;
    /**
     * Wall-clock time of the most recent transition into playing; getPlaybackDuration measures
     * from it for the metrics calls.
     */
    private long playbackStartTimestamp;

    private boolean audioFocusGranted = false;
    /**
     * Three states for metrics: -1 before the first play or after a STOPPED state, 0 after a
     * pause, and 1 once playback restarts after a pause; trackAudioPlayed reports "resumed" only
     * for 1.
     */
    private int didResume = -1;
    private int currentStreamType = AudioManager.STREAM_MUSIC;
    private int currentPlaybackMethod = PLAYBACK_SPEAKER;
    /**
     * Runs on every state the session publishes, so the notification's play/pause look and the
     * client listener follow the session rather than separate calls.
     */
    private MediaControllerCompat.Callback mediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            audioNotificationManger.showNotification(isPlaying());

            if (playbackListener != null) {
                playbackListener.onPlaybackStatusChanged(state.getState());
            }
            super.onPlaybackStateChanged(state);
        }
    };

    /**
     * Targets of the session's transport controls, reached both from media buttons and from
     * handleIntent.
     */
    private MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onFastForward() {
            super.onFastForward();
            // Moves 15000 ms, that is 15 seconds, clamped to the track end by seekForward.
            seekForward(15000);
        }

        @Override
        public void onPause() {
            super.onPause();
            pause();
            trackAudioPaused();
        }

        @Override
        public void onPlay() {
            super.onPlay();
            // play toggles instead of only starting, so a play request while audio is already
            // playing pauses it.
            playToggle();
        }

        @Override
        public void onRewind() {
            super.onRewind();
            // Moves back 15 seconds, clamped at position 0 by seekBackward.
            seekBackward(15000);
        }

        @Override
        public void onStop() {
            super.onStop();
            stop();
        }
    };

    /**
     * Wrapped around the client's completion listener so that a finished track is always recorded
     * as played to the end before the client is told.
     */
    private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            trackAudioPlayed(true);
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The service builds its helpers once here; stop, setMediaMetaData and other methods
        // dereference them without null checks.
        this.audioFocusManager = new AudioFocusManager(this, this);
        this.audioNotificationManger = new AudioPlayerNotificationManager(this);
        this.audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        this.earpieceSpeakerState = new EarpieceSpeakerState(this.audioManager);
        this.tourMetrics = new TourMetrics();
        // Created on the thread running onCreate, the main thread, so fade steps run there too.
        this.handler = new Handler();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * When clients unbind, playback stops and every resource is released.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        this.stop();
        return super.onUnbind(intent);
    }

    /**
     * The player and session are created before handleIntent because it dereferences
     * mediaController; without a URI the player stays null and no audio plays.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.registerHeadsetReceiver();
        if (this.mediaPlayer == null) {
            this.initializePlayer();
        }

        if (this.mediaSession == null) {
            this.initializeMediaSession();
        }

        this.handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Full loss stops and releases everything, transient loss or ducking only pauses, and a gain
     * only records focus and notifies the listener without restarting playback.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            this.audioFocusGranted = true;

            if (this.audioFocusableListener != null) {
                this.audioFocusableListener.onGainedAudioFocus();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (this.audioFocusableListener != null) {
                this.audioFocusableListener.onLostAudioFocus();
            }

            this.audioFocusGranted = false;
            this.stop();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            if (this.audioFocusableListener != null) {
                this.audioFocusableListener.onLostAudioFocus();
            }

            this.audioFocusGranted = false;
            this.pause();
        }
    }

    @Override
    public void onDestroy() {
        this.stop();
        super.onDestroy();
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so it does not go on to call the
     * completion listener.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        this.audioFocusGranted = false;
        this.stop();

        if (this.errorListener != null) {
            this.errorListener.onError(mp, what, extra);
        }

        return true;
    }

    /**
     * Sets the parameters required to display notification.
     *
     * @param mediaMetaData The media metadata object which is used to populate the notification entries
     */
    public void setMediaMetaData(MediaMetadataCompat mediaMetaData) {
        // Only a media session created after this call gets the metadata; an existing session is
        // not updated here.
        this.audioNotificationManger.setMediaMetadata(mediaMetaData);
        this.mediaMetadata = mediaMetaData;
    }

    /**
     * Sets the intent to be executed once the status bar audio notification is clicked
     */
    public void setContentIntent(Intent contentIntent) {
        this.audioNotificationManger.setContentIntent(contentIntent);
    }

    /**
     * Sets the audio stream type for this player.
     */
    public void setStreamType(int streamType) {
        // A new stream type only takes effect on a new MediaPlayer, so the player is rebuilt and
        // moved back to where it was. Example: playing at 42000 ms, switching type pauses, saves
        // 42000, releases, recreates and seeks to 42000, leaving playback paused.
        boolean typeHasChanged = streamType != this.currentStreamType;
        this.currentStreamType = streamType;

        if (typeHasChanged) {
            if (isPlaying()) {
                if (this.currentPlaybackMethod == PLAYBACK_EARPIECE) {
                    // The pause is tracked explicitly only for earpiece playback; pause() itself
                    // records the play span through updatePlaybackState.
                    trackAudioPaused();
                }
                pause();
            }

            int currentPosition = getCurrentPosition();
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            initializePlayer();
            // Does nothing if no player could be rebuilt, for instance when no URI was set.
            seekToPosition(currentPosition);
        }
    }

    /**
     * Set the mediaUri to be played for this.mediaPlayer.
     *
     * @param mediaUri uri for the location of the audio file
     */
    public void setMedia(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }

    public void setAudioFocusListener(AudioFocusable audioFocusable) {
        this.audioFocusableListener = audioFocusable;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void setTrackerEvent(TrackerEvent trackerEvent) {
        this.trackerEvent = trackerEvent;
    }

    /**
     * Lowers the player volume linearly from the device's music volume to zero in steps of 100 ms,
     * then calls the callback. Example: duration 1000 and device volume 0.6 give 0.54 after the
     * first step and 0 after the tenth. mediaPlayer must stay non-null while the fade runs.
     */
    public void fadeOut(final int duration, final AudioFadeCallback callback) {
        final float deviceVolume = this.getDeviceVolume();

        handler.postDelayed(new Runnable() {

            private float time = duration;
            private float volume = 0f;

            @Override
            public void run() {
                time -= 100;
                volume = (deviceVolume * time) / duration;
                mediaPlayer.setVolume(volume, volume);

                if (time > 0) {
                    handler.postDelayed(this, 100);
                } else {
                    if (callback != null) {
                        callback.onFadeFinished();
                    }

                    // Clears every pending message on the handler, not only this fade's runnable.
                    handler.removeCallbacksAndMessages(null);
                }
            }
        }, 100);
    }

    /**
     * Has an effect only while playing; the pause is published through updatePlaybackState, which
     * also records the play span for metrics.
     */
    public void pause() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            try {
                this.mediaPlayer.pause();
                this.updatePlaybackState();
            } catch (IllegalStateException exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Clamps at the start. Example: at 10000 ms, going back 15000 gives -5000, so it seeks to 0.
     */
    public void seekBackward(int millisec) {
        if (this.mediaPlayer != null) {
            int seek = this.mediaPlayer.getCurrentPosition() - millisec;

            try {
                if (seek >= 0) {
                    this.mediaPlayer.seekTo(seek);
                } else {
                    this.mediaPlayer.seekTo(0);
                }
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Clamps at the end. Example: at 50000 ms of a 60000 ms track, adding 15000 gives 65000, so it
     * seeks to 60000.
     */
    public void seekForward(int millisec) {
        if (this.mediaPlayer != null) {
            int seek = this.mediaPlayer.getCurrentPosition() + millisec;
            try {
                if (seek <= this.mediaPlayer.getDuration()) {
                    this.mediaPlayer.seekTo(seek);
                } else {
                    this.mediaPlayer.seekTo(this.mediaPlayer.getDuration());
                }
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Focus is requested on every call and its result only gates building a new player; an
     * existing player is started even when focus was refused.
     */
    public void playToggle() {
        this.requestAudioFocus();
        if (this.audioFocusGranted && this.mediaPlayer == null) {
            this.initializePlayer();
            // Starting the service makes it a started service as well; the resulting
            // onStartCommand finds player and session already present and handleIntent returns
            // early on the action-less intent.
            this.startAudioService();
        }

        if (this.mediaSession == null) {
            this.initializeMediaSession();
        }

        try {
            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                this.trackAudioPaused();
            } else if (this.mediaPlayer != null) {
                this.mediaPlayer.start();
            }

            // Always runs, so with no player the session is set to STOPPED.
            this.updatePlaybackState();
        } catch (IllegalStateException exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Order matters: metrics are taken while the player still reports its position, the controller
     * callback is removed before the session is released, and stopSelf comes last. The null checks
     * and caught exceptions let it run again after an earlier stop.
     */
    public void stop() {
        if (this.playbackListener != null) {
            this.playbackListener.onPlaybackStatusChanged(PlaybackStateCompat.STATE_STOPPED);
        }

        // Cancels any fade still scheduled, since its runnable would otherwise touch the released
        // player.
        this.handler.removeCallbacksAndMessages(null);
        this.trackAudioPlayed(this.isPlayCompletely());
        this.unregisterHeadsetReceiver();

        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.stop();
            } catch (IllegalStateException exc) {
                exc.printStackTrace();
            }

            this.mediaPlayer.release();
        }

        this.abandonAudioFocus();
        this.mediaPlayer = null;

        if (this.mediaController != null) {
            try {
                this.mediaController.unregisterCallback(this.mediaControllerCallback);
            } catch (IllegalArgumentException ignored) {
            }
        }
        this.mediaController = null;

        if (this.mediaSession != null) {
            this.mediaSession.release();
        }
        this.mediaSession = null;

        this.audioNotificationManger.dismissNotification();
        this.stopSelf();
    }

    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    /**
     * Getter for the player duration in milliseconds.
     */
    public int getDuration() {
        // Returns -1 when no player exists.
        return this.mediaPlayer != null ? this.mediaPlayer.getDuration() : -1;
    }

    /**
     * Getter for the current position in milliseconds.
     */
    public int getCurrentPosition() {
        // Returns 0 when no player exists.
        return this.mediaPlayer != null ? this.mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * The explicit path is taken when the stream type equals PLAYBACK_SPEAKER's value 0, which is
     * also AudioManager.STREAM_VOICE_CALL; it sets that stream type and prepares synchronously.
     * Other types, including the default STREAM_MUSIC, use MediaPlayer.create, which returns null
     * on failure.
     */
    private MediaPlayer createMediaPlayer() {
        MediaPlayer mPlayer;

        if (this.currentStreamType == PLAYBACK_SPEAKER) {
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(AudioPlayerService.this, this.mediaUri);
                mPlayer.setAudioStreamType(this.currentStreamType);
                mPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mPlayer = MediaPlayer.create(this, this.mediaUri);
        }
        return mPlayer;
    }

    /**
     * Earpiece wins first, then a wired headset; a speakerphone and every other route, Bluetooth
     * included, are reported as speaker.
     */
    private int getAudioPlaybackMethod() {
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        if (this.earpieceSpeakerState.usingEarpieceSpeaker()) {
            return PLAYBACK_EARPIECE;
        } else if (audioManager.isWiredHeadsetOn()) {
            return PLAYBACK_HEADPHONES;
        } else if (audioManager.isSpeakerphoneOn()) {
            return PLAYBACK_SPEAKER;
        } else {
            return PLAYBACK_SPEAKER;
        }
    }

    /**
     * Creates and initializes the media player with the request audio uri
     */
    private void initializePlayer() {
        // Without a URI nothing is built and mediaPlayer keeps its value; callers check for null
        // afterwards.
        if (this.mediaUri != null) {
            this.mediaPlayer = this.createMediaPlayer();
            if (mediaPlayer == null) {
                return;
            }
            this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
            this.mediaPlayer.setOnErrorListener(this);

            // Only a seek listener set before the player is built is attached; setting one later
            // affects only the next player.
            if (this.seekCompleteListener != null) {
                this.mediaPlayer.setOnSeekCompleteListener(this.seekCompleteListener);
            }

            if (this.currentStreamType == PLAYBACK_SPEAKER) {
                // Resets the voice-call stream to half its maximum by integer division, for
                // example 3 when the maximum is 7.
                this.setPlaybackEarpieceInitialVolume();
            }
        }
    }

    /**
     * Positions outside 0 through the duration are ignored rather than clamped.
     */
    private void seekToPosition(int position) {
        if (this.mediaPlayer != null) {
            if (position >= 0 && position <= this.getDuration()) {
                this.mediaPlayer.seekTo(position);
            }
        }
    }

    private float getDeviceVolume() {
        int currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The cast before dividing keeps the ratio fractional; for example 9 of 15 gives 0.6
        // instead of 0.
        return (float) currentVolume / maxVolume;
    }

    private void setPlaybackEarpieceInitialVolume() {
        int streamMaxValue = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        this.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, streamMaxValue / 2, 0);
    }

    private long getPlaybackDuration() {
        return System.currentTimeMillis() - this.playbackStartTimestamp;
    }

    /**
     * Counts as complete when the position is at the end or at 0, and 0 is also what
     * getCurrentPosition returns when no player exists. Example: 60000 of 60000 gives true, 30000
     * of 60000 gives false.
     */
    private boolean isPlayCompletely() {
        int currentPosition = this.getCurrentPosition();
        int totalDuration = this.getDuration();
        return currentPosition == 0 || (totalDuration > 0 && currentPosition == totalDuration);
    }

    /**
     * Reports the label of the last playing route, the time since the last play started, and
     * whether that play followed a pause.
     */
    private void trackAudioPlayed(boolean endOfFile) {
        String playbackMethod = PLAYBACK_METHOD_MAP.get(this.currentPlaybackMethod);
        long duration = this.getPlaybackDuration();
        boolean resumed = this.didResume > 0;
        this.tourMetrics.trackAudioPlayed(playbackMethod, endOfFile, resumed, duration);
    }

    private void trackAudioPaused() {
        String playbackMethod = PLAYBACK_METHOD_MAP.get(this.currentPlaybackMethod);
        long duration = this.getPlaybackDuration();
        this.tourMetrics.trackAudioPaused(this.trackerEvent, playbackMethod, duration);
    }

    /**
     * Updated only while playing, so after a pause the label of the last route that played is
     * kept.
     */
    private void setCurrentPlaybackMethod() {
        if (isPlaying()) {
            currentPlaybackMethod = this.getAudioPlaybackMethod();
        }
    }

    private void requestAudioFocus() {
        this.audioFocusGranted = this.audioFocusManager.requestFocus();
    }

    private void abandonAudioFocus() {
        this.audioFocusManager.abandonFocus();
    }

    /**
     * One receiver instance is reused; ACTION_AUDIO_BECOMING_NOISY fires when audio is about to
     * switch to the built-in speaker, such as when headphones are unplugged. A failed registration
     * is ignored.
     */
    private void registerHeadsetReceiver() {
        if (this.headsetReceiver == null) {
            this.headsetReceiver = new HeadsetReceiver();
        }

        IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        try {
            this.registerReceiver(this.headsetReceiver, noisyFilter);
        } catch (IllegalArgumentException ignored) {
        }
    }

    private void unregisterHeadsetReceiver() {
        try {
            if (this.headsetReceiver != null) {
                this.unregisterReceiver(this.headsetReceiver);
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Sending actions through the session's transport controls puts start intents on the same path
     * as media buttons and the notification.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();
        if (action.equalsIgnoreCase(ACTION_PLAY) || action.equalsIgnoreCase(ACTION_PLAY_PAUSE)) {
            this.mediaController.getTransportControls().play();
        } else if (action.equalsIgnoreCase(ACTION_PAUSE)) {
            this.mediaController.getTransportControls().pause();
        } else if (action.equalsIgnoreCase(ACTION_FAST_FORWARD)) {
            this.mediaController.getTransportControls().fastForward();
        } else if (action.equalsIgnoreCase(ACTION_REWIND)) {
            this.mediaController.getTransportControls().rewind();
        } else if (action.equalsIgnoreCase(ACTION_STOP)) {
            this.mediaController.getTransportControls().stop();
        }
    }

    /**
     * Shows the notification with the current state before starting the service.
     */
    private void startAudioService() {
        this.audioNotificationManger.showNotification(isPlaying());
        this.startService(new Intent(this, AudioPlayerService.class));
    }

    private void initializeMediaSession() {

        // The PendingIntent and component handed to the session both name this service, so
        // media-button events come back to it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this,
                REQUEST_CODE,
                new Intent(this.getApplicationContext(), AudioPlayerService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        ComponentName mediaButtonReceiver = new ComponentName(
                AudioPlayerService.this.getPackageName(),
                AudioPlayerService.class.getName());

        this.mediaSession = new MediaSessionCompat(
                this,
                AudioPlayerService.class.getName(),
                mediaButtonReceiver,
                pendingIntent);
        // These flags let the session receive media buttons and transport controls.
        this.mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        if (this.mediaMetadata != null) {
            this.mediaSession.setMetadata(this.mediaMetadata);
        }

        // The callback is set before activation, and the controller callback and notification
        // token are set up right after, so the first state change already reaches the
        // notification.
        this.mediaSession.setCallback(this.mediaSessionCallback);
        this.mediaSession.setActive(true);
        this.mediaController = this.mediaSession.getController();
        this.mediaController.registerCallback(this.mediaControllerCallback);
        this.audioNotificationManger.setMediaSessionToken(this.mediaSession.getSessionToken());
    }

    /**
     * Publishes the player's state to the session and, as a side effect, drives metrics: entering
     * playing stamps the start time and queues a play event, and entering paused records the span
     * just played.
     */
    private void updatePlaybackState() {
        //set the available actions for a playback state
        long availableActions = PlaybackStateCompat.ACTION_PLAY_PAUSE |
                PlaybackStateCompat.ACTION_STOP |
                PlaybackStateCompat.ACTION_REWIND |
                PlaybackStateCompat.ACTION_FAST_FORWARD |
                PlaybackStateCompat.ACTION_PAUSE |
                PlaybackStateCompat.ACTION_PLAY;

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        stateBuilder.setActions(availableActions);

        if (this.mediaSession != null && this.mediaPlayer != null) {
            int playbackState = this.mediaPlayer.isPlaying() ?
                    PlaybackStateCompat.STATE_PLAYING :
                    PlaybackStateCompat.STATE_PAUSED;

            if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
                // Keeps -1 on a first play and turns 0 into 1 on a play after a pause; for example
                // play, pause, play gives -1, 0, 1.
                this.didResume = this.didResume < 0 ? this.didResume : 1;
                this.playbackStartTimestamp = System.currentTimeMillis();

                this.setCurrentPlaybackMethod();
                this.tourMetrics.enqueueAudioPlayed(this.trackerEvent);
            } else if (playbackState == PlaybackStateCompat.STATE_PAUSED) {
                this.trackAudioPlayed(false);
                this.didResume = 0;
            }

            stateBuilder.setState(playbackState, this.mediaPlayer.getCurrentPosition(), 1.0f);
            this.mediaSession.setPlaybackState(stateBuilder.build());
        } else if (this.mediaSession != null) {
            // Without a player the session reports STOPPED at an unknown position, and the resume
            // state goes back to its start value.
            this.didResume = -1;
            stateBuilder.setState(
                    PlaybackStateCompat.STATE_STOPPED,
                    PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                    1.0f);
            this.mediaSession.setPlaybackState(stateBuilder.build());
        }
    }

    /**
     * Called once, when a fade from fadeOut reaches zero volume.
     */
    public interface AudioFadeCallback {
        void onFadeFinished();
    }

    /**
     * Treats playback as earpiece only when the voice-call stream is in use and speakerphone,
     * Bluetooth SCO, Bluetooth A2DP and a wired headset are all off.
     */
    private class EarpieceSpeakerState {

        private AudioManager audioManager;

        public EarpieceSpeakerState(AudioManager audioManager) {
            this.audioManager = audioManager;
        }

        private boolean routingToEarpiece() {
            return (AudioPlayerService.this.currentStreamType == AudioManager.STREAM_VOICE_CALL &&
                    !this.audioManager.isSpeakerphoneOn() &&
                    !this.audioManager.isBluetoothScoOn() &&
                    !this.audioManager.isBluetoothA2dpOn() &&
                    !this.audioManager.isWiredHeadsetOn()
            );
        }

        public boolean usingEarpieceSpeaker() {
            return this.routingToEarpiece();
        }
    }

    /**
     * Lets clients in the same process reach the service instance directly after binding.
     */
    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    /**
     * Pauses playback when the system reports audio becoming noisy; other broadcasts are ignored.
     */
    public class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                pause();
            }
        }
    }
}
