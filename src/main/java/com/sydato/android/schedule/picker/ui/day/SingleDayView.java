/*
 * A centred label showing one date with its weekday, date and year.
 */
package com.sydato.android.schedule.picker.ui.day;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import org.joda.time.LocalDate;

/** The picker of a one-day schedule: that day's date. */
public class SingleDayView extends TextView {

    public SingleDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setDate(LocalDate date) {
        // The date is taken at midnight in the device's zone and formatted in that zone, so the
        // shown day matches the given date.
        setText(DateUtils.formatDateTime(getContext(), date.toDate().getTime(),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
    }
}
