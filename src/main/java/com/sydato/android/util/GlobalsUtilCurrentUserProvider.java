/*
 * Answers CurrentUserProvider from the shared GlobalsUtil.CURRENT_USER field, read on each call; a
 * user is signed in when it is not null.
 */
package com.sydato.android.util;

import com.sydato.models.User;
import com.sydato.persistence.CurrentUserProvider;
import com.sydato.persistence.util.GlobalsUtil;

public class GlobalsUtilCurrentUserProvider implements CurrentUserProvider {

    @Override
    public User getCurrentUser() {
        return GlobalsUtil.CURRENT_USER;
    }

    @Override
    public boolean userLoggedIn() {
        return GlobalsUtil.CURRENT_USER != null;
    }
}
