/*
 * An admin tool with no subtitle and no permission gate that opens the support page in whatever
 * app handles the link.
 */
package com.sydato.android.admin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.R;

/** Opens the support pages for guide admins. */
public class SupportAction extends AdminToolsAction {

    private final int guideId;

    public SupportAction(String title, int guideId) {
        super(title, null);
        this.guideId = guideId;
    }

    @Override
    public void launchAction(Context c) {
        // The guide id is appended to the URL from the string resource as guide_id, so guide 42
        // gives guide_id=42.
        Uri uri = Uri.parse(c.getString(R.string.admin_support_url)).buildUpon()
                .appendQueryParameter("guide_id", String.valueOf(guideId)).build();
        c.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
