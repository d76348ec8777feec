package com.sydato.android.spaces;

import com.sydato.persistence.BaseSessionState;

/** Tells the spaces manager whether someone is signed in. */
public class GuidebookSessionStateHelper {

    public boolean isUserLoggedIn() {
        // When no session state exists yet, this counts as signed out.
        BaseSessionState sessionState = BaseSessionState.getInstance();
        return sessionState != null && sessionState.isUserLoggedIn();
    }
}
