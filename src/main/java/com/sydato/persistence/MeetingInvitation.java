package com.sydato.persistence;

/** Entity mapped to table "meeting_invitation". */
public class MeetingInvitation {
    private Long id;
    private Long meetingId;
    private Integer guestId;
    private String status;
    private String firstName;
    private String lastName;
    private String avatar;

    public MeetingInvitation() {
    }

    public MeetingInvitation(Long id, Long meetingId, Integer guestId, String status, String firstName, String lastName, String avatar) {
        this.id = id;
        this.meetingId = meetingId;
        this.guestId = guestId;
        this.status = status;
        this.firstName = firstName;
        this.lastName = lastName;
        this.avatar = avatar;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(Long meetingId) {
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** The person as a user (id, name and avatar). */
    public com.sydato.models.User toUser() {
        com.sydato.models.User user = new com.sydato.models.User();
        user.setId(guestId != null ? guestId : 0);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setAvatar(avatar);
        return user;
    }
}
