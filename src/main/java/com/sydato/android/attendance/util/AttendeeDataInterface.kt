package com.sydato.android.attendance.util

import android.webkit.JavascriptInterface
import com.sydato.persistence.guideset.guide.Guide

/**
 * The guide's web pages' bridge ("AttendeeData"): a page that changed the user's attendee registration (a
 * registration form) says so, and the app fetches the user's attendee data again, which reloads the page.
 */
class AttendeeDataInterface(private val guide: Guide?) {

    /**
     * Page script calls this off the UI thread. With no guide, it does nothing.
     */
    @JavascriptInterface
    fun updated() {
        guide?.let { RegisterUserManager.get().refreshAttendeeCache(it) }
    }
}
