/*
 * Turns the back end's user-and-action grants into the GBPermission values held by one user.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The permissions that users hold in one guide. */
public class PermissionResponse {

    public static class Grant {
        @SerializedName("user_id")
        public int userId;
        @SerializedName("action_name")
        public String actionName;
    }

    @SerializedName("permissions")
    private List<Grant> permissions;

    /** The user's permissions that this app knows of. */
    public List<GBPermission> getPermissionsForUserId(int userId) {
        List<GBPermission> result = new ArrayList<>();
        // A missing list gives an empty result, never null.
        if (permissions == null) {
            return result;
        }
        for (Grant grant : permissions) {
            if (grant.userId != userId) {
                continue;
            }
            for (GBPermission permission : GBPermission.values()) {
                // Action names must equal a constant's name exactly; unknown names are dropped,
                // and duplicates are added once, so two GUIDE_PUBLISH grants give [GUIDE_PUBLISH].
                if (permission.name().equals(grant.actionName) && !result.contains(permission)) {
                    result.add(permission);
                }
            }
        }
        return result;
    }
}
