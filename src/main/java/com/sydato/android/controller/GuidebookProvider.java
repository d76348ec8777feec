package com.sydato.android.controller;

/** This app's own accounts, signed in with email and password, as the back end names their provider. */
public class GuidebookProvider {

    public String getProvider() {
        // The back end's provider name for these accounts, beside the third-party names in
        // ThirdPartyAuthCredentials.
        return "guidebook";
    }
}
