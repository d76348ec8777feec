package com.sydato.models.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.util.LocaleUtil;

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
}
