/*
 * Keeps pings in the app database's billing ping table through its DAO: insert on save, load all
 * rows on read, delete by id.
 */
package com.sydato.android.billing;

import android.content.Context;

import com.sydato.persistence.BillingPing;
import com.sydato.persistence.BillingPingDao;
import com.sydato.persistence.GuidebookDatabase;

import java.util.List;

public class DaoPingProvider implements PingProvider {

    private final BillingPingDao dao;

    public DaoPingProvider(Context context) {
        // The DAO comes from a new app session built once, at construction, and serves every later
        // call.
        this.dao = new GuidebookDatabase(context).newAppSession().getBillingPingDao();
    }

    @Override
    public void savePing(BillingPing ping) {
        dao.insert(ping);
    }

    @Override
    public List<BillingPing> getPings() {
        return dao.loadAll();
    }

    @Override
    public void deletePing(long id) {
        dao.deleteByKey(id);
    }
}
