/*
 * A vertical list of sponsor names, rebuilt on each call to setDrawerOpen. When the drawer opens,
 * it reads the sponsors of the guide in GlobalsUtil.GUIDE_ID and adds one TextView per name.
 */
package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.List;

/** The guide's sponsors at the foot of the menu, shown while the drawer is open. */
public class SponsorView extends androidx.appcompat.widget.LinearLayoutCompat {

    public SponsorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDrawerOpen(boolean open) {
        // Old rows are cleared first in every case, so closing the drawer empties the list.
        removeAllViews();
        List<GuidePoi> sponsors = open ? Persistence.SPONSOR_PERSISTENCE.get(GlobalsUtil.GUIDE_ID).getSponsors() : null;
        // Hidden when the drawer is closed or the guide has no sponsors.
        setVisibility(sponsors == null || sponsors.isEmpty() ? GONE : VISIBLE);
        if (sponsors != null) {
            for (GuidePoi sponsor : sponsors) {
                TextView name = new TextView(getContext());
                name.setText(sponsor.getName());
                addView(name);
            }
        }
    }
}
