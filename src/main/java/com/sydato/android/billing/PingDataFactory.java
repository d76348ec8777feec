/*
 * Copies a stored billing ping into the upload form and adds the app_id string resource as the app
 * id.
 */
package com.sydato.android.billing;

import android.content.Context;

import com.sydato.common.R;
import com.sydato.persistence.BillingPing;

public class PingDataFactory {

    public static PingData build(Context context, BillingPing ping) {
        return new PingData(ping.getId(), ping.getProductIdentifier(), ping.getSpaceUid(), ping.getUserId(),
                ping.getStartTime(), context.getString(R.string.app_id));
    }
}
