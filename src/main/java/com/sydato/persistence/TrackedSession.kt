package com.sydato.persistence

/** A time the user spent on something: when it started (epoch ms) and how long it lasted (ms). */
class TrackedSession(val startTime: Long) {
    /**
     * 0 until endSession sets it to the elapsed milliseconds.
     */
    var sessionLength: Long = 0
}
