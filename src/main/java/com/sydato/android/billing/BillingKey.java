package com.sydato.android.billing;

import com.google.gson.annotations.SerializedName;

/** What the back end issues when the device registers: the device's id (SDID) and its signing key. */
public class BillingKey {

    /**
     * Renaming these JSON names would stop a key already stored by BillingSessionState from being
     * read.
     */
    @SerializedName("sdid")
    private String sdid;
    @SerializedName("key")
    private String key;

    public BillingKey(String sdid, String key) {
        this.sdid = sdid;
        this.key = key;
    }

    public String getSDID() {
        return sdid;
    }

    public String getKey() {
        return key;
    }
}
