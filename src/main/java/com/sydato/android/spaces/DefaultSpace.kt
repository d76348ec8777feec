package com.sydato.android.spaces

import android.content.Context
import com.sydato.android.R
import com.sydato.persistence.Space

/** The app's own space, from its resources: the space the app opens in until the user enters another. */
class DefaultSpace(context: Context) : Space() {
    init {
        uid = context.getString(R.string.space_uid)
        name = context.getString(R.string.app_name)
        guidebookLoginEnabled = context.resources.getBoolean(R.bool.login_enabled)
        // The app's own space always offers mobile admin.
        showMobileAdmin = true
        // Marks this space as read with the spaces API version the app supports.
        schemaVersion = SCHEMA_VERSION
    }

    companion object {
        /** the version of the spaces API the app reads */
        const val SCHEMA_VERSION = 5
    }
}
