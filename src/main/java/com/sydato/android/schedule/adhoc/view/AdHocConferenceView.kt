/*
 * Keeps the conference link for an ad-hoc schedule item in step with the conference text field.
 * initiate seeds the link from an existing item and shows it in the field, and each later edit
 * replaces the link and passes it to the conference image view, whose state answers isLinkValid.
 * When the host context is an ObservableActivity, the link is also written to the saved instance
 * state bundle and read back from it.
 */
package com.sydato.android.schedule.adhoc.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.FrameLayout
import com.sydato.android.R
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.ui.component.ComponentEditText

class AdHocConferenceView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Empty until initiate supplies an existing item's link or the user types; only this class
     * writes it.
     */
    var conferenceLink = ""
        private set

    fun initiate(existingAdHocItem: AdHocScheduleItem?) {
        // With a null item the link keeps its current value, which may be one restored from saved
        // state.
        existingAdHocItem?.let {
            conferenceLink = it.externalLink
        }

        findViewById<ComponentEditText>(R.id.conferenceText).setText(conferenceLink)
    }

    fun isLinkValid() : Boolean {
        // Validity comes from the image view, which gets every edit through the text watcher
        // below, so it reflects the last text sent to it and is not computed here.
        return findViewById<ConferenceImageView>(R.id.conferenceImage).isLinkValid
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        (context as? ObservableActivity)?.activityObservable?.register(object : ActivityDelegate.Observer() {
            private val CONFERENCE_LINK_KEY: String = "conference_link_key"

            override fun onPostCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                // A null bundle leaves the link unchanged, and the current link is the fallback
                // when the key is missing.
                savedInstanceState
                    ?.getString(CONFERENCE_LINK_KEY, conferenceLink)
                    ?.let {
                        conferenceLink = it
                    }
            }

            override fun onSaveInstanceState(outState: Bundle) {
                super.onSaveInstanceState(outState)
                outState.putString(CONFERENCE_LINK_KEY, conferenceLink)
            }
        })

        findViewById<ComponentEditText>(R.id.conferenceText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Each change replaces the whole link with the field's full current text, not just the
            // changed range, and forwards it to the image view.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                conferenceLink = s.toString()
                findViewById<ConferenceImageView>(R.id.conferenceImage).setConferenceLink(conferenceLink)
            }
        })
    }
}
