package com.sydato.util

import java.util.Date

/** The current time; tests and rules that depend on time take it from here. */
open class DateProvider {
    /**
     * Open so a test can subclass it and return a fixed time.
     */
    open fun now(): Date = Date()
}
