/*
 * A popup inflated from view_tour_resume and shown at the bottom of the anchor's window. bind puts
 * the stop number into the resume text and wires both buttons, and each button dismisses the popup
 * before running the caller's listener. bind must be called before show for the buttons to act.
 */
package com.sydato.android.app.activity.tour;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTourMediaTrack;

import java.util.List;

/** Over the action button of a started tour: resume it at its next stop, or begin it again. */
public class TourResumePopupView extends PopupWindow {

    private final View anchor;

    public TourResumePopupView(View anchor, ObservableActivity activity, TourPreferences tourPreferences, String productIdentifier, long guideId) {
        // Inflated without a parent. The popup itself sets full width, content height, and focus.
        super(LayoutInflater.from(activity).inflate(R.layout.view_tour_resume, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.anchor = anchor;
    }

    public void bind(String stopNumber, List<GuideTourMediaTrack> tracks, View.OnClickListener resumeListener, View.OnClickListener beginListener) {
        View view = getContentView();
        ((TextView) view.findViewById(R.id.resumeTour)).setText(view.getContext().getString(R.string.RESUME_AT_STOP, stopNumber));
        view.findViewById(R.id.resumeTour).setOnClickListener(v -> {
            // Dismissing first means the popup is gone before the listener runs, even if that
            // listener opens another screen.
            dismiss();
            resumeListener.onClick(v);
        });
        view.findViewById(R.id.beginTour).setOnClickListener(v -> {
            dismiss();
            beginListener.onClick(v);
        });
    }

    public void show() {
        // The anchor supplies only the window; Gravity.BOTTOM pins the popup to the bottom of that
        // window rather than next to the anchor.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
