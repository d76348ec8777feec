package com.sydato.models;

import java.util.LinkedHashMap;
import java.util.Locale;

/** A text in several languages, as the back end gives it: language tag ("en-US") to text. */
public class TranslatableField extends LinkedHashMap<String, String> {

    private static final String DEFAULT_LOCALE = "en-US";

    /** The text in the device's language, else in the default one, else the first there is. */
    public String getWithDefaultLocale() {
        String text = get(Locale.getDefault().toLanguageTag());
        if (text == null) {
            text = get(DEFAULT_LOCALE);
        }
        if (text == null && !isEmpty()) {
            text = values().iterator().next();
        }
        return text;
    }

    public void putWithDefaultLocale(String text) {
        put(DEFAULT_LOCALE, text);
    }
}
