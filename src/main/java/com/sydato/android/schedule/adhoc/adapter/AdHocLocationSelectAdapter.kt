package com.sydato.android.schedule.adhoc.adapter

import com.sydato.android.R
import com.sydato.android.schedule.adhoc.view.AdHocLocationSelectItemView
import com.sydato.bindableadapter.BindableAdapter
import com.sydato.persistence.guide.GuideLocation

/** The guide's locations that a meeting can take place in. */
class AdHocLocationSelectAdapter :
    BindableAdapter<GuideLocation, AdHocLocationSelectItemView>(R.layout.view_adhoc_location_select_item)
