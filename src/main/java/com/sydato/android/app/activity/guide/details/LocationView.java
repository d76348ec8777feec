/*
 * Location row for a details screen, inflated inside a DetailsContext whose base context is an
 * AppCompatActivity. After inflation it hides itself when there is no location text. Otherwise it
 * either shows only the text, which drops the item's pins when tapped, or adds a Google map
 * fragment at the item's coordinates along with a second text row that drops the pins. The pin
 * icon on the text row is tinted with the colour saved by applyTheme.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.R;
import com.sydato.android.controller.Pin;
import com.sydato.android.controller.PinDropper;
import com.sydato.android.mapview.GoogleLocationFragment;
import com.sydato.android.mapview.LocationViewCompat;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.sydato.ui.util.DrawableUtil;

import java.util.List;

public class LocationView extends ChameleonGBLinearLayout {

    private DetailsContext context;
    private List<Pin> pins;
    /**
     * Stays 0 until applyTheme runs; onFinishInflate reads it to tint the pin icon.
     */
    private int rowIconSecondary;

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the context is not a DetailsContext, so context stays null and
        // onFinishInflate hides the view.
        if(isInEditMode()) return;

        this.context = (DetailsContext) context;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        rowIconSecondary = theme.get(ThemeColor.ROW_ICON_SECONDARY);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(context==null || TextUtils.isEmpty(context.getLocation())) {
            setVisibility(GONE);
            return;
        }
        pins = context.getPins();
        final String moduleType = context.getType();
        // The row is enabled only with at least one pin; a null or empty list disables it.
        boolean enabled = pins != null && !pins.isEmpty();
        setEnabled(enabled);

        final FrameLayout mapFrame = (FrameLayout) findViewById(R.id.mapFrame);
        final TextView eventLocationButton = (TextView) findViewById(R.id.eventDetailsLocation);
        final TextView locationText = eventLocationButton;

        locationText.setText(context.getLocation());

        // Coordinates of exactly 0,0 count as no position. With pins present, lat 0 and lon 0 give
        // the text-only row, while lat 0 and lon 5 give the map.
        if (pins == null || pins.isEmpty()
                || (context.getLocationLat() == 0
                    && context.getLocationLon() == 0)) {

            mapFrame.setVisibility(GONE);

            locationText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    new PinDropper(context.guide.getId(), getContext())
                            .dropPins(pins, getContext());
                }
            });

        } else {
            LocationViewCompat locationViewCompat = ((LocationViewCompat) findViewById(com.sydato.apps.gac.android.R.id.locationMap));

            // The map fragment is added through the host activity's fragment manager into
            // googleLocationView, replacing any fragment already there. The compat view is then
            // initialised with that fragment.
            GoogleLocationFragment mapFragment = new GoogleLocationFragment();
            mapFragment.setLocation(context.getLocationLat(), context.getLocationLon());


            ((AppCompatActivity) context.getBaseContext()).getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.googleLocationView, mapFragment, GoogleLocationFragment.class.getSimpleName())
                    .commit();

            locationViewCompat.initialize(context.getBaseContext(), mapFragment);

            if (moduleType.equals("guide")) {
                locationViewCompat.setLocation(context.getLocationLat(), context.getLocationLon());
            }
            if (moduleType.equals("poi")) {
                locationViewCompat.setLocation(context.getLocationLat(), context.getLocationLon());
            }
            if (moduleType.equals("event")) {
                locationViewCompat.setLocation(context.getLocationLat(), context.getLocationLon());
            }

            final TextView detailsLocation = ((TextView) findViewById(com.sydato.apps.gac.android.R.id.detailsLocation));
            detailsLocation.setText(context.getLocation());
            detailsLocation.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    new PinDropper(context.guide.getId(), getContext())
                            .dropPins(pins, getContext());
                }
            });

            // The map branch shows its own text row, so the plain row is hidden; it still receives
            // the pin icon below.
            locationText.setVisibility(GONE);
        }

        final VectorDrawableCompat pinIcon = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_pin_24, null);
        pinIcon.setTint(rowIconSecondary);
        locationText.setCompoundDrawablesWithIntrinsicBounds(pinIcon, null, null, null);
    }
}
