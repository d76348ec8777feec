/*
 * Times sessions by string key: startSession records the current time and tells the callback, and
 * endSession removes the entry, sets its length and hands it on with the caller's data.
 */
package com.sydato.persistence

import android.os.Bundle

/** Times sessions by key: started, then ended with what is to be reported of them. */
open class TrackedSessionManager(private val callback: SessionCallback) {

    interface SessionCallback {
        fun onSessionStarted(session: TrackedSession)
        fun onSessionComplete(session: TrackedSession, data: Bundle)
    }

    private val sessions = HashMap<String, TrackedSession>()

    fun startSession(key: String) {
        val session = TrackedSession(System.currentTimeMillis())
        // Starting a running key again replaces its session, and the earlier start time is lost.
        sessions[key] = session
        callback.onSessionStarted(session)
    }

    fun endSession(key: String, data: Bundle) {
        val session = sessions.remove(key) ?: return
        // A session started at 1000 and ended at 4500 gets a length of 3500 ms.
        session.sessionLength = System.currentTimeMillis() - session.startTime
        callback.onSessionComplete(session, data)
    }
}
