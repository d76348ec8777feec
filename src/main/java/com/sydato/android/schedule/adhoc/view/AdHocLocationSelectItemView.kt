/*
 * One row in the location picker, showing a location's name and an optional description. Binding
 * also installs a click handler that finishes the hosting activity with the location as its
 * result.
 */
package com.sydato.android.schedule.adhoc.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.isVisible

import com.sydato.android.R
import com.sydato.bindableadapter.Bindable
import com.sydato.persistence.guide.GuideLocation

class AdHocLocationSelectItemView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), Bindable<GuideLocation>{

    private val name get() = findViewById<TextView>(R.id.name)
    private val description get() = findViewById<TextView>(R.id.description)

    override fun bindObject(guideLocation: GuideLocation) {
        name.text = guideLocation.name
        // The description row is hidden when the description is null or empty, so a row can show
        // the name alone.
        if (!guideLocation.description.isNullOrEmpty()) {
            description.isVisible = true
            description.text = guideLocation.description
        } else {
            description.isVisible = false
        }

        // Hands the picked location back to the screen that asked for it
        setOnClickListener { view ->
            (view.context as? Activity)?.let { activity ->
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("LOCATION", guideLocation))
                activity.finish()
            }
        }
    }
}
