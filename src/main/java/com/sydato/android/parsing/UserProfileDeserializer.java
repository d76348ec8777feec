/*
 * Gson deserializer that builds a UserProfile from a JSON object. For the id, first name and last
 * name it accepts both current and older field names. Each scalar field is read through JsonUtil
 * helpers. The app profile, each account and the interest ids are handed to the Gson context to
 * deserialize. A missing or JSON-null app profile or interest ids field leaves that value null,
 * while accounts always ends up as a list, empty when absent.
 */
package com.sydato.android.parsing;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sydato.models.AppProfile;
import com.sydato.models.UserAccount;
import com.sydato.models.UserProfile;
import com.sydato.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserProfileDeserializer implements JsonDeserializer<UserProfile> {
    private static final String ID = "id";
    /**
     * The older and alternate keys are read only when the key before them yields an empty or null
     * string.
     */
    private static final String ID_LEGACY = "guideuser_userId";
    private static final String ID_LEGACY_ALTERNATE = "user_id";
    private static final String FIRST_NAME = "first_name";
    private static final String FIRST_NAME_LEGACY = "firstName";
    private static final String LAST_NAME = "last_name";
    private static final String LAST_NAME_LEGACY = "lastName";
    private static final String AVATAR_URL = "avatar";
    private static final String COVER_URL = "cover";
    private static final String GENDER = "gender";
    private static final String IS_STAFF = "is_staff";
    private static final String EMAIL = "email";
    private static final String VERIFIED = "verified";
    private static final String PHONE_NUMBER = "phone_number";
    private static final String APP_PROFILE = "app_profile";
    private static final String ACCOUNTS = "accounts";
    private static final String INTEREST_IDS = "interest_ids";

    @Override
    public UserProfile deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // Fails with Gson's exception if the element is not a JSON object.
        JsonObject object = jsonElement.getAsJsonObject();

        UserProfile result = new UserProfile();

        result.id = JsonUtil.getAsInt(object, ID);

        // Tries guideuser_userId first, and user_id only if that result is null or "".
        result.idLegacy = JsonUtil.getAsString(object, ID_LEGACY);
        if (TextUtils.isEmpty(result.idLegacy)) {
            result.idLegacy = JsonUtil.getAsString(object, ID_LEGACY_ALTERNATE);
        }

        result.firstName = JsonUtil.getAsString(object, FIRST_NAME);
        if (TextUtils.isEmpty(result.firstName)) {
            result.firstName = JsonUtil.getAsString(object, FIRST_NAME_LEGACY);
        }

        result.lastName = JsonUtil.getAsString(object, LAST_NAME);
        if (TextUtils.isEmpty(result.lastName)) {
            result.lastName = JsonUtil.getAsString(object, LAST_NAME_LEGACY);
        }

        result.avatar = JsonUtil.getAsString(object, AVATAR_URL);
        result.cover = JsonUtil.getAsString(object, COVER_URL);
        result.gender = JsonUtil.getAsString(object, GENDER);
        // Both flags default to false when the key is missing.
        result.isStaff = JsonUtil.getAsBoolean(object, IS_STAFF, false);
        result.email = JsonUtil.getAsString(object, EMAIL);
        result.verified = JsonUtil.getAsBoolean(object, VERIFIED, false);
        result.phoneNumber = JsonUtil.getAsString(object, PHONE_NUMBER);

        // Set to null explicitly, so a missing or JSON-null app_profile leaves no value. Only a
        // present, non-null element is deserialized.
        result.appProfile = null;
        JsonElement appProfileJsonElement = object.get(APP_PROFILE);
        if (appProfileJsonElement != null && !appProfileJsonElement.isJsonNull()) {
            result.appProfile = jsonDeserializationContext.deserialize(appProfileJsonElement, AppProfile.class);
        }

        JsonElement accountsJsonElement = object.get(ACCOUNTS);
        // A missing or JSON-null accounts field becomes null here, which parseAccounts turns into
        // an empty list. A non-array value makes getAsJsonArray throw.
        JsonArray jsonAccounts = accountsJsonElement != null && !accountsJsonElement.isJsonNull() ? accountsJsonElement.getAsJsonArray() : null;
        result.accounts = parseAccounts(jsonAccounts, jsonDeserializationContext);

        // Interest ids follow the same null rule as the app profile, and are deserialized as an
        // ArrayList of Integer when present.
        result.interestIds = null;
        JsonElement interestIdsJsonElement = object.get(INTEREST_IDS);
        if (interestIdsJsonElement != null && !interestIdsJsonElement.isJsonNull()) {
            result.interestIds = jsonDeserializationContext.deserialize(interestIdsJsonElement, new TypeToken<ArrayList<Integer>>() {}.getType());
        }

        return result;
    }

    /**
     * Returns a new, mutable list in every case, never null.
     */
    private static List<UserAccount> parseAccounts(JsonArray jsonAccounts, JsonDeserializationContext context) {
        List<UserAccount> result = new ArrayList<>();
        // Empty or null input gives an empty list, not null.
        if (jsonAccounts == null || jsonAccounts.isJsonNull()) {
            return result;
        }

        for (JsonElement jsonAccount : jsonAccounts) {
            // An element whose deserialization throws JsonSyntaxException is printed and skipped,
            // so three accounts with one bad one give a list of two. Other exceptions still
            // propagate.
            try {
                result.add((UserAccount) context.deserialize(jsonAccount, UserAccount.class));
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
