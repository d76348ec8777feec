package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.GuideSet;

/** The details of a meeting: a session of the guide made from the user's schedule item, with its guests and link. */
public class AdHocSessionDetailsContext extends SessionDetailsContext {

    public final AdHocScheduleItem scheduleItem;

    public AdHocSessionDetailsContext(Context context, Guide guide, AdHocScheduleItem scheduleItem) {
        // The item's times are read in the time zone of its own downloaded guide, looked up by the
        // item's guide id rather than taken from the guide passed in.
        super(context, guide, new GuideEvent(scheduleItem,
                GuideSet.get().getDownloadedWithId(scheduleItem.getGuideId()).getSummary().dateTimeZone));
        this.scheduleItem = scheduleItem;
    }

}
