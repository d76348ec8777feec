/*
 * Opens a place for a list of pins. It does nothing for a null or empty list and drops a single
 * pin straight away. For two or more pins it shows a dialog of location names, and the chosen pin
 * is dropped. The guide's database session is fetched once in the constructor and is used only to
 * look up those names.
 */
package com.sydato.android.controller;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;

import java.util.List;

/** Shows an item's place: the map of its one location, or a choice of its locations. */
public class PinDropper {

    private final long guideId;
    private final DaoSession session;

    public PinDropper(long guideId, Context context) {
        this.guideId = guideId;
        this.session = Persistence.GUIDE_SESSION.get(guideId);
    }

    public void dropPins(final List<Pin> pins, final Context context) {
        if (pins == null || pins.isEmpty()) {
            return;
        }
        if (pins.size() == 1) {
            pins.get(0).drop(guideId, context);
            return;
        }
        // Each name sits at its pin's index, so the dialog's which value picks the matching pin.
        String[] names = new String[pins.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = pins.get(i).getLocationName(session);
        }
        new AlertDialog.Builder(context)
                .setItems(names, (dialog, which) -> pins.get(which).drop(guideId, context))
                .show();
    }
}
