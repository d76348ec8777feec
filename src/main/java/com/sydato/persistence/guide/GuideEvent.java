package com.sydato.persistence.guide;

import java.io.Serializable;

import org.joda.time.LocalDateTime;

/**
 * Entity mapped to table "guidebook_event".
 */
public class GuideEvent implements Serializable {

    private Long id;
    private Integer guideId;
    private String name;
    private Boolean allDay;
    private String startTime;
    private String endTime;

    public GuideEvent() {
    }

    public GuideEvent(Long id) {
        this.id = id;
    }

    public GuideEvent(Long id, Integer guideId, String name, Boolean allDay, String startTime, String endTime) {
        this.id = id;
        this.guideId = guideId;
        this.name = name;
        this.allDay = allDay;
        this.startTime = startTime;
        this.endTime = endTime;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getAllDay() {
        return allDay != null && allDay;
    }

    public void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    /** ISO local date-time in the guide's own time zone. */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public LocalDateTime getLocalStartTime() {
        return startTime == null ? null : LocalDateTime.parse(startTime);
    }

    public LocalDateTime getLocalEndTime() {
        return endTime == null ? null : LocalDateTime.parse(endTime);
    }
}
