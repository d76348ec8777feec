/*
 * Holds one row of guidebook_event, a session of a guide, and turns its stored local start and end
 * times into a Joda-Time interval in the guide's time zone. Start and end are kept as ISO local
 * date-time strings without an offset. initDates must run with the guide's zone before getInterval
 * or getUserZonedStartTime return anything but null. The constructor that takes an
 * AdHocScheduleItem first converts that item's offset times into guide-local strings, then calls
 * initDates itself.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.guide.details.Details;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.LocalDateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Entity mapped to table "guidebook_event".
 */
public class GuideEvent implements Serializable, Details {

    private Long id;
    private Integer guideId;
    private String name;
    private Boolean allDay;
    private String startTime;
    private String endTime;
    private String description;
    private String image;
    private String links;
    private Boolean allowRating;
    private Boolean registrationRequired;
    private String locationString;

    /**
     * Both derived fields are transient, so Java serialization does not keep them. After
     * deserializing they are null until initDates runs again.
     */
    private transient Interval interval;
    private transient DateTime userZonedStartTime;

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

    /** A meeting the user made, as a session of its guide (whose time zone is guideTimeZone). */
    public GuideEvent(AdHocScheduleItem item, DateTimeZone guideTimeZone) {
        // Both times are converted before delegating, because the stored start and end are local
        // to the guide's zone.
        this(item.getId(), item.getGuideId(), item.getTitle(), item.getAllDay(),
                toGuideLocal(item.getStartTime(), guideTimeZone), toGuideLocal(item.getEndTime(), guideTimeZone));
        initDates(guideTimeZone);
    }

    /**
     * Parses an ISO time with its own offset, shifts the instant into the guide's zone and drops
     * the zone. For example, 15:00 at offset +02:00 in a guide zone of UTC becomes the local time
     * 13:00. A null time stays null.
     */
    private static String toGuideLocal(String time, DateTimeZone guideTimeZone) {
        if (time == null) {
            return null;
        }
        return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(time)
                .withZone(guideTimeZone).toLocalDateTime().toString();
    }

    /** Places the session's local times in the guide's time zone. */
    public void initDates(DateTimeZone guideTimeZone) {
        // Requires a start time: getLocalStartTime returns null without one, and calling
        // toDateTime on that null throws.
        DateTime start = getLocalStartTime().toDateTime(guideTimeZone);
        LocalDateTime end = getLocalEndTime();
        // An end that is missing, equal to the start or before it collapses the interval to zero
        // length at the start. For example, start 10:00 and end 09:00 gives an interval from 10:00
        // to 10:00.
        interval = new Interval(start, end != null && end.isAfter(getLocalStartTime()) ? end.toDateTime(guideTimeZone) : start);
        // The same instant as start, expressed in the device's default zone as it stands when this
        // method runs.
        userZonedStartTime = start.withZone(DateTimeZone.getDefault());
    }

    /** When the session runs, once {@link #initDates} placed it. */
    public Interval getInterval() {
        return interval;
    }

    /** When the session starts, in this device's time zone. */
    public DateTime getUserZonedStartTime() {
        return userZonedStartTime;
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
        // Reports a null flag as false, so this getter never returns null even though the field
        // can be null.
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
        // Parses the string anew on each call, and a string that is not a valid local date-time
        // makes LocalDateTime.parse throw.
        return startTime == null ? null : LocalDateTime.parse(startTime);
    }

    public LocalDateTime getLocalEndTime() {
        return endTime == null ? null : LocalDateTime.parse(endTime);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public Boolean getAllowRating() {
        return allowRating;
    }

    public void setAllowRating(Boolean allowRating) {
        this.allowRating = allowRating;
    }

    public Boolean getRegistrationRequired() {
        return registrationRequired;
    }

    public void setRegistrationRequired(Boolean registrationRequired) {
        this.registrationRequired = registrationRequired;
    }

    @Override
    public String getLocationString() {
        return locationString;
    }

    public void setLocationString(String locationString) {
        this.locationString = locationString;
    }

    @Override
    public int getType() {
        return 1;
    }
}
