/*
 * Makes the shared session state from the application; each setInstance call replaces the previous
 * one.
 */
package com.sydato.persistence;

import android.app.Application;

public class SessionState extends BaseSessionState {

    private SessionState(Application application) {
        super(application);
    }

    public static void setInstance(Application application) {
        instance = new SessionState(application);
    }
}
