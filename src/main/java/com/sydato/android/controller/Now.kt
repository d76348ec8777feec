package com.sydato.android.controller

import com.sydato.persistence.util.GlobalsUtil
import com.sydato.util.eventbus.Event
import org.joda.time.LocalDate

/** "Now" in the schedule: today's page shown, then its list scrolled to the sessions going on. */
object Now {

    /** The user asked for now (the Now button). */
    class ShowNowDateExplicit : Event()

    /** The schedule opened on no particular day. */
    class ShowNowDateImplicit : Event()

    /** The list of the day that is pending should scroll to now. */
    class ShowNowTime : Event()

    /** Today is after the guide's last day. */
    class AfterEventException : Exception()

    /** Today is before the guide's first day. */
    class BeforeEventException : Exception()

    /**
     * The day whose list should scroll to now, or null. It stays set until onNowTimeShown, so a
     * list that shows later still scrolls.
     */
    private var pendingDate: LocalDate? = null

    /** Makes the day's list scroll to now once it shows; refused outside the guide's days. */
    @JvmStatic
    @Throws(AfterEventException::class, BeforeEventException::class)
    fun showNowTime(date: LocalDate) {
        // With no guide loaded, or no start or end date, that bound is not checked and the date is
        // accepted.
        val summary = GlobalsUtil.GUIDE?.summary
        if (summary != null && summary.hasEndDate() && date.isAfter(LocalDate.fromDateFields(summary.endDate))) {
            throw AfterEventException()
        }
        if (summary != null && summary.hasStartDate() && date.isBefore(LocalDate.fromDateFields(summary.startDate))) {
            throw BeforeEventException()
        }
        // Set before the post, so a list that hears ShowNowTime already finds its date pending.
        pendingDate = date
        ShowNowTime().post()
    }

    @JvmStatic
    fun isNowTimePending(date: LocalDate?): Boolean = date != null && date == pendingDate

    @JvmStatic
    fun onNowTimeShown() {
        pendingDate = null
    }
}
