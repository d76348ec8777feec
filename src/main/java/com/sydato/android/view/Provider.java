package com.sydato.android.view;

import com.sydato.android.controller.ProviderListener;

/** A way of signing in: it gets the user's credentials, and names itself to the back end. */
public interface Provider {

    void getCredentials(ProviderListener listener);

    /**
     * The name the back end knows this way of signing in by.
     */
    String getProvider();
}
