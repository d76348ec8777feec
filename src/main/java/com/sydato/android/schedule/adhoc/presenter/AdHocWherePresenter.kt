/*
 * Holds the chosen meeting location and shows on the view either its title and subtitle or a
 * no-location state.
 */
package com.sydato.android.schedule.adhoc.presenter

import com.sydato.android.model.Location

class AdHocWherePresenter(private val view: View) {

    interface View {
        fun setLocation(title: String, subTitle: String)
        fun setNoLocation()
    }

    private var location: Location? = null
    private var setFromSavedState: Boolean = false

    fun getLocation(): Location? {
        return location
    }

    fun setLocationFromInitiate(l: Location?) {
        // Applies only while no location is held, so the initial location never replaces one
        // restored from saved state.
        if (location == null) {
            setLocation(l)
        }
    }

    fun setLocationFromSavedState(l: Location?) {
        setLocation(l)
    }

    private fun setLocation(l: Location?) {
        if (l != null) {
            location = l
            view.setLocation(location!!.title, location!!.subTitle)
        } else {
            view.setNoLocation()
        }
    }

}
