/*
 * Copies the fields a details screen needs from a POI or a session when it is constructed, and
 * answers the DetailsContext getters from those copies. Later reads therefore never touch the
 * entity again. Subclasses pick the constructor and supply the getters not defined here.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;

import com.google.gson.Gson;
import com.sydato.android.model.QuickInfoItem;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuidePoi;

/** The details of one item of a guide's module: a session or a POI. */
public abstract class ModuleDetailsContext extends DetailsContext {

    private final long id;
    private final String title;
    private final String description;
    private final String image;
    private final String links;
    private final boolean ratingEnabled;
    private final String quickInfo;

    protected ModuleDetailsContext(Context context, Guide guide, GuidePoi poi) {
        super(context, guide);
        id = poi.getId();
        title = poi.getName();
        description = poi.getDescription();
        image = poi.getImageString();
        links = poi.getLinkString();
        // A null allowRating counts as false.
        ratingEnabled = Boolean.TRUE.equals(poi.getAllowRating());
        quickInfo = poi.getQuickInfo();
    }

    protected ModuleDetailsContext(Context context, Guide guide, GuideEvent session) {
        super(context, guide);
        id = session.getId();
        title = session.getName();
        description = session.getDescription();
        image = session.getImage();
        links = session.getLinks();
        ratingEnabled = Boolean.TRUE.equals(session.getAllowRating());
        // Sessions carry no quick info, so getQuickInfo returns an empty array for them.
        quickInfo = null;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public String getLinks() {
        return links;
    }

    @Override
    public boolean isRatingEnabled() {
        return ratingEnabled;
    }

    @Override
    public QuickInfoItem[] getQuickInfo() {
        // Parsed with Gson on every call: a stored JSON array of two entries gives two
        // QuickInfoItems, and a null string gives an empty array.
        return quickInfo == null ? new QuickInfoItem[0] : new Gson().fromJson(quickInfo, QuickInfoItem[].class);
    }
}
