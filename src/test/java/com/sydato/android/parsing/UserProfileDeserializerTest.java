/*
 * Checks that Gson, with UserProfileDeserializer registered for UserProfile, maps the back end's
 * snake_case JSON onto the model's fields. It also checks that a payload using user_id, firstName
 * and lastName fills the same fields. The second case pins the defaults for absent keys: verified
 * is false, the nested profile and interest ids stay null, and accounts becomes an empty list.
 */
package com.sydato.android.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydato.models.UserProfile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProfileDeserializerTest {

    /**
     * The adapter is registered only for UserProfile, so the nested app_profile and accounts
     * objects are filled by whatever the deserializer does with them.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(UserProfile.class, new UserProfileDeserializer()).create();

    @Test
    public void parsesAProfile() {
        UserProfile profile = gson.fromJson("{\"id\": 42, \"guideuser_userId\": \"u-42\", \"first_name\": \"Ada\","
                + " \"last_name\": \"Lovelace\", \"avatar\": \"https://img/a.png\", \"is_staff\": true,"
                + " \"email\": \"ada@example.com\", \"verified\": true, \"phone_number\": null,"
                + " \"app_profile\": {\"company\": \"Analytical\", \"position\": \"Engineer\"},"
                + " \"accounts\": [{\"provider\": \"saml\", \"email\": \"ada@example.com\"}],"
                + " \"interest_ids\": [3, 5]}", UserProfile.class);

        assertEquals(42, profile.id);
        assertEquals("u-42", profile.idLegacy);
        assertEquals("Ada", profile.firstName);
        assertEquals("Lovelace", profile.lastName);
        assertTrue(profile.isStaff);
        assertTrue(profile.verified);
        // An explicit JSON null for phone_number must come out as a Java null.
        assertNull(profile.phoneNumber);
        assertEquals("Analytical", profile.appProfile.getCompany());
        assertEquals("saml", profile.accounts.get(0).getProvider());
        assertEquals(Arrays.asList(3, 5), profile.interestIds);
    }

    @Test
    public void fallsBackToLegacyNamesAndDefaults() {
        UserProfile profile = gson.fromJson("{\"user_id\": \"legacy\", \"firstName\": \"Grace\", \"lastName\": \"Hopper\"}",
                UserProfile.class);

        assertEquals("legacy", profile.idLegacy);
        assertEquals("Grace", profile.firstName);
        assertEquals("Hopper", profile.lastName);
        assertFalse(profile.verified);
        assertNull(profile.appProfile);
        // A missing accounts key yields an empty list, so callers can iterate it without a null
        // check; a missing interest_ids key, by contrast, stays null.
        assertTrue(profile.accounts.isEmpty());
        assertNull(profile.interestIds);
    }
}
