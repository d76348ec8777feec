/*
 * Runs a review-prompt screen where the user picks a star rating. Only a full rating shows the
 * positive panel, whose button opens the store listing; any lower rating shows the negative panel,
 * whose button opens an email chooser addressed to support with device details. Until a rating is
 * chosen, the positive button just dismisses and the negative button is disabled. Every exit is
 * logged through AppReviewRequestManager: dismissals with logPromptDismissed, link taps with their
 * own log call followed by logNeverShowAgain.
 */
package com.sydato.android.appReview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.content.ContextCompat
import com.sydato.android.R
import com.sydato.android.appReview.persistence.AppReviewRequestManager
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.util.ContactUtil

class AppReviewDialog : ObservableActivity() {

    /**
     * Both button getters search inside buttonBar on each call, so they work only after
     * setContentView in onCreate.
     */
    private fun getNegativeButton(): ComponentButton {
        return findViewById<View>(R.id.buttonBar).findViewById(R.id.negative_button)

    }

    private fun getPositiveButton(): ComponentButton {
        return findViewById<View>(R.id.buttonBar).findViewById(R.id.positive_button)
    }

    /**
     * Both panels are inflated once in onCreate and reused each time the rating crosses the
     * full-star boundary.
     */
    private lateinit var positiveView: View
    private lateinit var negativeView: View
    /**
     * Called on every rating change below full, so the button wiring is replaced each time the
     * user moves between panels.
     */
    private fun onNegativeRating() {
        setNegativeButtonClickListener()
        populateDetailView(negativeView)
        getPositiveButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val emailIntent = ContactUtil.getEmailIntent(getString(R.string.SUPPORT_EMAIL))
                emailIntent.putExtra(
                    Intent.EXTRA_SUBJECT, "Guidebook App Issue"
                )
                // The body format is filled with OS release, manufacturer, model, current space
                // id, the guide id or "N/A" when GUIDE_ID is negative, and the star rating
                // truncated to an int (3.5 stars gives 3).
                emailIntent.putExtra(
                    Intent.EXTRA_TEXT, getString(
                        R.string.REVIEW_PROMPT_EMAIL_ATTACHMENT, Build.VERSION.RELEASE,
                        Build.MANUFACTURER, Build.MODEL, SpacesManager.get()
                            .currentSpace.id, if (GlobalsUtil.GUIDE_ID < 0) "N/A" else GlobalsUtil.GUIDE_ID, findViewById<AppCompatRatingBar>(R.id.stars).rating.toInt(), "v7.18.0"
                    )
                )
                ContextCompat.startActivity(
                    this@AppReviewDialog,
                    Intent.createChooser(
                        emailIntent, getString(R.string.REVIEW_PROMPT_CHOOSE_EMAIL_CLIENT)
                    ),
                    null
                )
                // The feedback tap is logged with the unrounded rating after the chooser starts,
                // and onPositiveAction then closes the screen.
                AppReviewRequestManager.get().logFeedbackLinkTapped(findViewById<AppCompatRatingBar>(R.id.stars).rating)
                onPositiveAction()
            }
        })
    }

    /**
     * Shared by both link taps, so following either link marks the prompt never to show again.
     */
    private fun onPositiveAction() {
        AppReviewRequestManager.get().logNeverShowAgain()
        finish()
    }

    private fun onPositiveRating() {
        setNegativeButtonClickListener()
        populateDetailView(positiveView)
        getPositiveButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The store app's URI is tried first; if no activity handles it, the web URL built
                // from a resource string and the package name is opened instead.
                try {
                    val goToMarket = Intent(Intent.ACTION_VIEW)
                    goToMarket.setData(Uri.parse("market://details?id=" + packageName))
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(getString(R.string.guidebook_play_store, packageName))
                        )
                    )
                }

                AppReviewRequestManager.get().logReviewLinkTapped(findViewById<AppCompatRatingBar>(R.id.stars).rating)
                onPositiveAction()
            }
        })
    }

    /**
     * A current view with no tag means no rating has been shown yet, so the buttons are renamed to
     * OK and Later only on that first call. Panels are compared by tag, so the two layouts need
     * different tags for a switch to happen. For example, 5 stars then 3: the negative panel is
     * added as the second child and shown, and child 0, the positive panel, is removed. The
     * switcher therefore keeps only the panel in view, and a removed panel can be added again
     * later.
     */
    private fun populateDetailView(view: View) {

        if (findViewById<ViewSwitcher>(R.id.viewSwitcher).currentView.tag == null) {
            getPositiveButton().setText(R.string.OK)
            getNegativeButton().setText(R.string.LATER)
        }
        if (findViewById<ViewSwitcher>(R.id.viewSwitcher).currentView.tag != view.tag) {
            findViewById<ViewSwitcher>(R.id.viewSwitcher).addView(view)
            findViewById<ViewSwitcher>(R.id.viewSwitcher).showNext()
        }
        if (findViewById<ViewSwitcher>(R.id.viewSwitcher).childCount > 1) {
            findViewById<ViewSwitcher>(R.id.viewSwitcher).removeViewAt(0)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, AppReviewDialog::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Re-enables the negative button that onCreate disabled. Tapping it logs a dismissal with the
     * current rating and closes without marking never-show-again.
     */
    private fun setNegativeButtonClickListener() {
        getNegativeButton().setClickable(true)
        getNegativeButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppReviewRequestManager.get().logPromptDismissed(findViewById<AppCompatRatingBar>(R.id.stars).rating)
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setFlags(32, 32)
        window.setFlags(262144, 262144)
        setContentView(R.layout.app_review)

        // The title background is the theme's layer colour shifted by 0.02, which sets it slightly
        // apart from the dialog body.
        val lighterShade = ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(this, R.color.layer_bgd), 0.02f, true)
        findViewById<TextView>(R.id.reviewDialogTitle).setBackgroundColor(lighterShade)
        findViewById<AppCompatRatingBar>(R.id.stars).onRatingBarChangeListener =
            object : RatingBar.OnRatingBarChangeListener {
                override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
                    // Only a rating equal to numStars counts as positive; with five stars, 4.5
                    // goes to the negative panel and 5 to the positive one.
                    if (rating < findViewById<AppCompatRatingBar>(R.id.stars).numStars) {
                        this@AppReviewDialog.onNegativeRating()
                    } else {
                        this@AppReviewDialog.onPositiveRating()
                    }
                }
            }


        positiveView = LayoutInflater.from(this).inflate(R.layout.positive_review, null)
        negativeView = LayoutInflater.from(this).inflate(R.layout.negative_review, null)

        // Before any rating, the positive button only logs a dismissal and closes. The negative
        // button stays unclickable until a rating change calls setNegativeButtonClickListener.
        getPositiveButton().setText(getString(R.string.DISMISS))
        getPositiveButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                AppReviewRequestManager.get().logPromptDismissed(findViewById<AppCompatRatingBar>(R.id.stars).rating)
                finish()
            }
        })

        getNegativeButton().setClickable(false)
    }

    @Override
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A touch event with this action code closes the prompt exactly like a dismissal; every
        // other event goes to the default handling.
        if (4 == event.getAction()) {
            AppReviewRequestManager.get().logPromptDismissed(findViewById<AppCompatRatingBar>(R.id.stars).rating)
            finish()
            return true
        }
        return super.onTouchEvent(event)
    }
}
