package com.sydato.android.billing;

/**
 * Where the device's billing key is kept. hasKey tells whether getKey has one.
 */
public interface BillingKeyProvider {

    boolean hasKey();

    BillingKey getKey();

    /** Stores the key; null forgets it. */
    void setKey(BillingKey key);
}
