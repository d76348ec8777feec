package com.sydato.android.controller;

import com.sydato.android.model.Credentials;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

/** Hears how getting a {@link Provider}'s credentials ended. */
public interface ProviderListener {

    /**
     * Sign-in ended with credentials of the given provider.
     */
    void onCredentialsReceived(Provider provider, Credentials credentials);

    /**
     * The user left the sign-in without finishing it.
     */
    void onCancelled();

    void onError(ErrorResponse.TYPE type, String message);
}
