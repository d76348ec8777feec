/*
 * Checks how HeaderProvider titles the schedule header for an event on a given day. header()
 * builds a provider through HeaderProvider.Factory for that day and asks for the header of the
 * event's local start and end in UTC.
 */
package com.sydato.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sydato.persistence.guide.GuideEvent;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeaderProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Header header(String day, GuideEvent event) {
        HeaderProvider provider = new HeaderProvider.Factory(LocalDate.parse(day), 0, context).get(event);
        // The same day goes to both the factory and the lookup, and the zone is fixed to UTC so
        // the result does not depend on the machine's zone.
        return provider.get(event.getLocalStartTime(), event.getLocalEndTime(), LocalDate.parse(day), DateTimeZone.UTC);
    }

    @Test
    public void eventsAreGroupedUnderTheirStartTimeOrAllDay() {
        GuideEvent talk = new GuideEvent(1L, 7, "Talk", false, "2026-05-04T09:30:00", "2026-05-04T10:00:00");
        GuideEvent sameSlot = new GuideEvent(2L, 7, "Other talk", false, "2026-05-04T09:30:00", "2026-05-04T11:00:00");
        GuideEvent allDay = new GuideEvent(3L, 7, "Expo", true, "2026-05-04T00:00:00", "2026-05-04T23:59:00");

        Header first = header("2026-05-04", talk);
        // Both talks start at 09:30 but end at different times, and still share one header id, so
        // grouping is by start time.
        assertEquals(first.getId(), header("2026-05-04", sameSlot).getId());
        // A timed header's title contains a bullet character, while all-day events get the fixed
        // "All day" title.
        assertTrue(first.getTitle().contains("\u2022"));
        assertEquals("All day", header("2026-05-04", allDay).getTitle());
    }

    @Test
    public void multiDayEventsShowTheirStartThenAllDayThenEnding() {
        // Runs from 14:00 on the 4th to 12:00 on the 6th: its start day shows a timed title, the
        // middle day "All day", and the last day "Ending".
        GuideEvent workshop = new GuideEvent(4L, 7, "Workshop", false, "2026-05-04T14:00:00", "2026-05-06T12:00:00");

        assertTrue(header("2026-05-04", workshop).getTitle().contains("\u2022"));
        assertEquals("All day", header("2026-05-05", workshop).getTitle());
        assertEquals("Ending", header("2026-05-06", workshop).getTitle());
    }
}
