package com.sydato.android.persistence;

import com.sydato.android.controller.Pin;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuidePoiLocation;
import com.sydato.util.Util1;

import java.util.ArrayList;
import java.util.List;

/**
 * The pins of an item's locations: on the guide's own Google map when it has one, else each location with
 * coordinates on Google Maps.
 */
public class PinFactory {

    private final DaoSession session;

    public PinFactory(DaoSession session) {
        this.session = session;
    }

    public ArrayList<Pin> fromPoiLocations(List<GuidePoiLocation> poiLocations) {
        ArrayList<Pin> pins = new ArrayList<>();
        for (GuidePoiLocation poiLocation : poiLocations) {
            GuideLocation location = poiLocation.getLocation();
            if (Util1.hasGoogleMaps()) {
                pins.add(new Pin.GmapPoiPin(poiLocation.getLocationId().intValue(), poiLocation.getPoiId().intValue()));
            } else if (hasCoordinates(location)) {
                pins.add(new Pin.GmapWebPin(location));
            }
        }
        return pins;
    }

    public ArrayList<Pin> fromEventLocations(List<GuideEventLocation> eventLocations) {
        ArrayList<Pin> pins = new ArrayList<>();
        for (GuideEventLocation eventLocation : eventLocations) {
            GuideLocation location = eventLocation.getLocation();
            if (Util1.hasGoogleMaps()) {
                pins.add(new Pin.GmapEventPin(eventLocation.getLocationId().intValue(), eventLocation.getEventId().intValue()));
            } else if (hasCoordinates(location)) {
                pins.add(new Pin.GmapWebPin(location));
            }
        }
        return pins;
    }

    private static boolean hasCoordinates(GuideLocation location) {
        return location != null && location.getLatitude() != null && location.getLongitude() != null;
    }
}
