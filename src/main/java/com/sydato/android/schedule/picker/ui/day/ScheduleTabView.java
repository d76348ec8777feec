/*
 * A centred text tab for one day. setTabDate stores the date and shows an abbreviated weekday, the
 * day and a short month. setTabSelected switches bold on or off, and applyTheme takes the text and
 * background colours from the app theme.
 */
package com.sydato.android.schedule.picker.ui.day;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import org.joda.time.LocalDate;

/** A day of the short picker's tabs: its weekday and date, bold when selected. */
public class ScheduleTabView extends TextView implements AppThemeThemeable {

    private LocalDate date;
    /**
     * Kept apart from the view's own selected state, so this flag only drives the bold style.
     */
    private boolean tabSelected;

    public ScheduleTabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public LocalDate getDate() {
        return date;
    }

    public void setTabDate(LocalDate date) {
        this.date = date;
        // toDate takes midnight in the device's default zone, and DateUtils formats in that same
        // zone, so the label shows the stored day. The year is left out.
        setText(DateUtils.formatDateTime(getContext(), date.toDate().getTime(),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
    }

    public boolean isTabSelected() {
        return tabSelected;
    }

    public void setTabSelected(boolean selected) {
        tabSelected = selected;
        // A null typeface selects the default family in the given style.
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setTextColor(theme.get(ThemeColor.PICKER_TEXT_MAIN));
        setBackgroundColor(theme.get(ThemeColor.PICKER_BGD));
    }
}
