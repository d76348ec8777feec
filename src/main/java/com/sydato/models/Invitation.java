package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A connection asked for by the inviter and not yet answered by the invitee. */
public class Invitation implements Serializable {

    @SerializedName("id")
    public long id;
    @SerializedName("inviter")
    public Attendee inviter;
    @SerializedName("invitee")
    public Attendee invitee;
    @SerializedName("connection_guide")
    public ConnectionGuide connectionGuide;
}
