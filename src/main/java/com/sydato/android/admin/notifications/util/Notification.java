/*
 * Announcement as exchanged with the back end through Gson: an id, title, message, scheduled send
 * time and sent flag. It is Serializable so screens can pass it in intent extras.
 */
package com.sydato.android.admin.notifications.util;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** An announcement to the guide's users: sent, or scheduled to be sent at a time. */
public class Notification implements Serializable {

    /**
     * Boxed so it can stay null on an announcement built locally that the server has not yet
     * assigned.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    /**
     * Kept as the raw string from JSON. No date parsing happens here.
     */
    @SerializedName("scheduled_send_time")
    private String scheduledSendTime;
    /**
     * False unless the JSON says otherwise, including for locally built announcements.
     */
    @SerializedName("sent")
    private boolean sent;

    /**
     * Builds an outgoing announcement. Only title and message are set, and id, schedule and sent
     * keep their defaults.
     */
    public Notification(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getScheduledSendTime() {
        return scheduledSendTime;
    }

    public boolean isSent() {
        return sent;
    }
}
