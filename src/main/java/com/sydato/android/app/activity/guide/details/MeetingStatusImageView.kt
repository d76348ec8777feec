/*
 * Shows a meeting status either as a tinted icon or as a loading spinner inside a FrameLayout.
 * setState is the only public entry point and switches on the status in four steps: image
 * visibility, spinner visibility, background drawable and tint. Accepted, rejected, pending and
 * owner each show the image. Owner shares the check icon and success colour with accepted. Loading
 * shows only the spinner and leaves the image's background untouched while the image is hidden.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.sydato.android.R
import com.sydato.ui.component.ComponentProgressIndeterminate
import com.sydato.ui.util.AppThemeUtil

class MeetingStatusImageView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private val image: ImageView
        get() = findViewById(R.id.image)

    private val spinner: ProgressBar
        get() = findViewById<ComponentProgressIndeterminate>(R.id.spinner)

    fun setState(state: MeetingStatus) {
        setImageVisibility(state)
        setLoadingVisibility(state)
        // Drawable is set before tint because setTint acts on whatever background is current; for
        // LOADING neither step changes it.
        setDrawable(state)
        setTint(state)
    }

    private fun setImageVisibility(state: MeetingStatus) {
        when(state) {
            MeetingStatus.ACCEPTED_STATUS, MeetingStatus.REJECTED_STATUS, MeetingStatus.PENDING_STATUS, MeetingStatus.OWNER_STATUS -> {
                image.visibility = View.VISIBLE
            }
            else -> {
                image.visibility = View.GONE
            }
        }
    }

    private fun setLoadingVisibility(state: MeetingStatus) {
        when(state) {
            MeetingStatus.LOADING_STATUS -> {
                spinner.visibility = View.VISIBLE
            }
            else -> {
                spinner.visibility = View.GONE
            }
        }
    }

    private fun setDrawable(state: MeetingStatus) {
        when(state) {
            MeetingStatus.ACCEPTED_STATUS, MeetingStatus.OWNER_STATUS -> {
                image.background = context.getDrawable(R.drawable.ic_check_encircled_filled_24)
            }
            MeetingStatus.REJECTED_STATUS -> {
                image.background = context.getDrawable(R.drawable.ic_cancel_encircled_filled_24)
            }
            MeetingStatus.PENDING_STATUS -> {
                image.background = context.getDrawable(R.drawable.ic_question_encircled_filled_24)
            }
            else -> {
            }
        }
    }

    private fun setTint(state: MeetingStatus) {
        when(state) {
            MeetingStatus.ACCEPTED_STATUS, MeetingStatus.OWNER_STATUS -> {
                // image.background is non-null here because setDrawable has just assigned it for
                // the same status.
                image.background.setTint(AppThemeUtil.getColor(context, R.color.success_primary))
            }
            MeetingStatus.REJECTED_STATUS -> {
                image.background.setTint(AppThemeUtil.getColor(context, R.color.danger_primary))
            }
            MeetingStatus.PENDING_STATUS -> {
                image.background.setTint(AppThemeUtil.getColor(context, R.color.app_bgd_icon_secondary))
            }
            else -> {
            }
        }
    }

    enum class MeetingStatus(val status: String) {
        ACCEPTED_STATUS("Accepted"),
        REJECTED_STATUS("Rejected"),
        PENDING_STATUS("Pending"),
        OWNER_STATUS("Owner"),
        LOADING_STATUS("Loading")
    }
}
