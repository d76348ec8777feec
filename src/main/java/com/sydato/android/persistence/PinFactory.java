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
 * The pins of an item's locations: a location on one of the guide's maps (its map ref is the map's id) on that
 * map; else on the guide's own Google map when it has one, else, when it has coordinates, on Google Maps.
 */
public class PinFactory {

    private final DaoSession session;

    public PinFactory(DaoSession session) {
        this.session = session;
    }

    public ArrayList<Pin> fromPoiLocations(List<GuidePoiLocation> poiLocations) {
        ArrayList<Pin> pins = new ArrayList<>();
        for (GuidePoiLocation poiLocation : poiLocations) {
            add(pins, poiLocation.getLocation(),
                    new Pin.GmapPoiPin(poiLocation.getLocationId().intValue(), poiLocation.getPoiId().intValue()));
        }
        return pins;
    }

    public ArrayList<Pin> fromEventLocations(List<GuideEventLocation> eventLocations) {
        ArrayList<Pin> pins = new ArrayList<>();
        for (GuideEventLocation eventLocation : eventLocations) {
            add(pins, eventLocation.getLocation(),
                    new Pin.GmapEventPin(eventLocation.getLocationId().intValue(), eventLocation.getEventId().intValue()));
        }
        return pins;
    }

    private static void add(List<Pin> pins, GuideLocation location, Pin googleMapPin) {
        if (location != null && location.getMapRef() != null && location.getMapRef().matches("\\d+")) {
            pins.add(new Pin.Interactive(location.getId().intValue(), Integer.parseInt(location.getMapRef())));
        } else if (Util1.hasGoogleMaps()) {
            pins.add(googleMapPin);
        } else if (hasCoordinates(location)) {
            pins.add(new Pin.GmapWebPin(location));
        }
    }

    private static boolean hasCoordinates(GuideLocation location) {
        return location != null && location.getLatitude() != null && location.getLongitude() != null;
    }
}
