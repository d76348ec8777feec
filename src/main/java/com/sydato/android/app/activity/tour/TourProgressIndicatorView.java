/*
 * A FrameLayout that draws a progress ring showing how far a user has got through a tour's stops,
 * with one color theme for travelling and one for being at a stop. The constructor resolves the
 * hosting ObservableActivity, reads the guide from its intent extras and fetches persistence for
 * that guide. In the layout editor it skips all of this. refresh sets the ring's maximum to the
 * tour's stop count and its progress from the given stop's rank.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;

import java.util.List;

public class TourProgressIndicatorView extends FrameLayout {

    private final TourPreferences tourPreferences;
    private final TourPersistence tourPersistence;

    private final ObservableActivity activity;
    private long guideId = 0;

    private String productIdentifier;

    private ProgressBar progressRing;
    private ImageView progressIcon;
    private ImageView backgroundCircle;

    public TourProgressIndicatorView(Context context) {
        this(context, null);
    }

    public TourProgressIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TourProgressIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The editor preview has no activity or persistence, so the fields are left null and
        // nothing else is set up.
        if (isInEditMode()) {
            activity = null;
            tourPersistence = null;
            tourPreferences = null;
            return;
        }

        // A wrapped context is unwrapped one level; any other non-ObservableActivity base context
        // throws ClassCastException.
        if (context instanceof ObservableActivity) {
            activity = (ObservableActivity) context;
        } else {
            activity = (ObservableActivity) ((ContextWrapper) context).getBaseContext();
        }

        extractIntentExtras();
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
    }

    /**
     * Exceptions from malformed extras are printed and swallowed, leaving guideId at 0 and
     * productIdentifier null.
     */
    private void extractIntentExtras() {
        if (activity.getIntent() == null) {
            return;
        }
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            try {
                GuideParams params  = new GuideParams(extras);
                Guide guide = params.getGuide();
                productIdentifier = guide != null ? params.getGuide().getProductIdentifier() : "";
                guideId = guide != null ? guide.getGuideId() : 0;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the stop's tour id is used, so the answer is the en-route flag saved for the whole
     * tour.
     */
    private boolean isEnrouteToNextStop(GuideTourStop tourStop) {
        return tourPreferences.isEnrouteToStop(productIdentifier, tourStop.getTourId());
    }

    private void setTourProgress(GuideTourStop tourStop) {
        if (tourStop != null) {
            List<GuideTourStop> stops = tourPersistence.getTourStops(tourStop.getTourId());
            // Example with 5 stops and rank 2: en route gives progress 2 of 5, and at the stop
            // gives 3 of 5. A null rank becomes -1, giving 0 at a stop.
            int stopRank = tourStop.getRank() != null ? tourStop.getRank() : -1;

            // if enroute to a stop, mark the progress as their last stop
            // else show them the stop they are currently at
            int progress = isEnrouteToNextStop(tourStop) ? stopRank : stopRank + 1;


            progressRing.setMax(stops.size());
            progressRing.setProgress(progress);

            // The accessibility text uses the same progress and total as the ring.
            setContentDescription(getContext().getString(R.string.TOUR_PROGRESS, progress, stops.size()));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressRing = (ProgressBar) findViewById(R.id.progressRing);
        progressIcon = (ImageView) findViewById(R.id.progressIcon);
        backgroundCircle = (ImageView) findViewById(com.sydato.apps.gac.android.R.id.backgroundCircle);
    }

    public void refresh(GuideTourStop currentStop) {
        setTourProgress(currentStop);
    }

    /**
     * The ring and icon take the navbar color, the ring's track uses that color at 55% alpha, and
     * the backdrop circle is hidden.
     */
    public void themeForEnroute(){
        int accentColor = AppThemeUtil.getColor(this.getContext(), R.color.navbar_icon_primary);
        int bgndColor = ColorUtil.adjustAlpha(accentColor, 0.55f);

        progressRing.setProgressTintList(ColorStateList.valueOf(accentColor));
        progressRing.setBackgroundTintList( ColorStateList.valueOf(bgndColor) );
        progressIcon.setColorFilter(accentColor);
        backgroundCircle.setVisibility(GONE);
    }

    /**
     * On a stop, a white ring sits over a 40% white track, with a 90% white icon and a black
     * backdrop circle at 70% alpha.
     */
    public void themeForStop(){
        final int accentColor = AppThemeUtil.getColor(this.getContext(), R.color.black);

        final int ringProgressColor = AppThemeUtil.getColor(this.getContext(), R.color.white);
        final int ringBgndColor = ColorUtil.adjustAlpha(ringProgressColor, 0.4f);
        final int mapPointerColor = ColorUtil.adjustAlpha(ringProgressColor, 0.9f);
        final int backgroundCircleColor = ColorUtil.adjustAlpha(accentColor, 0.7f);

        progressRing.setProgressTintList(ColorStateList.valueOf(ringProgressColor));
        progressRing.setBackgroundTintList( ColorStateList.valueOf(ringBgndColor) );
        progressIcon.setImageTintList( ColorStateList.valueOf(mapPointerColor));
        backgroundCircle.setBackgroundTintList( ColorStateList.valueOf(backgroundCircleColor) );
    }
}
