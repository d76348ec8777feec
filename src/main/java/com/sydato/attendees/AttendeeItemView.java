/*
 * A user row that fills its child views, found by id, from a User: avatar, name, and a subtitle
 * built from the profile's position and company. setItem looks each child up on every call, so it
 * works only after the children have been inflated. setKeylineVisible toggles an optional divider.
 */
package com.sydato.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.models.AppProfile;
import com.sydato.models.User;
import com.sydato.ui.component.CircularUserImageView;

/** A row of a user: avatar, name, and position and company. */
public class AttendeeItemView extends LinearLayout {

    /** Told of what the user does on a row besides opening it. */
    public interface ItemActionListener {
    }

    public AttendeeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(User user) {
        // A null user leaves the row's views as they were.
        if (user == null) {
            return;
        }
        ((CircularUserImageView) findViewById(R.id.avatar)).setUser(user);
        ((TextView) findViewById(R.id.name)).setText(user.getName(getContext()));
        AppProfile profile = user.getAppProfile();
        // Joins position and company with a comma, or uses whichever is set. For example, position
        // "Lead" with company "Ops" gives "Lead, Ops", and position "Lead" with an empty company
        // gives "Lead". A missing profile gives null.
        String subtitle = profile == null ? null : TextUtils.isEmpty(profile.getPosition()) ? profile.getCompany()
                : TextUtils.isEmpty(profile.getCompany()) ? profile.getPosition() : profile.getPosition() + ", " + profile.getCompany();
        TextView subtitleView = findViewById(R.id.subtitle);
        subtitleView.setText(subtitle);
        // Hidden when empty, so a row without position or company doesn't keep a blank line.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    public void setKeylineVisible(boolean visible) {
        View keyline = findViewById(R.id.keyline);
        // The keyline is optional in the layout; rows without one skip this.
        if (keyline != null) {
            keyline.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
