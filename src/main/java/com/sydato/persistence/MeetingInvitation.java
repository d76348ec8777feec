/*
 * Holds one row of the meeting_invitation table: a meeting id, a guest id and a status. The same
 * row also stores the guest's name, avatar URL, company, position and a guestIdLegacy string.
 * MeetingInvitationDao fills it from a cursor and reads it field by field when binding statements.
 * Unlike the other entities here it keeps no DAO session, so changes are written by passing it to
 * the DAO.
 */
package com.sydato.persistence;

/** Entity mapped to table "meeting_invitation". */
public class MeetingInvitation {
    /**
     * Null until the row is inserted; the DAO then sets it to the generated key.
     */
    private Long id;
    /**
     * Integer rather than int, so an unset value is stored as NULL; the same holds for guestId.
     */
    private Integer meetingId;
    private Integer guestId;
    private String status;
    private String guestFirstName;
    private String guestLastName;
    private String guestAvatarUrl;
    private String guestCompany;
    private String guestPosition;
    /**
     * A string, unlike the Integer guestId, kept in its own guest_id_legacy column.
     */
    private String guestIdLegacy;

    public MeetingInvitation() {
    }

    /**
     * The argument order matches the column order, which readEntity in the DAO relies on.
     */
    public MeetingInvitation(Long id, Integer meetingId, Integer guestId, String status, String guestFirstName, String guestLastName, String guestAvatarUrl, String guestCompany, String guestPosition, String guestIdLegacy) {
        this.id = id;
        this.meetingId = meetingId;
        this.guestId = guestId;
        this.status = status;
        this.guestFirstName = guestFirstName;
        this.guestLastName = guestLastName;
        this.guestAvatarUrl = guestAvatarUrl;
        this.guestCompany = guestCompany;
        this.guestPosition = guestPosition;
        this.guestIdLegacy = guestIdLegacy;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(Integer meetingId) {
        this.meetingId = meetingId;
    }

    public Integer getGuestId() {
        return guestId;
    }

    public void setGuestId(Integer guestId) {
        this.guestId = guestId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGuestFirstName() {
        return guestFirstName;
    }

    public void setGuestFirstName(String guestFirstName) {
        this.guestFirstName = guestFirstName;
    }

    public String getGuestLastName() {
        return guestLastName;
    }

    public void setGuestLastName(String guestLastName) {
        this.guestLastName = guestLastName;
    }

    public String getGuestAvatarUrl() {
        return guestAvatarUrl;
    }

    public void setGuestAvatarUrl(String guestAvatarUrl) {
        this.guestAvatarUrl = guestAvatarUrl;
    }

    public String getGuestCompany() {
        return guestCompany;
    }

    public void setGuestCompany(String guestCompany) {
        this.guestCompany = guestCompany;
    }

    public String getGuestPosition() {
        return guestPosition;
    }

    public void setGuestPosition(String guestPosition) {
        this.guestPosition = guestPosition;
    }

    public String getGuestIdLegacy() {
        return guestIdLegacy;
    }

    public void setGuestIdLegacy(String guestIdLegacy) {
        this.guestIdLegacy = guestIdLegacy;
    }
}
