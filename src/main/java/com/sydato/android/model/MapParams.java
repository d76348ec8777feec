/*
 * Packs a map's ids into an Intent: the guide id through GuideParams, then the map id and location
 * id under the keys below.
 */
package com.sydato.android.model;

import android.content.Intent;

import com.sydato.module_common.GuideParams;
import com.sydato.module_common.Params;

/** A guide's map to open, and the location to show on it. */
public class MapParams implements Params {

    public static final String MAP_ID = "map_id";
    public static final String LOCATION_ID = "location_id";

    private final int mapId;
    private final int guideId;
    /**
     * -1 is what goes into the extras when setLocationId is never called.
     */
    private int locationId = -1;

    public MapParams(int mapId, int guideId) {
        this.mapId = mapId;
        this.guideId = guideId;
    }

    /**
     * Returns this so the call can chain after the constructor.
     */
    public MapParams setLocationId(int locationId) {
        this.locationId = locationId;
        return this;
    }

    @Override
    public void setAsExtras(Intent intent) {
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra(MAP_ID, mapId);
        intent.putExtra(LOCATION_ID, locationId);
    }
}
