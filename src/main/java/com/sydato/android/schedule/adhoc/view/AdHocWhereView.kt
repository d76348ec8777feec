/*
 * A "where" row on the event form that shows the chosen location, or a hint when none is set.
 * initiate converts the incoming Location, shows it, and makes a tap register an activity observer
 * and open the location picker. When the picker returns OK, the observer takes the "LOCATION"
 * extra, unregisters itself and refreshes the row. The clear button empties the selection, and
 * getCurrentLocation converts the selection back to a Location.
 */
package com.sydato.android.schedule.adhoc.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.sydato.android.R
import com.sydato.android.model.Location
import com.sydato.android.schedule.adhoc.activity.AdHocLocationSelectActivity
import com.sydato.android.schedule.adhoc.util.LocationConversionUtil
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.guide.GuideLocation

class AdHocWhereView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * The observer is registered on each tap and removed only when a matching OK result comes
     * back, so a cancelled pick leaves it registered.
     */
    private val activityDelegate = object : ActivityDelegate.Observer() {
        override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            intent: Intent?
        ): Boolean {
        if (requestCode == REQUEST_CODE_WHERE && resultCode == Activity.RESULT_OK) {
                ((context as? ObservableActivity)?.activityObservable)?.unregister(this)
                // Reads the extra that the picker's row view puts in its result. A missing or
                // non-GuideLocation extra becomes null, which shows the empty state.
                selectedLocation = intent?.getSerializableExtra("LOCATION") as? GuideLocation
                update()
                return true
            }
            return false
        }
    }

    /**
     * Null means no location is chosen, and update then shows the hint row.
     */
    private var selectedLocation: GuideLocation? = null

    private val name get() = findViewById<TextView>(R.id.name)
    private val description get() = findViewById<TextView>(R.id.description)
    private val clear get() = findViewById<ImageView>(R.id.clear)
    private val hint get() = findViewById<TextView>(R.id.hint)
    private val chevron get() = findViewById<ImageView>(R.id.chevron)
    private val locationPin get() = findViewById<ImageView>(R.id.locationPin)

    fun getCurrentLocation(): Location {
        // Called with the current selection, which may be null.
        return LocationConversionUtil.convertGuideLocationToLocation(selectedLocation)
    }

    private fun setSelectedLocation(location: Location?) {
        this@AdHocWhereView.selectedLocation =
            LocationConversionUtil.convertLocationToGuideLocation(location)
        update()
    }

    // isEmpty shows the hint row instead of the selected location
    private fun toggleState(isEmpty: Boolean) {
        // Makes the row clickable only while it is empty. Note that setOnClickListener in initiate
        // runs after the first update and makes the view clickable again.
        isClickable = isEmpty
        name.isGone = isEmpty
        description.isGone = isEmpty
        clear.isGone = isEmpty
        hint.isVisible = isEmpty
        chevron.isVisible = isEmpty
        locationPin.isVisible = isEmpty
    }

    private fun update() {
        // A location whose name is null or empty counts as empty, even if it has a description.
        if (selectedLocation?.name.isNullOrEmpty()) {
            toggleState(true)
        } else {
            toggleState(false)
            name.text = selectedLocation?.name
            name.isVisible = true
            if (!selectedLocation?.description.isNullOrEmpty()) {
                description.text = selectedLocation?.description
                description.isVisible = true
            } else {
                description.isVisible = false
            }
        }
    }

    fun initiate(location: Location?, guideId: Long) {
        setSelectedLocation(location)
        // The picker is opened with the guide id so it can list that guide's locations.
        setOnClickListener {
            (context as? ObservableActivity)?.activityObservable?.register(activityDelegate)
            (context as Activity).startActivityForResult(
                AdHocLocationSelectActivity.makeIntent(context, guideId),
                REQUEST_CODE_WHERE)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        clear.setOnClickListener {
            // Clearing returns the row to the hint state.
            selectedLocation = null
            update()
        }
    }

    companion object {
        private const val REQUEST_CODE_WHERE = 1468
    }
}
