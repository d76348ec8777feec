package com.sydato.util;

import android.content.Intent;
import android.net.Uri;

/** Intents that contact someone. */
public class ContactUtil {

    /** A new email to the address, for the user's email app. */
    public static Intent getEmailIntent(String email) {
        // SENDTO with a mailto URI lets only email apps answer; the address goes both in the URI
        // and in EXTRA_EMAIL.
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
                .putExtra(Intent.EXTRA_EMAIL, new String[]{email});
    }
}
