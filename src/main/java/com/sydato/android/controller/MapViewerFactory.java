/*
 * Returns a viewer that starts MapActivity from the caller's context, with the map parameters set
 * as the intent's extras.
 */
package com.sydato.android.controller;

import android.content.Intent;

import com.sydato.android.app.activity.MapActivity;

/** The viewer of a guide's maps: the map screen. */
public final class MapViewerFactory {

    private MapViewerFactory() {
    }

    public static MapViewer getViewer(int guideId) {
        return (params, context) -> {
            Intent intent = new Intent(context, MapActivity.class);
            params.setAsExtras(intent);
            context.startActivity(intent);
        };
    }
}
