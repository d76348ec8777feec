/*
 * A bottom sheet that offers two choices from view_tour_remote_fork. The caller attaches its own
 * listeners to the tourLocal and tourRemote buttons.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sydato.android.R;

/** Asks how the tour is taken: on site (walking to its stops) or remotely. */
public class TourRemoteForkSheetDialog extends BottomSheetDialog {

    public TourRemoteForkSheetDialog(Context context) {
        super(context);
        // The content is set in the constructor so the setters' findViewById calls can find the
        // buttons. The layout must contain both ids, or the setters throw a NullPointerException.
        setContentView(R.layout.view_tour_remote_fork);
    }

    public void setIsLocalClickListener(View.OnClickListener listener) {
        findViewById(R.id.tourLocal).setOnClickListener(listener);
    }

    public void setIsRemoteClickListener(View.OnClickListener listener) {
        findViewById(R.id.tourRemote).setOnClickListener(listener);
    }
}
