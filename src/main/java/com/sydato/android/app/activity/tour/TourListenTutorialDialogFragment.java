/*
 * Shows a tutorial layout as a modal dialog. `newInstance` creates it with an empty arguments
 * bundle, `getViewId` supplies the layout, `getFragmentTag` returns a fixed tag, and `bindView`
 * makes the primary action button close it.
 */
package com.sydato.android.app.activity.tour;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.sydato.android.R;
import com.sydato.android.view.ModalFragment;

public class TourListenTutorialDialogFragment extends ModalFragment {
    private static final String FRAGMENT_TAG = "FRAGMENT_TOUR_LISTEN_TUTORIAL_DIALOG";

    @Override
    public void bindView(View view) {
        AppCompatButton okButton = (AppCompatButton) view.findViewById(R.id.primaryAction);
        okButton.setOnClickListener(v -> dismiss());
    }

    public static TourListenTutorialDialogFragment newInstance() {
        TourListenTutorialDialogFragment fragment = new TourListenTutorialDialogFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public int getViewId() {
        return R.layout.view_tour_listen_tutorial_dialog;
    }
}
