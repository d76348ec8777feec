/*
 * Holds one adhoc_guest row as three nullable Long values; GuestDao fills it from a cursor and
 * writes it back to the table.
 */
package com.sydato.persistence;

/** Entity mapped to table "adhoc_guest". */
public class Guest {
    /**
     * Null until GuestDao inserts the row, after which it holds the new row ID.
     */
    private Long id;
    private Long adHocScheduleItemId;
    private Long guestId;

    public Guest() {
    }

    public Guest(Long id, Long adHocScheduleItemId, Long guestId) {
        this.id = id;
        this.adHocScheduleItemId = adHocScheduleItemId;
        this.guestId = guestId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAdHocScheduleItemId() {
        return adHocScheduleItemId;
    }

    public void setAdHocScheduleItemId(Long adHocScheduleItemId) {
        this.adHocScheduleItemId = adHocScheduleItemId;
    }

    public Long getGuestId() {
        return guestId;
    }

    public void setGuestId(Long guestId) {
        this.guestId = guestId;
    }
}
