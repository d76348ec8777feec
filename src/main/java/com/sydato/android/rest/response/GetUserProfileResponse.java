/*
 * Gson target for a reply shaped as {"data": {"user": …}}. Each level is null when its key is
 * absent, so callers must check getUserProfileData() before calling getUser().
 */
package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.User;

/** The profile of a session's user. */
public class GetUserProfileResponse {

    @SerializedName("data")
    private UserProfileData userProfileData;

    public UserProfileData getUserProfileData() {
        return userProfileData;
    }

    public static class UserProfileData {
        @SerializedName("user")
        private User user;

        public User getUser() {
            return user;
        }
    }
}
