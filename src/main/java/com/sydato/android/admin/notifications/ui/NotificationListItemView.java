/*
 * Shows one admin notification as a list row and opens the matching admin screen when it is
 * tapped. After inflation, onFinishInflate finds the child views, tints the chevron, sets this
 * view as its own click listener and reads the inbox id from the host activity's intent.
 * bindObject then stores the notification and fills the title and subtitle, and onClick relies on
 * both of these. The context must be an Activity, because extractIntentExtras casts it.
 */
package com.sydato.android.admin.notifications.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.R;

import com.sydato.android.admin.notifications.activity.AdminEditNotificationActivity;
import com.sydato.android.admin.notifications.activity.AdminNotificationDetailActivity;
import com.sydato.android.admin.notifications.util.Notification;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.sydato.ui.util.AppThemeUtil;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class NotificationListItemView extends ChameleonGBLinearLayout implements Bindable<Notification>, View.OnClickListener {
    /**
     * Stays 0 when the intent or its extras are missing or when parsing fails.
     */
    private int inboxId;
    private Notification notification;
    /**
     * Prints month/day/year, an @, 12-hour time with an AM/PM marker, and the zone name. The
     * quoted parts keep the slashes, colon and @ as literal text.
     */
    private DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("MM'/'dd'/'yyyy '@' hh':'mmaa zzz");

    private TextView title;
    private TextView subtitle;
    private ImageView chevron;

    public NotificationListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void extractIntentExtras() {
        if (((Activity) getContext()).getIntent() == null) {
            return;
        }

        Bundle bundle = ((Activity) getContext()).getIntent().getExtras();

        if (bundle == null) {
            return;
        }

        try {
            String inbox = bundle.getString("i");
            // Extra "i" carries the id as a string; when it is absent, the guide's first inbox id
            // is used. A bad number throws NumberFormatException, which is caught below and leaves
            // inboxId unchanged.
            inboxId = inbox != null ? Integer.parseInt(inbox)
                    : (int) Persistence.MENU_ITEMS_PERSISTENCE.get(GlobalsUtil.GUIDE_ID).getFirstInboxId();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (notification != null) {
            // Unsent notifications open the editor only while a guide is loaded, since its product
            // identifier is passed on; otherwise the tap does nothing.
            if (!notification.isSent()) {
                if (GlobalsUtil.GUIDE != null) {
                    AdminEditNotificationActivity.start(getContext(), (int) GlobalsUtil.GUIDE_ID, inboxId, GlobalsUtil.GUIDE.getProductIdentifier(), notification);
                }
            } else {
                AdminNotificationDetailActivity.start(getContext(), (int) GlobalsUtil.GUIDE_ID, notification);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout preview has no real activity or persistence, so setup is skipped.
        if (isInEditMode()) {
            return;
        }

        title = (TextView) findViewById(R.id.title);
        subtitle = (TextView) findViewById(com.sydato.android.R.id.subtitle);
        chevron = (ImageView) findViewById(com.sydato.apps.gac.android.R.id.chevron);

        chevron.setColorFilter(AppThemeUtil.getColor(getContext(), com.sydato.android.R.color.row_icon_secondary));

        setOnClickListener(this);

        // Runs once per inflation, so inboxId is set before any click.
        extractIntentExtras();
    }

    @Override
    public void bindObject(Notification notification) {

        this.notification = notification;

        // A null clears the stored notification so clicks do nothing, but the earlier texts stay
        // on screen.
        if (notification == null) {
            return;
        }

        title.setText(this.notification.getTitle());

        if (this.notification.isSent()) {
            if (TextUtils.isEmpty(this.notification.getMessage())) {
                subtitle.setVisibility(GONE);
            } else {
                subtitle.setVisibility(VISIBLE);
                subtitle.setText(this.notification.getMessage());
            }
        } else {
            if (GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE.getSummary() != null) {
                // Parses the scheduled time as an ISO string and shifts it into the guide's time
                // zone; malformed text throws here uncaught.
                DateTime dateTime = DateTime.parse(notification.getScheduledSendTime()).toDateTime(GlobalsUtil.getGuideTimeZone());
                subtitle.setVisibility(VISIBLE);
                subtitle.setText(dateTimeFormatter.print(dateTime));
            } else {
                subtitle.setVisibility(GONE);
            }
        }
    }

}
