/*
 * Plain data holder for one row of the note table, written and read by NoteDao; id is null until
 * an insert sets it, and any other field may be null and is stored as NULL.
 */
package com.sydato.persistence;

/**
 * Entity mapped to table "note".
 */
public class Note {
    private Long id;
    private Integer guideId;
    private String title;
    private String text;
    /**
     * Kept as the text stored in last_updated; nothing here parses it or sets it automatically.
     */
    private String lastUpdated;

    public Note() {
    }

    public Note(Long id, Integer guideId, String title, String text, String lastUpdated) {
        this.id = id;
        this.guideId = guideId;
        this.title = title;
        this.text = text;
        this.lastUpdated = lastUpdated;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
