package com.sydato.android.identity.util

import android.content.Context
import android.content.Intent

import com.sydato.android.controller.urilauncher.GuideUri
import com.sydato.android.controller.urilauncher.NewIntentFactory
import com.sydato.android.identity.IdentityActivity

/**
 * Intent factory for the [IdentityActivity]. This class will automatically set
 * [IdentityActivity.CURRENT_PAGE_KEY] to the [IdentityActivity.PAGE_SCAN_CODE] value.
 */
class IdentityIntentFactory : NewIntentFactory(IdentityActivity::class.java) {

    /**
     * Every intent from this factory keeps the base intent's data and then always opens on the
     * scan page, whatever the URI contains.
     */
    override fun createBaseIntent(uri: GuideUri, context: Context): Intent {
        return super.createBaseIntent(uri, context).apply {
            putExtra(IdentityActivity.CURRENT_PAGE_KEY, IdentityActivity.PAGE_SCAN_CODE)
        }
    }

}
