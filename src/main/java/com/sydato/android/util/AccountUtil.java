package com.sydato.android.util;

import android.util.Patterns;

/** The signed-in account: checks of what the user types. */
public final class AccountUtil {

    private AccountUtil() {
    }

    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
