/*
 * Holds one organizer row of a meeting: the meeting and user ids plus the name and avatar shown
 * for that person. MeetingOrganizerDao fills it from a cursor through the full constructor and
 * reads it back through the getters when binding statements, and toUser copies the person fields
 * into a models User.
 */
package com.sydato.persistence;

/** Entity mapped to table "meeting_organizer". */
public class MeetingOrganizer {
    /**
     * Row key; null until the DAO inserts the row and writes back the SQLite row id.
     */
    private Long id;
    private Integer meetingId;
    private Integer userId;
    private String firstName;
    private String lastName;
    private String avatar;

    public MeetingOrganizer() {
    }

    public MeetingOrganizer(Long id, Integer meetingId, Integer userId, String firstName, String lastName, String avatar) {
        this.id = id;
        this.meetingId = meetingId;
        this.userId = userId;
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

    public Integer getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(Integer meetingId) {
        this.meetingId = meetingId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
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
        // A null user id becomes 0, so an organizer read from a row whose user_id column is NULL
        // yields a User with id 0 instead of failing on unboxing.
        user.setId(userId != null ? userId : 0);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setAvatar(avatar);
        return user;
    }
}
