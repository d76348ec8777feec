/*
 * Interface through which callers get the current User and a logged-in flag.
 */
package com.sydato.persistence;

import com.sydato.models.User;

public interface CurrentUserProvider {

    User getCurrentUser();

    boolean userLoggedIn();
}
