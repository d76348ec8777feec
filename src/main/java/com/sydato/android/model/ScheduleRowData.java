package com.sydato.android.model;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.guide.GuideEvent;

import java.util.Date;
import java.util.List;

/** A row of a day's schedule: a session, or a meeting the user made or is invited to. */
public class ScheduleRowData {

    public GuideEvent guideEvent;
    public long eventId;
    public int guideId;
    public String eventTitleString;
    /**
     * A localized time, or an empty string for an all-day row.
     */
    public String eventStartTimeString;
    public String eventEndTimeString;
    public Date startDate;
    /** null when it has no end */
    public Date endDate;
    public boolean allDay;
    /**
     * True on the last calendar day of a session that spans several days.
     */
    public boolean lastDayOfMultiDay;
    public String locationText;
    /** the colours of its tracks */
    public List<Integer> trackColorsList;
    /** rows under one section header share its id */
    public long headerId;
    public String headerTextString;
    public boolean isAdHocEvent;
    /**
     * True only while the user's invitation is not yet accepted.
     */
    public boolean isMeetingInvitation;
    public boolean isPresetSchedule;
    /** whether the user may add it to My Schedule */
    public boolean allowAdd = true;
    public AdHocScheduleItem adHocScheduleItem;
    /** the user's invitation to the meeting, when it is one */
    public MeetingInvitation meetingInvitation;

    /**
     * Builds a new EventLimitedData on each call, from eventId and guideEvent as they are now.
     */
    public EventLimitedData getEventLimitedData() {
        return new EventLimitedData(ScheduleUtil.isLimitedEvent(guideEvent), ScheduleUtil.getRegistration(eventId));
    }
}
