/*
 * Shows the details of a downloadable guide: one GuideDownloadData is bound to the header,
 * description, location and download-button child views, plus a venue map. onFinishInflate sets up
 * the map and wires clicks on the map and the location row. bindObject stores the data in guide,
 * which the click handler reads later. A click before bindObject would hit the uninitialized
 * lateinit property and throw.
 */
package com.sydato.android.home.guide_download

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.sydato.android.R
import com.sydato.android.mapview.LocationViewCompat
import com.sydato.android.util.GoogleMapsUtil
import com.sydato.bindableadapter.Bindable

class DownloadDetailsView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), View.OnClickListener, Bindable<GuideDownloadData> {

    /**
     * Set only by bindObject; handleMapClick reads its inner guide.
     */
    lateinit var guide: GuideDownloadData

    override fun onClick(v: View) {
        when (v.id) {
            // The map and the location row share one action, opening the guide in the native maps
            // app.
            R.id.locationMap, R.id.detailsLocation -> handleMapClick()
        }
    }

    private fun handleMapClick() {
        GoogleMapsUtil.startNativeMap(context, guide.guide)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<LocationViewCompat>(R.id.locationMap).initialize(context)
        findViewById<LocationViewCompat>(R.id.locationMap).setOnClickListener(this)
        findViewById<DownloadLocationView>(R.id.detailsLocation).setOnClickListener(this)
    }

    @SuppressLint("MissingPermission")
    override fun bindObject(data: GuideDownloadData) {
        guide = data
        findViewById<DownloadDetailsHeaderView>(R.id.detailsHeader).bindObject(data)
        findViewById<DownloadDescriptionView>(R.id.detailsDescription).bindObject(data)
        findViewById<DownloadLocationView>(R.id.detailsLocation).bindObject(data)
        findViewById<DownloadButton>(R.id.downloadButtonView).bindObject(data)

        // With no venue the map is removed from the layout; otherwise it is shown again and
        // centred on the venue's latitude and longitude, so a recycled view does not keep a hidden
        // map.
        if (data.guide.venue == null) {
            findViewById<LocationViewCompat>(R.id.locationMap).visibility = View.GONE
        } else {
            findViewById<LocationViewCompat>(R.id.locationMap).visibility = View.VISIBLE
            findViewById<LocationViewCompat>(R.id.locationMap).setLocation(data.guide.venue.latitude,
                data.guide.venue.longitude)
        }
    }
}
