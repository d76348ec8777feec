/*
 * A floating button for skipping to another stop. A click loads the tour's stops and lists their
 * names in a dialog. Choosing one stores that stop as the tour's position with the en-route flag
 * set, restarts TourNavigationActivity with the stored media track, and finishes the current
 * activity. setTour must be called before the first click, and the two theme methods recolour the
 * button for the en-route and at-stop phases.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.android.R;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.ui.util.AppThemeUtil;

import java.util.List;

/**
 * Skips to another stop of the tour: the user picks it, and the navigation starts over on the way to it (as
 * resuming the tour at that stop).
 */
public class TourSkipDestinationFabView extends FloatingActionButton {

    /**
     * Set by setTour and read at click time by pickStop and skipTo.
     */
    private String productIdentifier;
    private long guideId;
    private long tourId;

    public TourSkipDestinationFabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> pickStop());
    }

    public void setTour(String productIdentifier, long guideId, long tourId) {
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
        this.tourId = tourId;
    }

    public void themeForEnroute() {
        setBackgroundTintList(ColorStateList.valueOf(AppThemeUtil.getColor(getContext(), R.color.navbar_icon_primary)));
        setImageTintList(ColorStateList.valueOf(AppThemeUtil.getColor(getContext(), R.color.navbar_bgd)));
    }

    public void themeForStop() {
        setBackgroundTintList(ColorStateList.valueOf(AppThemeUtil.getColor(getContext(), R.color.button_primary_bgd)));
        setImageTintList(ColorStateList.valueOf(AppThemeUtil.getColor(getContext(), R.color.white)));
    }

    private void pickStop() {
        // Stops are loaded on each click. The same list supplies both the names and the selection,
        // so the dialog's index maps straight to the chosen stop.
        List<GuideTourStop> stops = Persistence.TOUR_PERSISTENCE.get(guideId).getTourStops(tourId);
        String[] names = new String[stops.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = stops.get(i).getName();
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.SKIP_TO_STOP)
                .setItems(names, (dialog, which) -> skipTo(stops.get(which)))
                .setNegativeButton(R.string.CANCEL, null)
                .show();
    }

    private void skipTo(GuideTourStop stop) {
        TourPreferences preferences = Persistence.TOUR_PREFERENCES.get();
        // Stores the position one below the chosen stop's rank, so choosing rank 3 stores 2. With
        // the en-route flag, navigation resumes on the way to the chosen stop.
        preferences.setCurrentStopPosition(productIdentifier, tourId, stop.getRank() - 1);
        preferences.setEnrouteToStop(productIdentifier, tourId, true);
        // The context must be an Activity; the cast throws otherwise.
        Activity activity = (Activity) getContext();
        TourNavigationActivity.start(activity, guideId, tourId, preferences.getCurrentMediaTrack(productIdentifier, tourId), productIdentifier);
        // Finishing after the start replaces the current screen instead of stacking a second one
        // under the new navigation.
        activity.finish();
    }
}
