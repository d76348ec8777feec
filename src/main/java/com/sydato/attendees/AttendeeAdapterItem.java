/*
 * Wraps one row of an attendee list, pairing a payload of any type with an integer view type from
 * the constants below. Items order themselves by that view type, so sorting puts banner,
 * suggestion and request rows ahead of user, attendee, connection and search-result rows.
 */
package com.sydato.attendees;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AttendeeAdapterItem<T> implements Comparable<AttendeeAdapterItem> {
    /**
     * View-type values double as sort keys in compareTo, and values below USER mark the header
     * rows that the list container stashes during a search. Renumbering a constant therefore
     * changes both row order and which rows get stashed.
     */
    public static final int ALERT_BANNER = 0;
    public static final int SUGGESTED_CONNECTION = 1;
    public static final int NO_INCOMING_REQUESTS = 2;
    public static final int INCOMING_REQUESTS = 3;
    public static final int ADJUST_INCOMING_REQUEST_VIEW_ALL = 4;
    public static final int ADJUST_INCOMING_REQUEST_VIEW_LESS = 5;
    public static final int USER = 6;
    public static final int ATTENDEE = 7;
    public static final int CONNECTION = 8;
    public static final int SEARCH_RESULT_ATTENDEES = 9;
    public static final int SEARCH_RESULT_COMPANIES= 10;
    public static final int SEARCH_RESULT_TITLES= 11;
    public static final int EMPTY= 12;
    public static final int EMPTY_SEARCH= 13;
    public static final int SEARCH_RESULT_INTERESTS = 14;

    /**
     * The SOURCE-retained IntDef only lets lint flag ints outside these constants; nothing checks
     * the value at run time.
     */
    @IntDef({
            ALERT_BANNER,
            SUGGESTED_CONNECTION,
            NO_INCOMING_REQUESTS,
            INCOMING_REQUESTS,
            ADJUST_INCOMING_REQUEST_VIEW_ALL,
            ADJUST_INCOMING_REQUEST_VIEW_LESS,
            USER,
            EMPTY,
            CONNECTION,
            ATTENDEE,
            SEARCH_RESULT_ATTENDEES,
            SEARCH_RESULT_COMPANIES,
            SEARCH_RESULT_TITLES,
            EMPTY_SEARCH,
            SEARCH_RESULT_INTERESTS
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {}

    T object;
    @ViewType
    int viewType;

    public AttendeeAdapterItem(T object, @ViewType int viewType) {
        this.object = object;
        this.viewType = viewType;
    }

    public T getObject() {
        return object;
    }

    @AttendeeAdapterItem.ViewType
    public int getViewType() {
        return viewType;
    }

    public void setObject(T object) {
        this.object = object;
    }

    @Override
    public int compareTo(@NonNull AttendeeAdapterItem attendeeItem) {

        // A null argument sorts this item first, even though the parameter is annotated @NonNull.
        if (attendeeItem == null) {
            return -1;
        }
        // Subtraction cannot overflow with values from 0 to 14. For example, ATTENDEE (7) against
        // USER (6) gives 1, so the attendee sorts after the user.
        return this.getViewType() - attendeeItem.getViewType();
    }
}
