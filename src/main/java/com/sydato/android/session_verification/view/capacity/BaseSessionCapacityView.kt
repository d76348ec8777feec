package com.sydato.android.session_verification.view.capacity

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.android.R
import com.sydato.bindableadapter.Bindable
import com.sydato.models.scanning.SessionCapacityUpdate

/**
 * Calculates the session capacity progress on a common way.
 *
 * This is meant to be used as a subclass for views meant to display
 * the session capacity progress for various use cases.
 */
abstract class BaseSessionCapacityView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    Bindable<SessionCapacityUpdate> {

    protected abstract val progressView: SessionCapacityProgressView
    protected abstract val messageView: TextView

    /**
     * A maxCapacity of 0 means no limit: progress stays at 0, which also avoids dividing by zero.
     */
    override fun bindObject(update: SessionCapacityUpdate) {
        progressView.setCount(update.numVerified)
        if (update.maxCapacity == 0) {
            messageView.text = resources.getString(R.string.SESSION_CAPACITY_INDICATOR_MESSAGE_NO_LIMIT)
            progressView.setProgress(0f)
        } else {
            messageView.text = resources.getString(R.string.SESSION_CAPACITY_INDICATOR_MESSAGE, update.maxCapacity)
            // For example, 30 verified of 40 gives 0.75. Values above 1 are clamped by setProgress
            // but still switch it to danger colours.
            progressView.setProgress(update.numVerified.toFloat() / update.maxCapacity.toFloat())
        }
    }
}
