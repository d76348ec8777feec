package com.sydato.android.model;

import com.sydato.persistence.guide.GuideEvent;

import org.joda.time.LocalDate;

/**
 * Picks the provider for an event listed on {@code date}: a one-day event gets the standard one, an event
 * spanning several days the one for its first, a middle or its last day.
 */
public abstract class DisplayProviderFactory<T extends DisplayProvider<?>> {

    protected final LocalDate date;
    protected final int today;

    public DisplayProviderFactory(LocalDate date, int today) {
        this.date = date;
        this.today = today;
    }

    public T get(GuideEvent event) {
        LocalDate start = event.getLocalStartTime().toLocalDate();
        // An event with no end counts as ending on the day it starts.
        LocalDate end = event.getLocalEndTime() != null ? event.getLocalEndTime().toLocalDate() : start;

        // An end on or before the start's date also takes the one-day path.
        if (!end.isAfter(start)) {
            return getStandard(event);
        } else if (date.equals(start)) {
            return getFirstDay(event);
        } else if (date.equals(end)) {
            return getEndDay(event);
        }
        // Any other date, including one outside the span, gets the middle-day provider.
        return getMiddleDay(event);
    }

    public abstract T getStandard(GuideEvent event);

    public abstract T getFirstDay(GuideEvent event);

    public abstract T getMiddleDay(GuideEvent event);

    public abstract T getEndDay(GuideEvent event);
}
