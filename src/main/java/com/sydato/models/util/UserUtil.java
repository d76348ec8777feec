package com.sydato.models.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.attendees.util.ConnectionUserFactory;
import com.sydato.models.Connection;
import com.sydato.models.User;
import com.sydato.util.LocaleUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserUtil {

    /** The full name; Chinese, Japanese and Korean names put the family name first, with no space. */
    public static String getName(String firstName, String lastName) {
        String first = firstName == null ? "" : firstName.trim();
        String last = lastName == null ? "" : lastName.trim();
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(last)) {
            return first + last;
        }
        if (LocaleUtil.isKoreanOrJapaneseOrChinese(first) || LocaleUtil.isKoreanOrJapaneseOrChinese(last)) {
            return last + first;
        }
        return first + " " + last;
    }

    public static String getName(Context context, String firstName, String lastName) {
        return getName(firstName, lastName);
    }

    /** How to address the user by one name: the given name, or the full name where that is the custom. */
    public static String getFirstNameForDisplay(String firstName, String lastName) {
        if (TextUtils.isEmpty(firstName)
                || LocaleUtil.isKoreanOrJapaneseOrChinese(firstName)
                || LocaleUtil.isKoreanOrJapaneseOrChinese(lastName)) {
            return getName(firstName, lastName);
        }
        return firstName.trim();
    }

    /** Orders users as the attendee list shows them: by last name, then first name, ignoring case. */
    private static final Comparator<User> BY_NAME = Comparator
            .comparing((User user) -> lower(user.getLastName()))
            .thenComparing(user -> lower(user.getFirstName()));

    private static String lower(String name) {
        return name == null ? "" : name.trim().toLowerCase();
    }

    public static void sortUserList(List<? extends User> users) {
        Collections.sort(users, BY_NAME);
    }

    /** Orders connections by the name of the other user of each. */
    public static void sortConnectionList(Context context, List<Connection> connections, ConnectionUserFactory factory) {
        Collections.sort(connections, (a, b) -> {
            User userA = factory.getConnectionUser(a);
            User userB = factory.getConnectionUser(b);
            return userA == null || userB == null ? Boolean.compare(userA == null, userB == null) : BY_NAME.compare(userA, userB);
        });
    }
}
