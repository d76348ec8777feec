/*
 * Opens a guide map, described by map parameters, from a given context.
 */
package com.sydato.android.controller;

import android.content.Context;

import com.sydato.android.model.MapParams;

/** Opens a guide's map. */
public interface MapViewer {
    void viewMap(MapParams params, Context context);
}
