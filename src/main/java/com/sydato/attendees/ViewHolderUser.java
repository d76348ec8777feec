/*
 * Holds one user row, an AttendeeItemView, and binds a user, its divider and its click handler to
 * it. Subclasses add their own views on top of configure.
 */
package com.sydato.attendees;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.models.User;

/** A user's row in a list. */
public class ViewHolderUser extends RecyclerView.ViewHolder {

    public ViewHolderUser(View itemView) {
        super(itemView);
    }

    public ViewHolderUser(ViewGroup parent) {
        // The layout's root must be an AttendeeItemView, since configure casts itemView to it.
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_attendee_item, parent, false));
    }

    public void configure(AttendeeItemView.ItemActionListener itemActionListener, View.OnClickListener onClickListener,
                          User user, boolean showKeyline, boolean showLastKeyline) {
        AttendeeItemView view = (AttendeeItemView) itemView;
        view.setItem(user);
        // The divider shows if either flag is set; itemActionListener is not used here.
        view.setKeylineVisible(showKeyline || showLastKeyline);
        view.setOnClickListener(onClickListener);
    }
}
