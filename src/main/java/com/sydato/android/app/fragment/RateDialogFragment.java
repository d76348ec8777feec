/*
 * Shows a rating dialog on a yes/no dialog base for the item of a details screen, and lets a
 * GuideRateViewPresenter built in the constructor do the loading and sending. The presenter calls
 * back through the Listener methods. setUserRating fills the stars, setTotalRating shows a total,
 * and onRatingFailed replaces that total with an error. rate hands the rounded star count to the
 * presenter. A total that comes from the server is passed to the RefreshListener and closes the
 * dialog.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.model.Ratings;
import com.sydato.persistence.RatingPreferences;

/** Asks the user for 1 to 5 stars for a details screen's item, shows its ratings, and sends the user's. */
public class RateDialogFragment extends YesNoDialogFragment implements GuideRateViewPresenter.Listener {

    /** Told the item's ratings once the user's is in. */
    public interface RefreshListener {
        void refresh(Ratings rating);
    }

    private final RefreshListener refreshListener;
    private final DetailsContext detailsContext;
    private final GuideRateViewPresenter presenter;
    /**
     * Holds the last total shown. It is set by the constructor and replaced by each
     * setTotalRating, so a view created later starts from it.
     */
    private Ratings totalRating;
    /**
     * Null until createView runs. rate and setUserRating need it set, while the total view is
     * checked for null before use.
     */
    private RatingBar stars;
    private TextView total;

    public RateDialogFragment(RefreshListener refreshListener, RatingPreferences ratingPreferences, Context context,
                              Ratings totalRating) {
        this.refreshListener = refreshListener;
        // The context must be a DetailsContext, or this cast throws a ClassCastException.
        this.detailsContext = (DetailsContext) context;
        this.totalRating = totalRating;
        presenter = new GuideRateViewPresenter(this, ratingPreferences, detailsContext);
    }

    /** The framework's, when it restores the dialog with its screen: without the screen's item, it closes. */
    public RateDialogFragment() {
        refreshListener = null;
        detailsContext = null;
        presenter = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null presenter marks the framework's restore path. setShowsDialog(false) keeps the
        // base from building a dialog before dismiss removes the fragment.
        if (presenter == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    protected String getTitle() {
        return detailsContext.getString(R.string.RATE_THIS);
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_rate, null);
        stars = view.findViewById(R.id.stars);
        total = view.findViewById(R.id.totalRating);
        // The saved rating comes back through setUserRating, which writes to stars, so the view
        // lookups must come before this call.
        presenter.fetchUserRating();
        // Passing false shows the constructor's total without refreshing the listener or closing
        // the dialog.
        if (totalRating != null) {
            setTotalRating(totalRating, false);
        }
        return view;
    }

    @Override
    protected int getPositiveText() {
        return R.string.SUBMIT;
    }

    @Override
    protected int getNegativeText() {
        return R.string.CANCEL;
    }

    /** Sends the stars chosen, if any. */
    public void rate() {
        // The bar gives a float, so 3.5 rounds to 4 and 0.4 rounds to 0. A result of 0 means no
        // star was chosen, and nothing is sent.
        int rating = Math.round(stars.getRating());
        if (rating > 0) {
            presenter.rate(rating);
        }
    }

    @Override
    public void setUserRating(int rating) {
        stars.setRating(rating);
    }

    @Override
    public void setTotalRating(Ratings rating, boolean fromServer) {
        totalRating = rating;
        if (total != null) {
            // The plural form is chosen by the count, and the average and count fill the format in
            // that order. For example, 2 ratings averaging 3.5 give the plural form with 3.5 and
            // 2.
            total.setText(getResources().getQuantityString(R.plurals.RATINGS_AVERAGE, rating.getCount(),
                    rating.getAverageRating(), rating.getCount()));
        }
        // Only a total from the server closes the dialog, and the listener gets it first.
        if (fromServer) {
            refreshListener.refresh(rating);
            dismiss();
        }
    }

    @Override
    public void onRatingFailed() {
        if (total != null) {
            total.setText(R.string.RATING_FAILED);
        }
    }
}
