/*
 * Supplies the details screen with data for a whole guide, adapting the Guide entity and its
 * per-guide DAO session to the DetailsContext contract. The constructor builds one Pin from the
 * first GuideVenue row. Coordinates, quick info and the address subtitle are looked up again on
 * every call, from stores keyed by the guide id.
 */
package com.sydato.android.app.activity.guide.details.guide;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.controller.Pin;
import com.sydato.android.model.QuickInfoItem;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.util.Util1;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GuideDetailsContext extends DetailsContext {

    private final Pin pin;

    public GuideDetailsContext(Context context, Guide guide) {
        super(context, guide);
        // Requires at least one GuideVenue row in the guide's session: on an empty table get(0)
        // throws IndexOutOfBoundsException and the context cannot be created.
        pin = Pin.getVenuePin(Persistence.GUIDE_SESSION.get(guide.getId()).getGuideVenueDao().loadAll().get(0));
    }

    @Override
    public String getDescription() {
        return guide.getDescription();
    }

    @Override
    public long getId() {
        return guide.getId();
    }

    @Override
    public String getImage() {
        return guide.getCoverPath();
    }

    @Override
    public String getLocation() {
        return pin.getLocationName(Persistence.GUIDE_SESSION.get(guide.getId()));
    }

    @Override
    public float getLocationLat() {
        return Persistence.GUIDE_SESSION.get(guide.getId()).getGuideVenueDao().loadAll().get(0).getLatitude();
    }

    @Override
    public float getLocationLon() {
        return Persistence.GUIDE_SESSION.get(guide.getId()).getGuideVenueDao().loadAll().get(0).getLongitude();
    }

    @Override
    public List<Pin> getPins() {
        // A null pin yields an empty list; otherwise Arrays.asList gives a fixed-size one-element
        // list, so callers cannot add or remove pins.
        if (pin == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(pin);
    }

    @Override
    public QuickInfoItem[] getQuickInfo() {
        if (guide.getQuickInfo() != null) {
            // The quick-info column holds a JSON array that is parsed afresh on each call; a null
            // column gives an empty array rather than null.
            return new Gson().fromJson(guide.getQuickInfo(), QuickInfoItem[].class);
        }
        return new QuickInfoItem[0];
    }

    @Override
    public String getSubtitle() {
        GuideVenue venue = Persistence.VENUE_PERSISTENCE.get(guide.getId()).getVenue(guide.getId());

        // The city line is city and state joined by ", " and then the zip joined by a space, and
        // the address is street and that line joined by a newline; every venue field is trimmed,
        // so none of them may be null.
        String cityStateZip = Util1.joinStrings(" ",
                                                Util1.joinStrings(", ", venue.getCity().trim(), venue.getState().trim()),
                                                venue.getZipcode().trim());
        String address = Util1.joinStrings("\n", venue.getStreet().trim(), cityStateZip);
        return TextUtils.isEmpty(address) ? null : address;
    }

    @Override
    public String getTitle() {
        return guide.getName();
    }

    @Override
    public boolean isRatingEnabled() {
        return Persistence.GUIDE_OPTION_PERSISTENCE.get(guide.getId()).rating();
    }

    @Override
    public String getLinks() {
        return null;
    }

    @Override
    public String getType() {
        return "guide";
    }

}
