package com.sydato.android.schedule.adhoc.util

import com.sydato.android.model.Location
import com.sydato.persistence.guide.GuideLocation

/** A meeting's place as the app keeps it ([Location]) and as the location picker shows it ([GuideLocation]). */
object LocationConversionUtil {

    @JvmStatic
    fun convertGuideLocationToLocation(guideLocation: GuideLocation?): Location = Location().apply {
        guideLocation?.let {
            name = it.name
            address = it.description
            // Missing coordinates, or no location at all, become 0.0; the address comes from the
            // description.
            latitude = it.latitude?.toDouble() ?: 0.0
            longitude = it.longitude?.toDouble() ?: 0.0
        }
    }

    @JvmStatic
    fun convertLocationToGuideLocation(location: Location?): GuideLocation? = location?.let {
        GuideLocation().apply {
            name = it.name
            description = it.address
            // Float keeps fewer digits than Double, so a round trip can shift coordinates
            // slightly.
            latitude = it.latitude.toFloat()
            longitude = it.longitude.toFloat()
        }
    }
}
