/*
 * Extends User with event-specific data: attendee and invitation ids, connection id, current and
 * previous connection status, a check-in flag, and a second legacy id that Gson reads from its own
 * key. writeToParcel appends these fields after User's fields. The Parcel constructor reads them
 * back in the same order after super(in), so the two must change together. setConnectionStatus
 * keeps the prior status for comparison.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Attendee extends User implements Serializable {

    @SerializedName("attendee_id")
    private int attendeeId;
    private String connectionGuideName;
    private long connectionId;
    private ConnectionStatus connectionStatus;
    private ConnectionStatus previousConnectionStatus;
    @SerializedName("checked_in")
    private boolean checkedIn;
    private long invitationId;

    @SerializedName("guideuser_userId")
    protected String legacyUserId;

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAttendeeId() {
        return attendeeId;
    }

    public String getConnectionGuideName() {
        return connectionGuideName;
    }

    public long getConnectionId() {
        return connectionId;
    }

    public ConnectionStatus getConnectionStatus() {
        // A status that was never set reads as NONE, which hasConnectionStatus relies on.
        return connectionStatus == null ? ConnectionStatus.NONE : connectionStatus;
    }

    public long getInvitationId() {
        return invitationId;
    }

    @Override
    public String getLegacyUserId() {
        // Prefers the guideuser_userId value and falls back to User's user_id field. User.equals
        // and User.writeToParcel call this getter, so both see the same id.
        return legacyUserId != null ? legacyUserId : idLegacy;
    }

    public ConnectionStatus getPreviousConnectionStatus() {
        return previousConnectionStatus;
    }

    public boolean hasConnectionStatus() {
        return getConnectionStatus() != ConnectionStatus.NONE;
    }

    public boolean isCheckedIn() {
        return checkedIn;
    }

    public void setAttendeeId(int attendeeId) {
        this.attendeeId = attendeeId;
    }

    public void setCheckedIn(boolean checkedIn) {
        this.checkedIn = checkedIn;
    }

    public void setConnectionGuideName(String connectionGuideName) {
        this.connectionGuideName = connectionGuideName;
    }

    public void setConnectionId(long connectionId) {
        this.connectionId = connectionId;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        // Example: starting unset, setting ACTIVE leaves previous NONE and current ACTIVE. Setting
        // INBOUND next gives previous ACTIVE.
        this.previousConnectionStatus = this.connectionStatus == null ? ConnectionStatus.NONE : this.connectionStatus;
        this.connectionStatus = connectionStatus;
    }

    public void setInvitationId(long invitationId) {
        this.invitationId = invitationId;
    }

    @Override
    public void setLegacyUserId(String id) {
        this.legacyUserId = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(invitationId);
        dest.writeLong(connectionId);
        dest.writeString(connectionGuideName);

        // Replaces a null status on the object itself with NONE, so the reader's values()[ordinal]
        // lookup always gets a valid index.
        if (connectionStatus == null) {
            connectionStatus = ConnectionStatus.NONE;
        }
        // Stored by ordinal, so reordering the enum constants changes what parceled values mean.
        dest.writeInt(this.connectionStatus.ordinal());

        if (previousConnectionStatus == null) {
            previousConnectionStatus = ConnectionStatus.NONE;
        }
        dest.writeInt(this.previousConnectionStatus.ordinal());

        dest.writeInt(this.attendeeId);

        dest.writeByte((byte) (this.checkedIn ? 1 : 0));
    }

    /**
     * Copies the profile fields one by one. The overridden setLegacyUserId puts the copied id in
     * legacyUserId rather than idLegacy. Password flags are not copied, and a null user gives an
     * all-default attendee.
     */
    public Attendee(User user) {
        if (user != null) {
            setPhoneNumber(user.getPhoneNumber());
            setUpdated(user.getUpdated());
            setLegacyUserId(user.getLegacyUserId());
            setFirstName(user.getFirstName());
            setAppProfile(user.getAppProfile());
            setGender(user.getGender());
            setCover(user.getCover());
            setEmail(user.getEmail());
            setHeadline(user.getHeadline());
            setUserAccountList(user.getUserAccountList());
            setAvatar(user.getAvatar());
            setLastName(user.getLastName());
            setId(user.getId());
            setInterestsIds(user.getInterestIds());
        }
    }

    public Attendee() {
        super();
    }

    /**
     * After a round trip, legacyUserId is null and idLegacy holds whatever getLegacyUserId
     * returned when written, so the getter still yields the same id.
     */
    public Attendee(Parcel in) {
        super(in);
        this.invitationId = in.readLong();
        this.connectionId = in.readLong();
        this.connectionGuideName = in.readString();
        this.connectionStatus = ConnectionStatus.values()[in.readInt()];
        this.previousConnectionStatus = ConnectionStatus.values()[in.readInt()];
        this.attendeeId = in.readInt();
        this.checkedIn = in.readByte() != 0;
    }

    /**
     * Attendees inside a parcelable list extra are rebuilt through this creator rather than
     * User's, so they keep their attendee fields.
     */
    public static final Parcelable.Creator<Attendee> CREATOR = new Parcelable.Creator<Attendee>() {
        public Attendee createFromParcel(Parcel source) {
            return new Attendee(source);
        }

        public Attendee[] newArray(int size) {
            return new Attendee[size];
        }
    };

    public static String LEGACY_USER_ID_UNKNOWN = "unknown";

    public enum ConnectionStatus {
        NONE,
        ACTIVE,
        INBOUND,
        OUTBOUND;
    }
}
