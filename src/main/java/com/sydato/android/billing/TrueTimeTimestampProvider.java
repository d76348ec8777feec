/*
 * Formats the current time for the builder API. It prefers TrueTime's network-synchronized clock
 * and falls back to the device clock when TrueTime.now() throws IllegalStateException, as it does
 * before TrueTime has synced.
 */
package com.sydato.android.billing;

import com.sydato.util.DateUtil;
import com.instacart.library.truetime.TrueTime;

import org.joda.time.DateTime;

public class TrueTimeTimestampProvider implements BillingTimestampProvider {
    @Override
    public String getTime() {
        try {
            return DateUtil.dateTimeToBuilderTimeString(new DateTime(TrueTime.now()));
        } catch (IllegalStateException e) {
            return DateUtil.dateTimeToBuilderTimeString(DateTime.now());
        }
    }
}
