/*
 * Shows an HTML description as styled text whose links respond to taps, and hides itself when
 * there is no description to show.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A tour's or stop's description (HTML, with its links), of a guide. */
public class TourDescriptionView extends AppCompatTextView {

    private long guideId;

    public TourDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this movement method, links in the converted HTML would still be drawn but would
        // not react to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setGuide(long guideId) {
        this.guideId = guideId;
    }

    public void setDescription(String description) {
        setText(description == null ? "" : Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT));
        // A null or empty description collapses the view to GONE, so it takes no layout space. Any
        // other text makes it visible again, even after an earlier call hid it.
        setVisibility(description == null || description.isEmpty() ? GONE : VISIBLE);
    }
}
