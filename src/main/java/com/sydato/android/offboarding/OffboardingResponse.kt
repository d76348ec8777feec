package com.sydato.android.offboarding

import com.google.gson.annotations.SerializedName

/** Where in the main app this app's users go now (a gb:// URL), or none while the app stays in use. */
class OffboardingResponse(@SerializedName("gb_url") val gbUrl: String?)
