/*
 * A popup below the progress indicator that lists every stop of the current stop's tour. The
 * constructor makes a padded vertical LinearLayout the content and looks up the guide's tour
 * persistence. refresh rebuilds one row per stop, labelled visited, current or next by comparing
 * ranks, and adds an instruction row for remote tours. show drops the popup below the anchor.
 */
package com.sydato.android.app.activity.tour;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.ui.util.AppThemeUtil;

import java.util.List;

/** The tour's stops under the progress indicator: those visited, the current one, those to come. */
public class TourProgressPopupView extends PopupWindow {

    private final View anchor;
    private final TourPersistence tourPersistence;
    private final boolean isRemote;
    private final LinearLayout list;

    public TourProgressPopupView(TourProgressIndicatorView anchor, ObservableActivity activity, String productIdentifier,
                                 long guideId, boolean isRemote) {
        // The final true makes the popup focusable, so it receives key events such as back.
        super(new LinearLayout(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.anchor = anchor;
        this.tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        this.isRemote = isRemote;
        // The content view is the LinearLayout passed to super, so this cast holds.
        this.list = (LinearLayout) getContentView();
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(AppThemeUtil.getColor(activity, R.color.card_bgd));
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.base_h_padding_tight);
        list.setPadding(padding, padding, padding, padding);
    }

    public void refresh(GuideTourStop currentStop) {
        // Rows are cleared first so each refresh shows only the latest state. A null stop leaves
        // the popup empty.
        list.removeAllViews();
        if (currentStop == null) {
            return;
        }
        List<GuideTourStop> stops = tourPersistence.getTourStops(currentStop.getTourId());
        for (GuideTourStop stop : stops) {
            TextView row = new TextView(list.getContext());
            // Ranks below the current one are visited, an equal rank is current, and higher ranks
            // are next. With current rank 2, ranks 0 and 1 read visited, 2 current, and 3 next.
            int state = stop.getRank() < currentStop.getRank() ? R.string.TOUR_STOP_VISITED
                    : stop.getRank().equals(currentStop.getRank()) ? R.string.TOUR_STOP_CURRENT : R.string.TOUR_STOP_NEXT;
            // The number shown is rank + 1, so rank 0 appears as stop 1.
            row.setText(list.getContext().getString(state, stop.getRank() + 1, stop.getName()));
            list.addView(row);
        }
        // For a tour taken remotely, the remote instruction is added after all the stop rows.
        if (isRemote) {
            TextView remote = new TextView(list.getContext());
            remote.setText(R.string.TOUR_REMOTE_INSTRUCTION);
            list.addView(remote);
        }
    }

    public void show() {
        showAsDropDown(anchor, 0, 0, Gravity.START);
    }
}
