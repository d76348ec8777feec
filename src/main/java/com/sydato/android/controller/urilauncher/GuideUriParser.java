package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.net.Uri;

import java.util.List;

/** Reads a guide URI (gb://guide/{id}/{module}/…): the module it opens. */
public class GuideUriParser {

    public GuideUriParser(Context context) {
    }

    /** The module of the URI ("poi", "schedule", …), or null when it is not a guide's. */
    public String getModuleFromUrl(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();
        if ("guide".equals(uri.getHost()) && segments.size() > 1) {
            return segments.get(1);
        }
        int guide = segments.indexOf("guide");
        return guide >= 0 && segments.size() > guide + 2 ? segments.get(guide + 2) : null;
    }
}
