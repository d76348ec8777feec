package com.sydato.attendees;

import com.sydato.models.User;

import java.util.List;

/** Told each time the users of a list change. */
public interface LoadingFinishedListener {
    /**
     * Receives the list as it stands after the change.
     */
    void onFinished(List<User> users);
}
