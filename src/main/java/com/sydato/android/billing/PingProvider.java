package com.sydato.android.billing;

import com.sydato.persistence.BillingPing;

import java.util.List;

/** Where pings wait until the back end has them. */
public interface PingProvider {

    void savePing(BillingPing ping);

    List<BillingPing> getPings();

    /**
     * id is the ping's database id.
     */
    void deletePing(long id);
}
