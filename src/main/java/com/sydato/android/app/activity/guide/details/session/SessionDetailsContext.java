/*
 * Describes a scheduled event for the details screen. The constructor fetches the event's
 * GuideEventLocation link rows once from the guide's DAO session. From them it derives the
 * location label, pins built by PinFactory and the first row's coordinates, keeping each in a
 * final field; the getters only return these cached values. It gives no subtitle and exposes the
 * event's registration flag.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.ModuleDetailsContext;
import com.sydato.android.controller.Pin;
import com.sydato.android.persistence.PinFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SessionDetailsContext extends ModuleDetailsContext {

    /**
     * The event entity, named session although the guide's DAO session is held separately as
     * daoSession in the constructor.
     */
    public final GuideEvent session;
    private final String location;
    private final ArrayList<Pin> pins;
    private final float locationLat;
    private final float locationLon;

    public SessionDetailsContext(Context context, Guide guide, GuideEvent session) {
        super(context, guide, session);

        this.session = session;

        DaoSession daoSession = Persistence.GUIDE_SESSION.get(guide.getId());
        QueryBuilder<GuideEventLocation> builder = daoSession.getGuideEventLocationDao().queryBuilder();
        // Link rows are matched on EventId equal to getId(), so the list is empty when the event
        // has no linked locations.
        builder.where(GuideEventLocationDao.Properties.EventId.eq(getId()));
        List<GuideEventLocation> eventLocations = builder.list();
        location = getLocation(eventLocations);
        pins = new PinFactory(daoSession).fromEventLocations(eventLocations);
        locationLat = getLocationLat(eventLocations);
        locationLon = getLocationLon(eventLocations);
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
        return pins;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    /**
     * Passes the event's value through as a boxed Boolean, so callers must allow for null before
     * unboxing.
     */
    public Boolean getRegistrationRequired() {
        return session.getRegistrationRequired();
    }

    private String getLocation(List<GuideEventLocation> locations) {
        if (locations.isEmpty()) {
            return null;
        }
        // Several linked locations show the localized MULTIPLE_LOCATIONS text instead of any
        // single name.
        if (locations.size() > 1) {
            return getString(R.string.MULTIPLE_LOCATIONS);
        }

        GuideLocation location = locations.get(0).getLocation();
        // A lone link row without a location relation yields an empty string here, not null, so
        // callers see a location that is present but blank.
        return location == null ? "" : location.getName();
    }

    private float getLocationLat(List<GuideEventLocation> locations) {
        if (locations.isEmpty()) {
            return 0;
        }

        // Only the first link row supplies coordinates; with no rows, no location or a null
        // latitude the result is 0.
        GuideLocation location = locations.get(0).getLocation();
        return location == null || location.getLatitude() == null ? 0 : location.getLatitude().floatValue();
    }

    private float getLocationLon(List<GuideEventLocation> locations) {
        if (locations.isEmpty()) {
            return 0;
        }

        // Longitude follows the latitude rule: first row, else 0.
        GuideLocation location = locations.get(0).getLocation();
        return location == null || location.getLongitude() == null ? 0 : location.getLongitude().floatValue();
    }

    @Override
    public String getType() {
        return "event";
    }
}
