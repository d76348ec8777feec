/*
 * Wraps a text label in a popup window anchored to a view. show first asks the handler whether to
 * appear. It then places the popup below the anchor or lifts it above, records that it was shown,
 * and posts its own dismissal on the anchor. A tap dismisses the popup before running the caller's
 * click listener.
 */
package com.sydato.ui.component.tooltip;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.sydato.ui.util.AppThemeUtil;

/** A hint beside a view, shown once (as its handler says) for a while; a tap on it does the hinted action. */
public class Tooltip {

    public enum Position {
        POSITION_ABOVE,
        POSITION_BELOW
    }

    private final View anchor;
    private final Position position;
    private final Activity activity;
    private final TooltipHandler handler;
    private final PopupWindow popup;

    public Tooltip(Context context, View anchor, @StringRes int text, @ColorRes int background, @ColorRes int textColor,
                   @ColorRes int arrowColor, Position position, Activity activity, TooltipHandler handler,
                   View.OnClickListener clickListener) {
        this.anchor = anchor;
        this.position = position;
        this.activity = activity;
        this.handler = handler;
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(AppThemeUtil.getColor(context, textColor));
        label.setBackgroundColor(AppThemeUtil.getColor(context, background));
        // The popup is dismissed first, so it is gone whatever the click listener then does.
        label.setOnClickListener(v -> {
            cancel();
            clickListener.onClick(v);
        });
        popup = new PopupWindow(label, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Shows the tooltip for this many milliseconds, unless the handler says it has shown already. */
    public void show(int durationMillis) {
        // When the activity is finishing or the handler says no, nothing is shown, recorded or
        // posted.
        if (activity.isFinishing() || !handler.shouldShow()) return;
        // An offset of minus twice the anchor's height lifts the popup: for a 48 px anchor it
        // starts 96 px higher than a plain drop-down.
        popup.showAsDropDown(anchor, 0, position == Position.POSITION_BELOW ? 0 : -2 * anchor.getHeight());
        handler.setHasShown();
        anchor.postDelayed(this::cancel, durationMillis);
    }

    public void cancel() {
        popup.dismiss();
    }
}
