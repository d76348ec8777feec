package com.sydato.android.util;

import android.util.Patterns;

import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

/** The signed-in account: checks of what the user types. */
public final class AccountUtil {

    private AccountUtil() {
    }

    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** Whether the current space signs its users in through its own SSO only. */
    public static boolean isGatedSSOClient() {
        Space space = SpacesManager.get().getCurrentSpace();
        return space != null && Boolean.TRUE.equals(space.getIsGatedSso());
    }
}
