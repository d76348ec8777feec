package com.sydato.android.billing;

/**
 * Where billing takes the current time from.
 */
public interface BillingTimestampProvider {
    /** Now, as the back end writes times. */
    String getTime();
}
