package com.sydato.android.offboarding.manager

import android.content.Context

/** Keeps the gb:// URL that the back end sent this app's users to, in the app's preferences. */
class SharedPrefsOffboardingPersister(context: Context) : OffboardingManager.Persister {

    private val preferences = context.getSharedPreferences("offboarding", Context.MODE_PRIVATE)

    override fun hasOffboardingData() = preferences.contains(GB_URL)

    override fun getOffboardingData(): String? = preferences.getString(GB_URL, null)

    override fun setOffboardingData(data: String?) {
        preferences.edit().apply { if (data == null) remove(GB_URL) else putString(GB_URL, data) }.apply()
    }

    private companion object {
        const val GB_URL = "gb_url"
    }
}
