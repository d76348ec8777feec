package com.sydato.android.offboarding

/** Posted (sticky) when the back end no longer sends this app's users to the main app: the offboarding screen closes. */
class DismissOffboardingEvent
