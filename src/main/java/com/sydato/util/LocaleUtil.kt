package com.sydato.util

import android.content.Context
import android.preference.PreferenceManager
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object LocaleUtil {

    /**
     * Only text in these blocks counts as Korean, Japanese or Chinese.
     */
    private val CJK_BLOCKS = setOf(
        Character.UnicodeBlock.HANGUL_SYLLABLES, Character.UnicodeBlock.HANGUL_JAMO,
        Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO, Character.UnicodeBlock.HIRAGANA,
        Character.UnicodeBlock.KATAKANA, Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS,
        Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A, Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
    )

    /** Applies the language chosen in the app (a language tag under "locale" in the default preferences), if any. */
    @JvmStatic
    fun setLocaleFromPref(context: Context) {
        val tag = PreferenceManager.getDefaultSharedPreferences(context).getString("locale", null) ?: return
        val locale = Locale.forLanguageTag(tag)
        // The default locale is set too, so formatting done without a Context follows the choice.
        Locale.setDefault(locale)
        val resources = context.resources
        resources.configuration.setLocale(locale)
        // Strings loaded afterwards from these resources use the locale; views already shown keep
        // their text.
        resources.updateConfiguration(resources.configuration, resources.displayMetrics)
    }

    /** The short name of this device's time zone now, e.g. "PST" or "GMT+09:00". */
    @JvmStatic
    fun getCurrentTimezoneShortName(): String {
        val zone = TimeZone.getDefault()
        // The daylight flag picks the summer name, e.g. "PDT" instead of "PST".
        return zone.getDisplayName(zone.inDaylightTime(Date()), TimeZone.SHORT)
    }

    /** Whether the text holds Hangul, kana or CJK ideographs. */
    @JvmStatic
    fun isKoreanOrJapaneseOrChinese(text: String?): Boolean {
        if (text == null) return false
        var i = 0
        while (i < text.length) {
            // Steps by code point, so a character outside the BMP is never split into its two
            // surrogates.
            val codePoint = text.codePointAt(i)
            if (Character.UnicodeBlock.of(codePoint) in CJK_BLOCKS) return true
            i += Character.charCount(codePoint)
        }
        return false
    }
}
