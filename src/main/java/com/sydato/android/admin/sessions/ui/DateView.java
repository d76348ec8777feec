package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.util.AttributeSet;

import org.joda.time.DateTime;

/** A day in the guide's zone (an all-day session's); a tap picks it. */
public class DateView extends DateTimeView {

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean hasTime() {
        return false;
    }

    /**
     * The time of day is kept in data but is neither shown nor picked.
     */
    public void setDate(DateTime date) {
        setDateTime(date);
    }
}
