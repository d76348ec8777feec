/*
 * Stores Interest objects for each guide, keyed as "interest_id:" plus the id, so writing an
 * interest with an existing id replaces the earlier entry.
 */
package com.sydato.persistence.cache

import android.content.Context

import com.sydato.models.Interest

class InterestCache(context: Context, guideProductIdentifier: String) :
        GuideSpecificCache<Interest>(context, DB_NAME, guideProductIdentifier) {

    override fun generateKey(interest: Interest) = "interest_id:" + interest.id

    companion object {
        const val DB_NAME = "interests"
    }
}
