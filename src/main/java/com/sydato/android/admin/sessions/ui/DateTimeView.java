/*
 * Text view holding a Joda DateTime shown in a set zone. A tap opens a date picker and, when
 * hasTime() is true, then a time picker. Each choice goes through setDateTime, which converts to
 * the zone and formats the text.
 */
package com.sydato.android.admin.sessions.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/** A date and time in the guide's zone; a tap picks the date, then the time. */
public class DateTimeView extends AppCompatTextView {

    /**
     * Starts at the current moment so the first picker opens on today.
     */
    private DateTime data = DateTime.now();
    /**
     * The device zone until setTimeZone is called. It only takes effect at the next setDateTime.
     */
    private DateTimeZone timeZone = DateTimeZone.getDefault();

    public DateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> new DatePickerDialog(getContext(), (picker, year, month, day) -> {
            // Android's picker months count from 0 and Joda's from 1, so picker month 0 is stored
            // as January (1), and the picker is opened with month − 1.
            data = data.withDate(year, month + 1, day);
            if (hasTime()) {
                // The time dialog starts at the current hour and minute. Its result replaces the
                // time with seconds and millis set to zero.
                new TimePickerDialog(getContext(), (timePicker, hour, minute) -> setDateTime(data.withTime(hour, minute, 0, 0)),
                        data.getHourOfDay(), data.getMinuteOfHour(), DateFormat.is24HourFormat(getContext())).show();
            }
            // Runs right after the time dialog is shown, so the new date is displayed at once and
            // the time follows when the user picks it.
            setDateTime(data);
        }, data.getYear(), data.getMonthOfYear() - 1, data.getDayOfMonth()).show());
    }

    /** Whether the view shows and picks a time as well as the date. */
    protected boolean hasTime() {
        return true;
    }

    public void setTimeZone(DateTimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void setDateTime(DateTime dateTime) {
        // withZone keeps the same instant and only changes the zone used to read and print it.
        data = dateTime.withZone(timeZone);
        // For example, "Tue, Mar 5, 2024 3:07 PM" with a time, or "Tue, Mar 5, 2024" for date-only
        // subclasses.
        setText(data.toString(hasTime() ? "EEE, MMM d, yyyy h:mm a" : "EEE, MMM d, yyyy"));
    }

    public DateTime getData() {
        return data;
    }
}
