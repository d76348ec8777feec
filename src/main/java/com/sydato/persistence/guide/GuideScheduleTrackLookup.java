/*
 * Row of the event schedule track lookup table, linking an event id to a schedule id, with its own
 * id filled from the insert row id by the DAO.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_event_schedule_tracks".
 */
public class GuideScheduleTrackLookup {
    private Long id;
    private Long eventId;
    /**
     * Stored in the column scheduletrack_id, so queries should use ScheduleId from the DAO's
     * Properties rather than this field name.
     */
    private Long scheduleId;

    public GuideScheduleTrackLookup() {
    }

    public GuideScheduleTrackLookup(Long id, Long eventId, Long scheduleId) {
        this.id = id;
        this.eventId = eventId;
        this.scheduleId = scheduleId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(Long scheduleId) {
        this.scheduleId = scheduleId;
    }
}
