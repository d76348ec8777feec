/*
 * Event carrying the GuideLocation that the user chose, posted for AdHocLocationSelectActivity.
 */
package com.sydato.android.schedule.adhoc

import com.sydato.persistence.guide.GuideLocation

class GuideLocationSelectedEvent(
    val location : GuideLocation
)
