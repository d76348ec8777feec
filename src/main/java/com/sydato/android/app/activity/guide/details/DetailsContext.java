package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import com.sydato.android.controller.Pin;
import com.sydato.android.model.QuickInfoItem;
import com.sydato.persistence.guide.Guide;

import java.util.List;

/**
 * What a details screen shows (a guide, a session or a POI), as the context of its views: the views of the
 * screen's layout read it from their {@code getContext()}; its base context is the screen.
 */
public abstract class DetailsContext extends ContextWrapper {

    public final Guide guide;
    private LayoutInflater inflater;

    /**
     * The base context is the screen, which the views reach through this wrapper.
     */
    protected DetailsContext(Context context, Guide guide) {
        super(context);
        this.guide = guide;
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                // One inflater, cloned into this context, so the views it inflates get this
                // wrapper from getContext().
                inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }

    public abstract long getId();

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract String getDescription();

    /** The header image, a file of the guide's bundle. */
    public abstract String getImage();

    public abstract String getLocation();

    public abstract float getLocationLat();

    public abstract float getLocationLon();

    public abstract List<Pin> getPins();

    public abstract boolean isRatingEnabled();

    /** The link categories, as JSON ({@link LinkCategory}). */
    public abstract String getLinks();

    /** "guide", "event" or "poi". */
    public abstract String getType();

    public QuickInfoItem[] getQuickInfo() {
        // No quick info by default; subclasses override this.
        return new QuickInfoItem[0];
    }
}
