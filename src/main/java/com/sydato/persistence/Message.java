/*
 * Plain data holder for one row of the message table, filled and read by MessageDao; id stays null
 * until an insert assigns it, and any other field may be null, which the DAO stores as NULL.
 */
package com.sydato.persistence;

/**
 * Entity mapped to table "message".
 */
public class Message {
    private Long id;
    private Integer guideId;
    private Integer inboxId;
    private String title;
    private String body;
    /**
     * Kept as the text stored in the sent_at column; nothing here parses it.
     */
    private String sentAt;
    /**
     * Boxed so a row can hold no read state at all; MessageDao stores true as 1, false as 0 and
     * null as NULL.
     */
    private Boolean read;

    public Message() {
    }

    public Message(Long id, Integer guideId, Integer inboxId, String title, String body, String sentAt, Boolean read) {
        this.id = id;
        this.guideId = guideId;
        this.inboxId = inboxId;
        this.title = title;
        this.body = body;
        this.sentAt = sentAt;
        this.read = read;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public Integer getInboxId() {
        return inboxId;
    }

    public void setInboxId(Integer inboxId) {
        this.inboxId = inboxId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSentAt() {
        return sentAt;
    }

    public void setSentAt(String sentAt) {
        this.sentAt = sentAt;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }
}
