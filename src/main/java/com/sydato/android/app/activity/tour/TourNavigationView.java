/*
 * Drives a step-by-step tour inside a view pager whose pages come from stored tour stops: each
 * remaining stop yields two pages, and one final page for the whole tour closes the list. The view
 * hooks into its host activity's lifecycle through a registered observer. That observer binds the
 * audio service, connects the location helper, records start and end metrics, and saves the page
 * list as a sticky EventBus event, so a recreated view can restore it instead of rebuilding it.
 * Forward movement comes only from page callbacks (next clicks or geofence arrival), which first
 * fade out playing audio, then advance, or finish the activity on the last page. Reaching the last
 * page clears the stored current stop, so the next run starts from the first stop.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.android.view.DisableableViewPager;
import com.sydato.apps.gac.android.R;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Must be inflated inside an ObservableActivity, because the constructor casts its context to one
 * and reads the launch intent. onFinishInflate expects a child with id viewPager.
 */
public class TourNavigationView extends FrameLayout {

    private final ObservableActivity activity;
    private final TourPersistence tourPersistence;
    private final TourPreferences tourPreferences;

    private GoogleMyLocationManager myLocationHelper;

    private DisableableViewPager viewPager;
    private NavigationPagerAdapter pagerAdapter;
    private TourMetrics metrics;

    /**
     * Current page list, built by setAdapterContent or taken from restored state, and posted as
     * sticky state when the activity saves its instance state.
     */
    private List<NavigationPage> pages;

    /**
     * Read from the launch intent in extractExtras, where zero means absent. getTour may later
     * replace tourId with the first stored tour's id.
     */
    private long guideId;
    private String productIdentifier;
    private long tourId;
    private long trackId;

    /**
     * Lets unbindFromService unbind only once after bindToService has run.
     */
    private boolean isBound = false;
    /**
     * Set after a skip-to-stop result and carried through saved state, so the adapter keeps the
     * same setting after recreation.
     */
    private boolean skipShowingPathForFirstStop = false;
    /**
     * While audio is playing, the advance is deferred until fadeCallback fires. The step then
     * happens once, after the fade, rather than immediately.
     */
    private NavigationPageClickListener navPageChangeListener = new NavigationPageClickListener() {
        @Override
        public void onNextClicked() {
            // Advance through the view pager, or finish the activity on the last page.
            // If audio is playing, fade it out first and advance from the fade callback.
            if (TourNavigationView.this.audioPlayerService != null
                    && TourNavigationView.this.audioPlayerService.isPlaying()) {
                // If the user wants to navigate away, fade out any playback that's going on
                TourNavigationView.this.audioPlayerService.fadeOut(
                        1000, fadeCallback);
            } else {
                TourNavigationView.this.navigateToNextStop();
            }
        }
    };

    /**
     * Arrival near the next stop advances exactly as a next click does, including the fade when
     * audio is playing.
     */
    private GeofenceEventListener geofenceEventListener = new GeofenceEventListener() {
        @Override
        public void onArrived() {
            // Geofence callback, indicating we're arriving near to the next stop
            // Switch to show the next page, respecting audio playback
            if (TourNavigationView.this.audioPlayerService != null
                    && TourNavigationView.this.audioPlayerService.isPlaying()) {
                TourNavigationView.this.audioPlayerService.fadeOut(
                        1000, fadeCallback);
            } else {
                TourNavigationView.this.navigateToNextStop();
            }
        }
    };

    /**
     * Runs the deferred advance once a fade started by either handler above has finished.
     */
    private AudioPlayerService.AudioFadeCallback fadeCallback
            = new AudioPlayerService.AudioFadeCallback() {
        @Override
        public void onFadeFinished() {
            TourNavigationView.this.navigateToNextStop();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The page is looked up by its tag and can be null if no view exists for that position
            // yet. In that case only the last-page check below runs.
            final NavigationPageView navView = TourNavigationView.this.getPageView(position);
            if (navView != null) {
                TourNavigationView.this.setAudioPlayerService(navView);
                navView.onPageSelected();
            }

            // Selecting the last page counts as the tour's end even while the activity stays open.
            // The reset makes a later launch begin from the first stop rather than resume.
            if (TourNavigationView.this.isLastPage()) {
                // Save the location and track that the tour ended
                Location location = TourNavigationView.this.myLocationHelper.getMyLocation();

                TourNavigationView.this.tourPreferences.saveLocation(location);
                TourNavigationView.this.metrics.trackTourEnded(TourNavigationView.this.guideId, TourNavigationView.this.productIdentifier, TourNavigationView.this.getTour(), location);

                // Clear the current stop for the tour
                TourNavigationView.this.resetCurrentStop();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Receives the host activity's lifecycle callbacks; it is registered in the constructor and
     * unregistered in onDetachedFromWindow.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                // Request code 10 with RESULT_OK triggers the skip-to-stop rebuild. Every result
                // is still passed on to the superclass.
                case 10:
                    if (resultCode == Activity.RESULT_OK) {
                        TourNavigationView.this.skipToStop();
                    }
                    break;
                default:
                    break;
            }

            return super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroy() {
            // Nav state and the service binding are torn down only when the activity is finishing.
            // A configuration-change recreation therefore keeps the sticky page list for the new
            // view to restore.
            if (TourNavigationView.this.isLastPage()) {
                TourNavigationView.this.resetCurrentStop();
            }

            if (TourNavigationView.this.activity.isFinishing()) {
                // Clear the saved nav state
                TourNavigationView.this.clearNavState();

                TourNavigationView.this.unbindFromService();
            }

            super.onDestroy();
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);

            // A null bundle means a fresh start rather than a recreation, so the started event is
            // queued only for new runs. Binding happens on every create.
            if (savedInstanceState == null) {
                metrics.enqueueTourStarted();
            }

            TourNavigationView.this.bindToService();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);

            // Posted as a sticky event so it outlives this view and can be taken by setNavAdapter
            // in the recreated one.
            TourNavigationView.this.saveNavState();
        }

        @Override
        public void onStart() {
            super.onStart();

            // Connecting leads to onConnected below, which records the start location. The
            // disconnect in onStop pairs with this call.
            TourNavigationView.this.myLocationHelper.connect();
        }

        @Override
        public void onStop() {
            super.onStop();

            TourNavigationView.this.myLocationHelper.disconnect();
        }
    };

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks
            = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            // Runs on each successful connect, which can follow every onStart. Each time it saves
            // the current location and tracks a start for the tour from getTour.
            Location location = TourNavigationView.this.myLocationHelper.getMyLocation();

            TourNavigationView.this.tourPreferences.saveLocation(location);
            TourNavigationView.this.metrics.trackTourStarted(TourNavigationView.this.guideId, TourNavigationView.this.productIdentifier, TourNavigationView.this.getTour(), location);
        }

        @Override
        public void onConnectionSuspended(int i) {
        }
    };

    public TourNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout editor provides no ObservableActivity or persistence, so the final fields are
        // set to null and nothing else runs.
        if (isInEditMode()) {
            activity = null;
            tourPersistence = null;
            tourPreferences = null;
            return;
        }

        this.activity = (ObservableActivity) context;
        this.activity.activityObservable.register(activityObserver);

        // Must run before the persistence lookup, which is keyed by guideId.
        this.extractExtras();

        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        // Records the current product, tour and track from the extras, or zeros when they are
        // absent.
        tourPreferences.setCurrentMediaTrack(productIdentifier, tourId, trackId);

        this.myLocationHelper = new GoogleMyLocationManager(this.getContext(), connectionCallbacks);
        this.metrics = new TourMetrics();
    }

    private void bindToService() {
        Intent intent = new Intent(getContext(), AudioPlayerService.class);
        activity.bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        // Marked bound as soon as binding is requested; the bindService result is not checked.
        isBound = true;
    }

    private void clearNavState() {
        // Drops the sticky page list so a later tour launch builds fresh pages.
        EventBus.getDefault().removeStickyEvent(NavStateMarshaller.class);
    }

    private void extractExtras() {
        if (activity.getIntent() == null) {
            return;
        }

        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            // A runtime failure while reading params is printed. Fields not yet assigned keep
            // their defaults: zero ids and a null productIdentifier.
            try {
                GuideParams params = new GuideParams(extras);

                Guide guide = params.getGuide();

                // Without a guide, guideId is 0 and productIdentifier is empty.
                this.guideId = guide != null ? guide.getGuideId() : 0;
                this.productIdentifier = guide != null ? guide.getProductIdentifier() : "";

                this.tourId = extras.getLong("id", 0);
                this.trackId = extras.getLong("trackId", 0);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private NavigationPageView getPageView(int position) {
        try {
            // Pages are found by a tag equal to their boxed position. A view of another type
            // yields null instead of throwing.
            return (NavigationPageView) this.viewPager.findViewWithTag(position);
        } catch (ClassCastException e) {
            return null;
        }
    }

    private GuideTour getTour() {
        GuideTour tour;
        // A positive tourId loads that tour. Otherwise the first stored tour is used and its id is
        // cached in tourId, so later calls take this branch. With no stored tours the result is
        // null.
        if (this.tourId > 0) {
            tour = tourPersistence.getGuideTour(tourId);
        } else {
            List<GuideTour> tours = tourPersistence.getGuideTours();
            if (!tours.isEmpty()) {
                this.tourId = tours.get(0).getId();
            }

            tour = tours.isEmpty() ? null : tours.get(0);
        }

        return tour;
    }

    private boolean isLastPage() {
        // With 7 pages the last index is 6. An empty adapter gives -1, which no current item
        // matches.
        return this.viewPager.getCurrentItem() == this.pagerAdapter.getCount() - 1;
    }

    private void navigateToNextStop() {
        // We've faded out or don't need to, now determine the navigation event
        final int nextPosition = TourNavigationView.this.viewPager.getCurrentItem();
        // On the last page there is nothing to advance to, so the activity finishes instead.
        if (isLastPage()) {
            activity.finish();
        } else {
            final NavigationPageView navView = TourNavigationView.this.getPageView(nextPosition);
            if (navView != null) {
                navView.onNextPage();
            }

            TourNavigationView.this.viewPager.nextPage();
        }
    }

    private void resetCurrentStop() {
        // Needs both the downloaded guide and a tour; otherwise nothing is stored.
        Guide guide = GuideSet.get().getDownloadedWithId((int)guideId);
        GuideTour tour = this.getTour();

        // Clear the current stop for the tour
        if (tour != null && guide != null) {
            TourPreferences tourPreferences = Persistence.TOUR_PREFERENCES.get();
            // Position -1 fails the current-stop check in setAdapterContent, so the next build
            // starts at index 0.
            tourPreferences.setCurrentStopPosition(guide.getProductIdentifier(), tour.getId(), -1);
            tourPreferences.setEnrouteToStop(guide.getProductIdentifier(), tour.getId(), true);
        }
    }

    private NavStateMarshaller restoreNavState() {
        try {
            // Taking the sticky event removes it, so saved state is restored at most once. The
            // result is null when nothing was posted.
            NavStateMarshaller marshaller = EventBus.getDefault().removeStickyEvent(NavStateMarshaller.class);
            return marshaller;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void saveNavState() {
        EventBus.getDefault().postSticky(new NavStateMarshaller(this.pages, this.skipShowingPathForFirstStop));
    }

    private void setAdapterContent() {
        GuideTour tour = getTour();
        if (tour != null) {
            List<GuideTourStop> tourStops = tourPersistence.getTourStops(tour.getId());

            this.pages = new ArrayList<>();

            // If we have a current stop, start at the next stop
            double stopPosition = tourPreferences.getCurrentStopPosition(productIdentifier, tour.getId());
            // Worked example with 5 stops: a stored 1.0 rounds to 1, which lies within 0..3, so
            // pages start at stop 2. Stops 2 to 4 give 6 pages, plus the destination page, 7 in
            // all. A stored -1, or 4 for the last stop, fails the check and restarts at stop 0,
            // giving 11 pages. With no stops, only the destination page is built.
            int index = Math.round((float)stopPosition);
            boolean hasCurrent = index >= 0 && index < tourStops.size() - 1;
            if (hasCurrent) {
                index++;
            } else {
                index = 0;
            }

            // Each stop adds two pages in order, built with second arguments 0 then 1. The tour
            // page, built with 2, is appended after all of them.
            for (int i = index; i < tourStops.size(); ++i) {
                GuideTourStop stop = tourStops.get(i);
                NavigationPage<GuideTourStop> enroutePage
                        = new NavigationPage<>(stop, 0);
                this.pages.add(enroutePage);

                NavigationPage<GuideTourStop> stopPage
                        = new NavigationPage<>(stop, 1);
                this.pages.add(stopPage);
            }

            NavigationPage<GuideTour> destinationPage
                    = new NavigationPage<GuideTour>(tour, 2);
            this.pages.add(destinationPage);

            pagerAdapter.setPages(pages);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in the constructor, so a detached view stops receiving
        // activity callbacks.
        this.activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.viewPager = (DisableableViewPager)this.findViewById(R.id.viewPager);
        // With swiping off, pages change only through nextPage in navigateToNextStop or by
        // resetting the adapter.
        this.viewPager.setScrollEnabled(false);
        this.viewPager.addOnPageChangeListener(pageChangeListener);

        pagerAdapter = new NavigationPagerAdapter(this.getContext(), navPageChangeListener, geofenceEventListener);
        this.viewPager.setAdapter(this.pagerAdapter);

        // Needs pagerAdapter to be set first, because both the restore path and the rebuild path
        // fill it.
        this.setNavAdapter();

        // Report the initial page once the pager has been laid out
        this.viewPager.post(() -> TourNavigationView.this.pageChangeListener.onPageSelected(
            TourNavigationView.this.viewPager.getCurrentItem()));
    }


    private void setAudioPlayerService(NavigationPageView navView) {
        // Only stop and en-route page views receive the service, and any other page view is left
        // alone. The service is still null until binding completes, so onServiceConnected repeats
        // this handoff.
        if (navView != null && navView instanceof TourStopView) {
            ((TourStopView)navView).setAudioService(this.audioPlayerService);
        } else if (navView != null && navView instanceof TourEnrouteView) {
            ((TourEnrouteView) navView).setAudioService(this.audioPlayerService);
        }
    }

    private void setNavAdapter() {
        NavStateMarshaller stateMarshaller = this.restoreNavState();
        // Restored state is used only when it carries a page list; otherwise pages are rebuilt
        // from persistence.
        if (stateMarshaller == null || stateMarshaller.savePages == null) {
            this.setAdapterContent();
        } else {
            this.pages = stateMarshaller.savePages;
            this.skipShowingPathForFirstStop = stateMarshaller.skipShowingPathForFirstStop;

            this.pagerAdapter.setSkipShowingPathForFirstStop(stateMarshaller.skipShowingPathForFirstStop);
            this.pagerAdapter.setPages(pages);
        }
    }

    private void skipToStop() {
        // Notifies the current page, marks the stop as en route and sets the skip flag, then
        // rebuilds the pages from stored preferences. Setting the adapter again makes the pager
        // reload them.
        int position = this.viewPager.getCurrentItem();
        NavigationPageView navView = this.getPageView(position);
        if (navView != null) {
            navView.onSkipToStop();
        }

        tourPreferences.setEnrouteToStop(productIdentifier, tourId, true);
        this.skipShowingPathForFirstStop = true;
        this.pagerAdapter.setSkipShowingPathForFirstStop(true);
        this.setAdapterContent();
        this.viewPager.setAdapter(pagerAdapter);
    }

    private ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast expects the in-process binder that AudioPlayerService returns.
            AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
            TourNavigationView.this.audioPlayerService = binder.getService();

            // Hand the service to the page that is currently showing
            TourNavigationView.this.setAudioPlayerService(
                    getPageView(viewPager.getCurrentItem()));
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Stops playback before dropping the reference. Later fade checks then see null and
            // advance directly.
            if (TourNavigationView.this.audioPlayerService != null) {
                TourNavigationView.this.audioPlayerService.stop();
            }

            TourNavigationView.this.audioPlayerService = null;
        }
    };
    private AudioPlayerService audioPlayerService;

    private void unbindFromService() {
        // Guarded by isBound, so a second call does nothing.
        if (isBound) {
            activity.unbindService(audioConnection);
            isBound = false;
        }
    }

    /**
     * Carries the page list and skip flag across recreation as an EventBus sticky event, which is
     * keyed by this class.
     */
    private class NavStateMarshaller {

        private List<NavigationPage> savePages;
        private boolean skipShowingPathForFirstStop;

        private NavStateMarshaller(List<NavigationPage> pages, boolean pathNotShown) {
            this.savePages = pages;
            skipShowingPathForFirstStop = pathNotShown;
        }
    }
}
