/*
 * Describes a single point of interest for the details screen. The constructor queries the poi's
 * GuidePoiLocation link rows once from the guide's DAO session. From those rows it derives the
 * location label, the map pins (through PinFactory) and the coordinates, and stores each in a
 * final field that the getters return unchanged.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.ModuleDetailsContext;
import com.sydato.android.controller.Pin;
import com.sydato.android.persistence.PinFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiLocation;
import com.sydato.persistence.guide.GuidePoiLocationDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class PoiDetailsContext extends ModuleDetailsContext {

    public final GuidePoi poi;
    private final String location;
    private final float locationLat;
    private final float locationLon;
    private final ArrayList<Pin> pins;

    public PoiDetailsContext(Context context, Guide guide, GuidePoi poi) {
        super(context, guide, poi);

        DaoSession session = Persistence.GUIDE_SESSION.get(guide.getId());
        QueryBuilder<GuidePoiLocation> builder = session.getGuidePoiLocationDao().queryBuilder();
        // getId() is called here before this.poi is assigned, so the id it returns must not depend
        // on that field.
        builder.where(GuidePoiLocationDao.Properties.PoiId.eq(getId()));
        List<GuidePoiLocation> poiLocations = builder.list();

        this.poi = poi;
        location = getLocation(poiLocations);
        pins = new PinFactory(session).fromPoiLocations(poiLocations);
        locationLat = getLocationLat(poiLocations);
        locationLon = getLocationLon(poiLocations);
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public float getLocationLat() {
        return locationLat;
    }

    @Override
    public float getLocationLon() {
        return locationLon;
    }

    @Override
    public List<Pin> getPins() {
        // Returns the stored list itself, so any change a caller makes to it is seen by later
        // calls.
        return pins;
    }

    @Override
    public String getSubtitle() {
        String label = poi.getLabel();
        if (label == null) {
            return null;
        }
        // Trimming means that, for example, "  Hall B " becomes "Hall B" and an all-blank label
        // becomes null.
        label = label.trim();
        return TextUtils.isEmpty(label) ? null : label;
    }

    private String getLocation(List<GuidePoiLocation> locations) {
        if (locations.isEmpty()) {
            return null;
        }
        // Two or more linked locations collapse to the localized MULTIPLE_LOCATIONS text; a single
        // row whose location relation is missing gives null.
        if (locations.size() > 1) {
            return getString(R.string.MULTIPLE_LOCATIONS);
        }

        GuideLocation location = locations.get(0).getLocation();
        return location == null ? null : location.getName();
    }

    private float getLocationLat(List<GuidePoiLocation> locations) {
        if (locations.isEmpty()) {
            return 0;
        }

        // Coordinates always come from the first link row, even when several exist; no rows, no
        // location or no latitude all give 0.
        GuideLocation location = locations.get(0).getLocation();
        return location == null || location.getLatitude() == null ? 0 : location.getLatitude().floatValue();
    }

    private float getLocationLon(List<GuidePoiLocation> locations) {
        if (locations.isEmpty()) {
            return 0;
        }

        // Same rule as the latitude: first row only, and 0 when any part is missing.
        GuideLocation location = locations.get(0).getLocation();
        return location == null || location.getLongitude() == null ? 0 : location.getLongitude().floatValue();
    }

    @Override
    public String getType() {
        return "poi";
    }

}
