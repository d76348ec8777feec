/*
 * Serves two pages to a ViewPager: the attendee list with suggested connections, and the
 * connections list. Both are inflated once in the constructor and kept for the adapter's life. A
 * tap on a row in either list maps the row back to its user, opens that user's public profile and
 * tells the optional listener. updateAttendee passes one attendee's change to both adapters, so
 * the two pages stay in step.
 */
package com.sydato.attendees;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.models.Attendee;
import com.sydato.models.User;

/** The two tabs of the attendee screen: all attendees, and the signed-in user's connections. */
public class AttendeesPagerAdapter extends PagerAdapter {

    /** Told when a user of either list is opened. */
    public interface ItemSelectedListener {
        void onItemSelected();
    }

    private final Context context;
    private final AttendeesListContainerView attendeesListView;
    private final AttendeesConnectionListContainerView attendeesConnectionListView;
    /**
     * Optional; while null, opening a user only starts the profile.
     */
    private ItemSelectedListener itemSelectedListener;

    public AttendeesPagerAdapter(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, since instantiateItem later adds this same view to the pager's
        // container.
        attendeesListView = (AttendeesListContainerView) inflater.inflate(R.layout.view_attendees_list, null, false);
        // The click lambda reads the field when a row is tapped, after the constructor has
        // assigned it. The string tells each list which connection method its rows report.
        attendeesListView.setAdapter(new AttendeesAdapterWithSuggestedConnections(context,
                view -> openUser(attendeesListView.getAttendeesListView(), attendeesListView.getAdapter(), view), "attendee_list"));
        attendeesConnectionListView = (AttendeesConnectionListContainerView) inflater.inflate(R.layout.view_attendees_connections, null, false);
        attendeesConnectionListView.setAdapter(new AttendeesConnectionsAdapter(context,
                view -> openUser(attendeesConnectionListView.getConnectionsListView(), attendeesConnectionListView.getAdapter(), view), "connections_list"));
    }

    /**
     * The row's adapter position picks the user from that list's own adapter. If getItem gives
     * null, no profile opens and the listener isn't told.
     */
    private void openUser(RecyclerView list, UserRecyclerViewAdapter<?> adapter, View row) {
        User user = adapter.getItem(list.getChildAdapterPosition(row));
        if (user != null) {
            PublicProfileActivity.start(context, user);
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected();
            }
        }
    }

    public AttendeesListContainerView getAttendeesListView() {
        return attendeesListView;
    }

    public AttendeesConnectionListContainerView getAttendeesConnectionListView() {
        return attendeesConnectionListView;
    }

    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * The same attendee object goes to both lists' adapters.
     */
    public void updateAttendee(Attendee attendee) {
        attendeesListView.getAdapter().updateUser(attendee);
        attendeesConnectionListView.getAdapter().updateUser(attendee);
    }

    @Override
    public int getCount() {
        // Always two pages. Index 0 is the attendees and any other index the connections, both in
        // getPageTitle and in instantiateItem.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.ATTENDEES : R.string.MY_CONNECTIONS);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = position == 0 ? attendeesListView : attendeesConnectionListView;
        // The view itself is returned as the page key, which isViewFromObject compares by
        // identity.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view from the container but keeps it in its field, so instantiateItem can
        // add the same view again.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
