/*
 * Feeds a ViewPager with the tour's pages. For each position it inflates the view that the page's
 * type calls for, fills it from the page's item and wires it to the shared next-button listener;
 * en-route pages also get the geofence listener. Because getItemPosition always answers
 * POSITION_NONE, each notifyDataSetChanged, as setPages sends, makes the pager rebuild every page
 * view.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sydato.android.R;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;

import java.util.ArrayList;
import java.util.List;

/**
 * The tour's navigation pages: for each stop, the way to it then the stop itself, and last the conclusion. Each
 * page view is tagged with its position.
 */
public class NavigationPagerAdapter extends PagerAdapter {

    private final Context context;
    private final NavigationPageClickListener clickListener;
    private final GeofenceEventListener geofenceEventListener;
    /**
     * Each page's type decides how its item is cast, so a stop or en-route page must carry a
     * GuideTourStop and the conclusion a GuideTour.
     */
    private List<NavigationPage> pages = new ArrayList<>();
    /**
     * Read only when the page at position 0 is instantiated, so a change reaches that page only
     * once it is built again.
     */
    private boolean skipShowingPathForFirstStop;

    public NavigationPagerAdapter(Context context, NavigationPageClickListener clickListener, GeofenceEventListener geofenceEventListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.geofenceEventListener = geofenceEventListener;
    }

    public void setPages(List<NavigationPage> pages) {
        // The given list is kept as it is; later changes to it show only after another
        // notifyDataSetChanged.
        this.pages = pages;
        notifyDataSetChanged();
    }

    public void setSkipShowingPathForFirstStop(boolean skip) {
        this.skipShowingPathForFirstStop = skip;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        NavigationPage page = pages.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (page.type == NavigationPage.ENROUTE) {
            TourEnrouteView enroute = (TourEnrouteView) inflater.inflate(R.layout.view_tour_enroute, container, false);
            enroute.setGeofenceEventListener(geofenceEventListener);
            enroute.refresh((GuideTourStop) page.item);
            // Only an en-route page at index 0 is marked as the way to the first stop.
            if (position == 0) {
                enroute.setAsFirstStop(true, skipShowingPathForFirstStop);
            }
            view = enroute;
        } else if (page.type == NavigationPage.STOP) {
            TourStopView stop = (TourStopView) inflater.inflate(R.layout.view_tour_stop, container, false);
            // Two stops give five pages (en route, stop, en route, stop, conclusion), so only the
            // stop at index 3, size minus 2, is the last.
            stop.refresh((GuideTourStop) page.item);
            // the conclusion follows the last stop
            stop.setAsLastStop(position == pages.size() - 2);
            view = stop;
        } else {
            // Any type other than ENROUTE or STOP is built as the conclusion.
            TourConclusionView conclusion = (TourConclusionView) inflater.inflate(R.layout.view_tour_conclusion, container, false);
            conclusion.refresh((GuideTour) page.item);
            view = conclusion;
        }
        ((NavigationPageView) view).setNavigationPageClickListener(clickListener);
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
