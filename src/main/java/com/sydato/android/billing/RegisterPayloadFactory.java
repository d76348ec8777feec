/*
 * Fills a registration payload from the device UUID, the app_id string, the fixed platform
 * "android", the gb_version integer and the given time.
 */
package com.sydato.android.billing;

import android.content.Context;

import com.sydato.common.R;
import com.sydato.rest.ApiUtils;

public class RegisterPayloadFactory {

    public static RegisterPayload create(Context context, String time) {
        return new RegisterPayload(ApiUtils.getUUID(context), context.getString(R.string.app_id), "android",
                context.getResources().getInteger(R.integer.gb_version), time);
    }
}
