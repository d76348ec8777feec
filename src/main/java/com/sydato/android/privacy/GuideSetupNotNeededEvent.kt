package com.sydato.android.privacy

/** The guide's privacy setup needn't prompt now; the ids say who would set it up (sticky). */
class GuideSetupNotNeededEvent(val attendeeId: Int?, val accountId: Int?)
