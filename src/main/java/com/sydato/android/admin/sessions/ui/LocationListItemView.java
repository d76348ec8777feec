/*
 * List row for a location. Binding fills the name and, when present, the address. A tap on the row
 * posts a LocationSelectedEvent on the default EventBus, and the clear icon posts a
 * SelectedLocationClearedEvent. Whoever binds the row decides whether it is the selected one,
 * which is the only case where the clear icon shows.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.Location;
import com.sydato.android.admin.sessions.util.LocationSelectedEvent;
import com.sydato.android.admin.sessions.util.SelectedLocationClearedEvent;
import com.sydato.bindableadapter.Bindable;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;

import org.greenrobot.eventbus.EventBus;

/** A location in the list: a tap picks it; the session's current one can be cleared instead. */
public class LocationListItemView extends ChameleonGBLinearLayout implements Bindable<Location> {

    private TextView name;
    private TextView description;
    private ImageView clear;
    /**
     * Bound item, posted as-is in the selection event, and null if bound to null.
     */
    private Location location;

    public LocationListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        name = findViewById(R.id.name);
        description = findViewById(R.id.description);
        clear = findViewById(R.id.clear);
        // Posts whatever is bound at tap time, so a recycled row sends its current location.
        setOnClickListener(v -> EventBus.getDefault().post(new LocationSelectedEvent(location)));
        // Tapping the icon clears the selection instead of selecting this row.
        clear.setOnClickListener(v -> EventBus.getDefault().post(new SelectedLocationClearedEvent()));
        // Rows start unselected with the clear icon hidden, until setIsSelectedItem(true).
        setIsSelectedItem(false);
    }

    @Override
    public void bindObject(Location location) {
        this.location = location;
        // A null location leaves the previous text in place but still records null for taps.
        if (location == null) return;
        // Shows the name in the default locale of the localized name.
        name.setText(location.getName().getWithDefaultLocale());
        // The address line shows only when both the address object and its text are set. Otherwise
        // it is blanked and removed from the layout.
        boolean hasAddress = location.getAddress() != null && location.getAddress().getAddress() != null;
        description.setText(hasAddress ? location.getAddress().getAddress() : "");
        description.setVisibility(hasAddress ? VISIBLE : GONE);
    }

    /**
     * The clear icon is the only visual change for the selected row.
     */
    public void setIsSelectedItem(boolean selected) {
        clear.setVisibility(selected ? VISIBLE : GONE);
    }
}
