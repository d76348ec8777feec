/*
 * Shows a selectable session location row and returns the chosen Location to its owner. Clicking
 * registers an activity-result observer on the ObservableActivity, then opens
 * LocationSelectionActivity. A matching OK result stores the parcelled Location and re-renders.
 * The clear button and setSelectedLocation also funnel into update(), which derives icon
 * visibility, text and colour from the current selection. setObservableActivity must be called
 * first, or clicks do nothing.
 */
package com.sydato.android.admin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.admin.sessions.activity.LocationSelectionActivity;
import com.sydato.android.admin.sessions.util.Location;
import com.sydato.apps.gac.android.R;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.themeable.ChameleonGBFrameLayout;

public class SessionLocationView extends ChameleonGBFrameLayout {

    protected ImageView clear;
    protected ImageView chevron;
    protected TextView name;
    protected TextView description;
    protected View location;
    protected Location selectedLocation;

    private ObservableActivity activity;

    /**
     * The observer unregisters itself only on a matching OK result. Any other result leaves it
     * registered and returns false, so other observers can handle it.
     */
    private ActivityDelegate.Observer activityDelegate = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
            // 949 is the request code used for the location selection screen
            if (requestCode == 949) {
                if (resultCode == Activity.RESULT_OK) {
                    activity.activityObservable.unregister(this);

                    // The selection screen returns its choice in the "location" extra.
                    selectedLocation = (Location) data.getParcelableExtra("location");
                    update();

                    return true;
                }
            }

            return false;
        }
    };

    public SessionLocationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    protected void clear() {
        selectedLocation = null;
        update();
    }

    public Location getSelectedLocation() {
        return selectedLocation;
    }

    protected void locationClick() {
        if (activity == null) return;
        // The observer is registered before the screen starts, so the result cannot be missed.
        activity.activityObservable.register(activityDelegate);
        LocationSelectionActivity.startForResult(activity, selectedLocation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        clear = (ImageView) findViewById(R.id.clear);
        chevron = (ImageView) findViewById(R.id.chevron);
        name = (TextView) findViewById(com.sydato.chat.R.id.name);
        description = (TextView) findViewById(R.id.description);
        location = findViewById(R.id.location);

        // The whole row opens the selector; only the clear icon resets the selection.
        setOnClickListener(view -> locationClick());
        clear.setOnClickListener(view -> clear());
    }

    protected void setLocationText(String locationName, String locationAddress, boolean isValid) {
        name.setText(locationName);
        description.setText(locationAddress);
        // The main text colour marks a real selection, while the secondary colour styles the
        // placeholder text.
        int textColor = ContextCompat.getColor(getContext(), isValid ? com.sydato.android.R.color.app_bgd_text_main : com.sydato.android.R.color.row_text_sub);
        name.setTextColor(textColor);
    }

    public void setObservableActivity(ObservableActivity activity) {
        this.activity = activity;
    }

    public void setSelectedLocation(@Nullable final Location location) {
        selectedLocation = location;
        update();
    }

    protected void update() {
        // Clear and chevron swap: with a selection, only clear shows; without one, only the
        // chevron shows.
        clear.setVisibility(selectedLocation == null ? View.GONE : View.VISIBLE);
        chevron.setVisibility(selectedLocation == null ? View.VISIBLE : View.GONE);

        // An address counts only if both the address object and its string are non-empty.
        boolean isValidAddress = selectedLocation != null &&
                selectedLocation.getAddress() != null &&
                !TextUtils.isEmpty(selectedLocation.getAddress().getAddress());

        description.setVisibility(isValidAddress ? View.VISIBLE : View.GONE);

        // With no selection, the row shows the LOCATION placeholder in the secondary colour with
        // the description hidden. A location that has a name but no address shows its name in the
        // main colour, with the description still hidden.
        setLocationText(
                selectedLocation == null ? getResources().getString(com.sydato.android.R.string.LOCATION) : selectedLocation.getName().getWithDefaultLocale(),
                isValidAddress ? selectedLocation.getAddress().getAddress() : "",
                selectedLocation != null
        );
    }
}
