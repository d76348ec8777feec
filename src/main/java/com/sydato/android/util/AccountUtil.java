package com.sydato.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Patterns;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.persistence.util.ScheduleReminderUtil;
import com.sydato.persistence.util.TodoUtil;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.Locale;

/** The signed-in account: the user kept between starts, what is synced for them, and checks of what the user types. */
public final class AccountUtil {

    /**
     * The prefs file and key that keep the signed-in user as JSON between starts.
     */
    private static final String PREFS = "account";
    private static final String CURRENT_USER = "current_user";
    /** The longest company name or position a profile holds. */
    private static final int MAX_PROFILE_FIELD_LENGTH = 100;

    private AccountUtil() {
    }

    public static boolean validateEmail(String email) {
        // Spaces around the address are allowed, because it is trimmed before matching. Null is
        // invalid.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** A contact email: none, or a valid one. */
    public static boolean validateEmail(Context context, String email) {
        return TextUtils.isEmpty(email) || validateEmail(email);
    }

    public static String getValidateEmailError(Context context, String email) {
        // One message serves every invalid address.
        return context.getString(R.string.ENTER_VALID_EMAIL);
    }

    /** A profile has both names. */
    public static boolean validateName(Context context, String firstName, String lastName) {
        // A name of only spaces does not count, e.g. " " fails.
        return !TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName) && firstName.trim().length() > 0
                && lastName.trim().length() > 0;
    }

    public static String getValidateNameError(Context context, String firstName, String lastName) {
        // The first name is reported first, so with both names missing the message asks for the
        // first.
        return context.getString(TextUtils.isEmpty(firstName) || firstName.trim().isEmpty()
                ? R.string.FIRST_NAME_REQUIRED : R.string.LAST_NAME_REQUIRED);
    }

    public static boolean validatePhoneNumber(Context context, String phoneNumber) {
        // Empty or null passes. Otherwise the whole string must match Android's phone pattern.
        return TextUtils.isEmpty(phoneNumber) || Patterns.PHONE.matcher(phoneNumber).matches();
    }

    public static String getValidatePhoneNumberError(Context context, String phoneNumber) {
        return context.getString(R.string.ENTER_VALID_PHONE);
    }

    public static boolean validateWebsite(Context context, String website) {
        // Empty or null passes. Otherwise the whole string must match Android's web url pattern.
        return TextUtils.isEmpty(website) || Patterns.WEB_URL.matcher(website).matches();
    }

    public static String getValidateWebsiteError(Context context, String website) {
        return context.getString(R.string.ENTER_VALID_WEBSITE);
    }

    public static String getValidateCompanyError(Context context, String company) {
        return context.getString(R.string.COMPANY_TOO_LONG);
    }

    public static String getValidatePositionError(Context context, String position) {
        return context.getString(R.string.POSITION_TOO_LONG);
    }

    public static boolean validateCompany(String company) {
        // Null passes. 100 characters pass and 101 fail.
        return company == null || company.length() <= MAX_PROFILE_FIELD_LENGTH;
    }

    public static boolean validatePosition(String position) {
        return position == null || position.length() <= MAX_PROFILE_FIELD_LENGTH;
    }

    /** Whether the current space signs its users in through its own SSO only. */
    public static boolean isGatedSSOClient() {
        Space space = SpacesManager.get().getCurrentSpace();
        // A null flag counts as not gated.
        return space != null && Boolean.TRUE.equals(space.getIsGatedSso());
    }

    /** Whether users sign in with this app's own accounts, not only through a gated space's SSO. */
    public static boolean isGuidebookLoginEnabled() {
        return !isGatedSSOClient();
    }

    /** Restores the signed-in user that {@link #setCurrentUser} kept. */
    public static void loadCurrentUserFromCache(Context context) {
        String user = prefs(context).getString(CURRENT_USER, null);
        // A missing entry means signed out, and it clears the user held in memory.
        GlobalsUtil.CURRENT_USER = user == null ? null : RetrofitProvider.getGson().fromJson(user, User.class);
    }

    /** The signed-in user (null when signed out), kept for the next start. */
    public static void setCurrentUser(Context context, User user) {
        GlobalsUtil.CURRENT_USER = user;
        // Null removes the kept entry. apply() writes in the background, while the in-memory user
        // changes at once.
        prefs(context).edit().putString(CURRENT_USER, user == null ? null : RetrofitProvider.getGson().toJson(user)).apply();
    }

    /**
     * Whether a session token of the old sign-in is being traded for a JWT, which then syncs the user's data. This
     * app has only ever signed in with JWTs, so there is none to trade.
     */
    public static boolean getJwtForGbst(Context context) {
        return false;
    }

    /** Signs the user out: the back end's session ends, and what the app kept for them goes. */
    public static void logout(Context context) {
        AppStateUtil.onUserSignedOut(context);
    }

    /** The gender as analytics records it: the user's own value, lower case, or "unknown". */
    public static String getGenderTrackingValue(String gender) {
        // Locale.US keeps lower-casing the same on every device, e.g. "Female" gives "female".
        return TextUtils.isEmpty(gender) ? "unknown" : gender.toLowerCase(Locale.US);
    }

    /** Exchanges the signed-in user's data with the back end: to-do items up, session registrations down. */
    public static void sync(Context context) {
        // The to-do upload runs on its own thread and the schedule download starts at once.
        // Neither waits for the other.
        new Thread(() -> TodoUtil.syncUp(context, BaseSessionState.getInstance())).start();
        ScheduleUtil.syncDown(context, BaseSessionState.getInstance());
    }

    /** Forgets what was synced for the user who signed out: their meetings, with their reminders. */
    public static void clearSyncData(Context context) {
        // Reminders are cancelled before their items go. Each table is emptied whole, not filtered
        // by user.
        ScheduleReminderUtil.cancelAdHocScheduleAlarms(context, EventAlertAlarm.class);
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        session.getAdHocScheduleItemDao().deleteAll();
        session.getGuestDao().deleteAll();
        session.getMeetingInvitationDao().deleteAll();
        session.getMeetingOrganizerDao().deleteAll();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
