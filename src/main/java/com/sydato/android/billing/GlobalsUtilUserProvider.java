/*
 * Answers from GlobalsUtil.CURRENT_USER: signed in when it is set, and its id, or null when nobody
 * is.
 */
package com.sydato.android.billing;

import com.sydato.persistence.util.GlobalsUtil;

public class GlobalsUtilUserProvider implements BillingUserProvider {

    @Override
    public boolean isLoggedIn() {
        return GlobalsUtil.CURRENT_USER != null;
    }

    @Override
    public Integer getUserId() {
        return GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getId() : null;
    }
}
