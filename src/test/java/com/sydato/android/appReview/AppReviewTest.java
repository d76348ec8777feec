/*
 * Tests the review prompt with a fake clock and the real persister. setUp initializes
 * AppReviewRequestManager with a DateProvider that reads the field now, so tests move time by
 * changing it. addSessions logs session adds and returns the prompt activity they started, if any,
 * and rate opens that prompt and sets its stars. Each test then presses the positive button and
 * checks what starts next, and whether adding more sessions prompts again.
 */
package com.sydato.android.appReview;

import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RatingBar;

import com.sydato.android.R;
import com.sydato.android.appReview.persistence.AppReviewDataPersister;
import com.sydato.android.appReview.persistence.AppReviewRequestManager;
import com.sydato.util.DateProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The review prompt shows once enough sessions were added, and not again once answered (J09). */
@RunWith(RobolectricTestRunner.class)
public class AppReviewTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * The clock starts at day 100 and is read on each now() call.
     */
    private long now = 100 * DAY;

    @Before
    public void setUp() {
        AppReviewRequestManager.initialize(new DateProvider() {
            @Override
            public Date now() {
                return new Date(now);
            }
        }, new AppReviewDataPersister(app()));
    }

    /** Adds sessions to My Schedule; the prompt that this shows, or null. */
    private static Intent addSessions(int count) {
        for (int i = 0; i < count; i++) {
            AppReviewRequestManager.get().logSessionAdded(app());
        }
        Intent prompt = shadowOf(app()).getNextStartedActivity();
        // Any activity started by logging sessions must be the review dialog.
        assertTrue(prompt == null || prompt.getComponent().getClassName().equals(AppReviewDialog.class.getName()));
        return prompt;
    }

    private static AppReviewDialog rate(Intent prompt, int stars) {
        AppReviewDialog dialog = Robolectric.buildActivity(AppReviewDialog.class, prompt).setup().get();
        ((RatingBar) dialog.findViewById(R.id.stars)).setRating(stars);
        return dialog;
    }

    @Test
    public void fiveStarsLeadToTheStoreAndThePromptNeverShowsAgain() {
        // One session short of the threshold starts nothing, and the next one brings up the
        // prompt.
        assertNull(addSessions(AppReviewRequestManager.SESSIONS_BEFORE_PROMPT - 1));
        AppReviewDialog dialog = rate(addSessions(1), 5);
        dialog.findViewById(R.id.positive_button).performClick();
        // Five stars open this package's store page, and the dialog closes.
        assertEquals("market://details?id=" + app().getPackageName(), shadowOf(dialog).getNextStartedActivity().getDataString());
        assertTrue(dialog.isFinishing());

        // Even a year later, an answered prompt does not come back.
        now += 365 * DAY;
        assertNull(addSessions(5));
    }

    @Test
    public void fewerStarsLeadToTheSupportEmail() {
        AppReviewDialog dialog = rate(addSessions(AppReviewRequestManager.SESSIONS_BEFORE_PROMPT), 2);
        dialog.findViewById(R.id.positive_button).performClick();
        // The started intent is a chooser whose EXTRA_INTENT is the mail intent; a mailto URI's
        // scheme-specific part is the address.
        Intent email = shadowOf(dialog).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app().getString(R.string.SUPPORT_EMAIL), email.getData().getSchemeSpecificPart());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Rating: 2"));
    }

    @Test
    public void aDismissedPromptShowsAgainOnlyAfterAMonth() {
        // With no stars the positive button still closes the dialog, and the prompt waits
        // DAYS_BETWEEN_PROMPTS.
        AppReviewDialog dialog = rate(addSessions(AppReviewRequestManager.SESSIONS_BEFORE_PROMPT), 0);
        dialog.findViewById(R.id.positive_button).performClick();
        assertTrue(dialog.isFinishing());

        // One day short of the interval gives no prompt; one more day reaches it. With an interval
        // of 30, day 29 starts nothing and day 30 shows the dialog.
        now += (AppReviewRequestManager.DAYS_BETWEEN_PROMPTS - 1) * DAY;
        assertNull(addSessions(1));
        now += DAY;
        assertEquals(AppReviewDialog.class.getName(), addSessions(1).getComponent().getClassName());
    }
}
