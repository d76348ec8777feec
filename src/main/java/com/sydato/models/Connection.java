package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Two attendees who accepted to be connected. */
public class Connection implements Serializable {

    @SerializedName("id")
    public long id;
    @SerializedName("user1")
    public Attendee user1;
    @SerializedName("user2")
    public Attendee user2;
    /**
     * Java serialization of this object also needs Attendee and ConnectionGuide to be
     * Serializable.
     */
    @SerializedName("connection_guide")
    public ConnectionGuide connectionGuide;
    /** whether the inviter connected from a suggestion */
    @SerializedName("was_suggested")
    public boolean wasSuggested;
}
