/*
 * Rating row for a details screen: it shows the average stars and a prompt based on the user's own
 * rating, and opens a rating dialog when tapped. A GuideRateViewPresenter fetches both ratings and
 * reports back through setTotalRating and setUserRating. The dialog reports yes, no, dismissal and
 * refreshes through the listener interfaces. rateFragment points at the open dialog and is cleared
 * on dismiss.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.media.R;

import com.sydato.android.app.fragment.GuideRateViewPresenter;
import com.sydato.android.app.fragment.RateDialogFragment;
import com.sydato.android.app.fragment.YesNoDialogFragment;
import com.sydato.android.model.Ratings;
import com.sydato.persistence.RatingPreferences;
import com.sydato.ui.themeable.ChameleonGBRelativeLayout;

public class OverallRatingView extends ChameleonGBRelativeLayout implements View.OnClickListener,
        YesNoDialogFragment.YesNoListener, YesNoDialogFragment.DismissListener, GuideRateViewPresenter.Listener,
        RateDialogFragment.RefreshListener {

    protected final DetailsContext context;
    private TextView textView;
    private RatingBar starRatingView;
    private GuideRateViewPresenter presenter;
    private RateDialogFragment rateFragment;

    public OverallRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor there is no DetailsContext or presenter; onFinishInflate returns
        // early for the same case.
        if(isInEditMode()) {
            this.context = null;
            return;
        }
        this.context = (DetailsContext) context;
        presenter = new GuideRateViewPresenter(this, new RatingPreferences(this.context), this.context);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final FragmentActivity activity = (FragmentActivity) context.getBaseContext();
        final FragmentManager fm = activity.getSupportFragmentManager();
        // Looks the dialog up by its "RATE" tag first, so repeated taps while it is open do not
        // add a second one.
        rateFragment = (RateDialogFragment)fm.findFragmentByTag("RATE");
        if (rateFragment==null){
            rateFragment = new RateDialogFragment(this,
                    new RatingPreferences(context),
                    context,
                    presenter.getTotalRating());
            rateFragment.setListener(this);
            rateFragment.setDismissListener(this);
            fm.beginTransaction().add(rateFragment, "RATE").commit();
        }
    }

    @Override
    public void onDismiss() {
        rateFragment = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;
        // When rating is disabled the whole row is hidden and no ratings are fetched.
        if (context.isRatingEnabled()) {
            textView = ((TextView) findViewById(R.id.text));
            starRatingView = (RatingBar) findViewById(com.sydato.apps.gac.android.R.id.stars);
            presenter.fetchTotalRating();
            presenter.fetchUserRating();
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onNegative() {
        rateFragment.dismiss();
    }

    @Override
    public void onPositive() {
        rateFragment.rate();
    }

    @Override
    public void onRatingFailed() {
        // do nothing
    }

    @Override
    public void refresh(Ratings rating) {
        // After a new rating the stars are updated and the user rating is fetched again, so the
        // text changes from the rate prompt to the change prompt.
        setTotalRating(rating, false);
        presenter.fetchUserRating();
    }

    @Override
    public void setTotalRating(Ratings rating, boolean userRatingChanged) {
        starRatingView.setRating(rating.getAverageRating());
        // Keeps an open dialog's total in step with the row.
        if (rateFragment!=null) rateFragment.setTotalRating(rating, false);
    }

    @Override
    public void setUserRating(int userRating) {
        // Example: a user rating of 4 shows CHANGE_RATING formatted with 4. A rating of 0 or less
        // shows RATE_THIS, with a content description naming the item type.
        if (userRating>0){
            textView.setText(context.getString(
                    com.sydato.android.R.string.CHANGE_RATING,
                    userRating));
        } else {
            textView.setText(com.sydato.android.R.string.RATE_THIS);
            textView.setContentDescription(context.getString(com.sydato.android.R.string.RATE_THIS_CONTENT_DESC, context.getType()));
        }
    }
}
