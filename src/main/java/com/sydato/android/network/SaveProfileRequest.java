/*
 * Collects a profile's fields through setters. send then reads the avatar file, encodes it as
 * Base64 without line breaks, and passes every field with the token to AccountApi.saveProfile in
 * one call. Any field left unset is sent as null. Calling a setter again replaces its earlier
 * value.
 */
package com.sydato.android.network;

import android.util.Base64;

import com.google.gson.Gson;
import com.sydato.android.feature.user.profile.edit_settings.RequestBodyAppProfile;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.models.User;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/** The profile a user saves: names, phone, app profile, and a new avatar, if any, for the session's user. */
public class SaveProfileRequest {

    private final int userId;
    private final String jwt;
    private File avatar;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String appProfile;

    public SaveProfileRequest(int userId, String jwt) {
        this.userId = userId;
        this.jwt = jwt;
    }

    public void setAvatar(File avatar) {
        this.avatar = avatar;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAppProfile(String company, String position, String website, String contactEmail, String twitter,
                              String facebook, String linkedIn) {
        // The seven app profile fields are serialized into one JSON string, which replaces the
        // string from any earlier call.
        appProfile = new Gson().toJson(new RequestBodyAppProfile(company, position, website, contactEmail, twitter,
                facebook, linkedIn));
    }

    /** Sends the profile on the calling thread; answers the saved user. */
    public User send(AccountApi api) throws IOException {
        // The whole file is read into memory before it is encoded. A missing or unreadable file
        // throws IOException, and then nothing is sent.
        String avatarBytes = avatar == null ? null : Base64.encodeToString(FileUtils.readFileToByteArray(avatar), Base64.NO_WRAP);
        return api.saveProfile(jwt, firstName, lastName, phoneNumber, appProfile, avatarBytes);
    }
}
