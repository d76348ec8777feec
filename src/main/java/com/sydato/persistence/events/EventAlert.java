/*
 * Holds one session reminder and copies it to and from an Intent's extras under fixed names.
 * toExtras writes every field and fromExtras reads them back, so both must agree on keys and
 * types. The database id travels as a long and is narrowed back to int on reading.
 */
package com.sydato.persistence.events;

import android.content.Intent;

/** A session reminder, carried by the alarm's intent. */
public class EventAlert {

    private static final String TITLE = "eventTitle";
    private static final String PRODUCT_IDENTIFIER = "productIdentifier";
    private static final String EVENT_ID = "eventId";
    private static final String EVENT_DB_ID = "id";
    private static final String GUIDE_ID = "guideId";
    private static final String AD_HOC = "isAdHoc";

    private final String eventTitle;
    private final String productIdentifier;
    private final int eventId;
    private final int eventDbId;
    private final Integer guideId;
    private final boolean adHoc;

    public EventAlert(String eventTitle, String productIdentifier, int eventId, int eventDbId, Integer guideId,
                      boolean adHoc) {
        this.eventTitle = eventTitle;
        this.productIdentifier = productIdentifier;
        this.eventId = eventId;
        this.eventDbId = eventDbId;
        this.guideId = guideId;
        this.adHoc = adHoc;
    }

    public static EventAlert fromExtras(Intent intent) {
        // Missing extras give -1 for both event ids and the guide id, false for adHoc and null for
        // the two strings.
        return new EventAlert(intent.getStringExtra(TITLE), intent.getStringExtra(PRODUCT_IDENTIFIER),
                intent.getIntExtra(EVENT_ID, -1), (int) intent.getLongExtra(EVENT_DB_ID, -1),
                intent.getIntExtra(GUIDE_ID, -1), intent.getBooleanExtra(AD_HOC, false));
    }

    /** Writes the alert into the alarm's intent; the extras that identify the alarm match its cancelling. */
    public void toExtras(Intent intent) {
        intent.putExtra(TITLE, eventTitle);
        intent.putExtra(PRODUCT_IDENTIFIER, productIdentifier);
        intent.putExtra(EVENT_ID, eventId);
        // Written as a long because fromExtras reads it with getLongExtra; if the types differed,
        // the read would give the default -1.
        intent.putExtra(EVENT_DB_ID, (long) eventDbId);
        // guideId is an Integer, so a null value is read back by fromExtras as -1 rather than
        // null.
        intent.putExtra(GUIDE_ID, guideId);
        intent.putExtra(AD_HOC, adHoc);
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public int getEventId() {
        return eventId;
    }

    public int getEventDbId() {
        return eventDbId;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public boolean isAdHoc() {
        return adHoc;
    }
}
