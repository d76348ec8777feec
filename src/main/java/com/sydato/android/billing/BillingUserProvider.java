/*
 * Reports whether a user is signed in, and that user's id.
 */
package com.sydato.android.billing;

public interface BillingUserProvider {

    boolean isLoggedIn();

    Integer getUserId();
}
