package com.sydato.android.privacy

/** The guide's privacy setup is to be shown for this attendee and account (sticky). */
class GuideSetupEvent(val attendeeId: Int?, val accountId: Int?)
