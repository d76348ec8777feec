/*
 * Models a location that can be shown on a map from a guide: each pin gives a map id, a map name
 * and a location name, and drops itself by starting a viewer. Interactive opens a guide map
 * through MapViewerFactory. The Gmap app pins start GoogleMapsActivity with an id extra whose key
 * depends on the pin type. GmapWebPin opens a Google Maps URL through an ACTION_VIEW intent. Pins
 * without a guide location use -1 as their location id, and Google Maps pins report -1 as their
 * map id.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.app.activity.GoogleMapsActivity;
import com.sydato.android.model.Location;
import com.sydato.android.model.MapParams;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.Params;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.util.Util1;

import java.io.Serializable;

public abstract class Pin implements Serializable {

    /**
     * Guide location id, or -1 for pins built from a venue, an ad-hoc schedule or a plain
     * Location.
     */
    protected final int locationId;

    protected Pin (int locationId) {
        this.locationId = locationId;
    }

    public int getLocationId() {
        return locationId;
    }

    public abstract int getMapId();
    public abstract String getMapName(DaoSession daoSession);
    public abstract String getLocationName(DaoSession daoSession);
    public abstract void drop(long guideId, Context context);

    /**
     * When Google Maps is available, this returns a venue pin that opens GoogleMapsActivity with
     * the poi id geninfo, whatever the argument, even null. Otherwise a null venue gives null, and
     * callers must check for it.
     */
    public static Pin getVenuePin(GuideVenue guideVenue) {
        if (Util1.hasGoogleMaps()) {
            return new GmapVenuePin();
        } else {
            if(guideVenue == null) {
                return null;
            } else {
                return new GmapWebPin(guideVenue);
            }
        }
    }

    public static class Interactive extends Pin {

        private final int mapId;

        public Interactive(int locationId, int mapId) {
            super(locationId);
            this.mapId = mapId;
        }

        @Override
        public int getMapId() {
            return mapId;
        }

        @Override
        public String getMapName(DaoSession daoSession) {
            return daoSession.getGuideMapDao().load((long) mapId).getName();
        }

        @Override
        public String getLocationName(DaoSession daoSession) {
            return daoSession.getGuideLocationDao().load((long) locationId).getName();
        }

        @Override
        public void drop(long guideId, Context context) {
            // Narrowed to int for MapParams and MapViewerFactory, so a guide id outside int range
            // would wrap.
            int guideIdInt = (int)guideId;
            MapParams params = new MapParams(mapId, guideIdInt).setLocationId(locationId);
            MapViewer mapViewer = MapViewerFactory.getViewer(guideIdInt);
            mapViewer.viewMap(params, context);
        }

    }

    public static class GmapEventPin extends GmapAppPin {

        public GmapEventPin(int locationId, int eventId) {
            // The event id is kept as a string because GmapAppPin sends it as a string intent
            // extra.
            super(locationId, String.valueOf(eventId));
        }

        @Override
        public String getLocationName(DaoSession daoSession) {
            return daoSession.getGuideLocationDao().load((long) locationId).getName();
        }

        @Override
        protected String getIdKey() {
            return "event";
        }

    }

    public static class GmapPoiPin extends GmapAppPin {

        public GmapPoiPin(int locationId, int poiId) {
            super(locationId, String.valueOf(poiId));
        }

        /**
         * Lets GmapVenuePin pass a non-numeric id.
         */
        private GmapPoiPin(int locationId, String id) {
            super(locationId, id);
        }

        @Override
        protected String getIdKey() {
            return "poi";
        }

        public String getLocationName(DaoSession daoSession) {
            return daoSession.getGuideLocationDao().load((long) locationId).getName();
        }

    }

    private static abstract class GmapPin extends Pin {

        protected GmapPin(int locationId) {
            super(locationId);
        }

        @Override
        public int getMapId() {
            // -1 marks that no guide map is involved.
            return -1;
        }

        @Override
        public String getMapName(DaoSession daoSession) {
            return "Google Maps";
        }

    }

    private static class GmapVenuePin extends GmapPoiPin {
        
        public GmapVenuePin() {
            super(-1, "geninfo");
        }

        @Override
        public String getLocationName(DaoSession daoSession) {
            // Uses the first stored venue, and throws if the venue table is empty.
            return daoSession.getGuideVenueDao().loadAll().get(0).getName();
        }

    }

    private static abstract class GmapAppPin extends GmapPin {

        protected final String id;

        protected GmapAppPin(int locationId, String id) {
            super(locationId);
            this.id = id;
        }

        @Override
        public void drop(long guideId, Context context) {
            // The extra key comes from the subclass (event or poi), which lets GoogleMapsActivity
            // tell which kind of id it received. The guide params are added as extras alongside
            // it.
            Intent intent = new Intent(context, GoogleMapsActivity.class);
            Params params = new GuideParams(guideId);
            String idKey = getIdKey();
            intent.putExtra(idKey, id);
            params.setAsExtras(intent);
            context.startActivity(intent);
        }

        protected abstract String getIdKey();

    }

    public static class GmapWebPin extends GmapPin {

        private final float lat;
        private final float lon;
        private final String locationName;

        public GmapWebPin(GuideLocation location) {
            // The Long id is unboxed and then narrowed to int.
            super((int) (long) location.getId());
            this.lat = location.getLatitude();
            this.lon = location.getLongitude();
            this.locationName = location.getName();
        }

        public GmapWebPin(Location location) {
            super(-1);
            // A zero coordinate stays 0, and any other double is narrowed to float, which keeps
            // only about seven significant digits.
            this.lat = location.getLatitude() == 0d ? 0 : (float) location.getLatitude();
            this.lon = location.getLongitude() == 0d ? 0 : (float) location.getLongitude();
            this.locationName = location.getName();
        }

        public GmapWebPin(GuideVenue guideVenue) {
            super(-1);
            // Missing venue coordinates become 0.
            this.lat = guideVenue.getLatitude() == null ? 0 : guideVenue.getLatitude().floatValue();
            this.lon = guideVenue.getLongitude() == null ? 0 : guideVenue.getLongitude().floatValue();
            this.locationName = guideVenue.getName();
        }

        @Override
        public void drop(long guideId, Context context) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The intent names no target class, so the system picks an app that handles the URL
            // that Util1 builds from the name and coordinates.
            intent.setData(Uri.parse(Util1.getGmapsUrl(locationName, lat, lon)));
            context.startActivity(intent);
        }

        @Override
        public String getLocationName(DaoSession daoSession) {
            return locationName;
        }

    }

    public static class GmapAdHocSchedulePin extends GmapPin {

        private final String id;

        public GmapAdHocSchedulePin(int adHocScheduleId) {
            super(-1);
            this.id = String.valueOf(adHocScheduleId);
        }

        @Override
        public void drop(long guideId, Context context) {
            Intent intent = new Intent(context, GoogleMapsActivity.class);
            intent.putExtra(getIdKey(), id);
            new GuideParams(guideId).setAsExtras(intent);
            context.startActivity(intent);
        }

        @Override
        public String getLocationName(DaoSession daoSession) {
            // The location id is -1 here, so this returns null whenever no location loads for that
            // id.
            GuideLocation location = daoSession.getGuideLocationDao().load((long) locationId);
            return location == null ? null : location.getName();
        }

        private String getIdKey() {
            return "adHocSchedule";
        }

    }

}
