/*
 * Shows a searchable list of users handed in through the launching intent and returns the tapped
 * user to the caller. The static start helpers put the list in the intent under KEY_USERS.
 * onCreate reads it back, fills the adapter, wires the recycler view and alphabet scroller, and
 * registers with EventBus. onDestroy unregisters it. Search queries go to the adapter,
 * connection-change events refresh single users in it, and a row tap sets RESULT_OK with the
 * chosen user and finishes.
 */
package com.sydato.attendees.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.attendees.AttendeesAdapter;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.R;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.models.Attendee;
import com.sydato.models.User;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSearchActivity extends SearchActivity {

    /**
     * Request code used by the result-returning helper; the launching activity matches it in
     * onActivityResult and reads the chosen user under KEY_USER.
     */
    public static final int USER_SEARCH_REQUEST_CODE = 33;
    public static final String KEY_USERS = "users";
    public static final String KEY_USER = "user";

    protected RecyclerView userListRecyclerView;
    protected AlphabetScroller scroller;
    protected AttendeesAdapter adapter;

    /**
     * Turns a row tap into the activity result. The row view's adapter position picks the user.
     * The launching intent's extras are reused when present, so the result also carries back
     * KEY_USERS and anything else the caller sent, with KEY_USER added.
     */
    protected View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int index = userListRecyclerView.getChildAdapterPosition(view);
            User user = adapter.getItem(index);

            Intent resp = new Intent();
            Bundle extras;

            if (getIntent() != null && getIntent().getExtras() != null) {
                extras = getIntent().getExtras();
            } else {
                extras = new Bundle();
            }
            extras.putParcelable(KEY_USER, user);
            resp.putExtras(extras);
            setResult(RESULT_OK, resp);

            finish();
        }
    };

    /**
     * Keeps only non-null items whose wrapped object is a User and gathers them for the intent
     * extra. Null input gives an empty list, so the List-based helpers never store a null list.
     */
    protected static ArrayList<Attendee> convertToArrayList(List<AttendeeAdapterItem> adapterItems) {
        if (adapterItems != null) {

            ArrayList<Attendee> attendeeList = new ArrayList<Attendee>();

            for (AttendeeAdapterItem adapterItem : adapterItems) {
                if (adapterItem != null && adapterItem.getObject() instanceof User) {
                    attendeeList.add((Attendee) adapterItem.getObject());
                }
            }

            return attendeeList;
        } else {
            return new ArrayList<Attendee>();
        }
    }

    public static void start(Context context, List<AttendeeAdapterItem> users) {
        start(UserSearchActivity.class, context, users);
    }

    public static void startForResult(AppCompatActivity context, List<AttendeeAdapterItem> users) {
        startForResult(UserSearchActivity.class, context, users);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_search;
    }

    @Override
    protected void search(String query) {
        adapter.search(query, null);
    }

    /**
     * Factory hook that subclasses can override; onCreate calls it once, and the click listener
     * and search both use the stored result.
     */
    protected AttendeesAdapter getAdapter() {
        return new AttendeesAdapter(this,
                userClickListener,
                true,
                false,
                false,
                "attendee_list");
    }

    protected int getHintResId() {
        return R.string.SEARCH_HINT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userListRecyclerView = (RecyclerView) findViewById(R.id.user_list);
        scroller = (AlphabetScroller) findViewById(R.id.fastScroller);

        adapter = getAdapter();
        // An activity started without the KEY_USERS extra hands the adapter null here.
        ArrayList<Attendee> users = getIntent().getParcelableArrayListExtra(KEY_USERS);
        adapter.setAllItems(users);

        userListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        userListRecyclerView.setAdapter(adapter);
        userListRecyclerView.addItemDecoration(adapter.getHeaderDecor());

        scroller.setRecyclerView(userListRecyclerView);

        searchEditText.setHint(getHintResId());

        // Paired with unregister in onDestroy, so connection changes reach this screen for its
        // whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Convenience method to start the attendee search screen without converting List<User> to ArrayList<User>
     */
    public static void start(Context context, ArrayList<User> users) {
        start(UserSearchActivity.class, context, users);
    }

    /**
     * Delivered on the main thread, so the adapter can be updated directly; events that carry no
     * user are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionChangedEvent event) {
        if (event != null && event.getUser() != null && adapter != null) {
            adapter.updateUser(event.getUser());
        }
    }

    /**
     * The Class-taking variants let subclasses launch themselves with the same extra. This one
     * needs an AppCompatActivity because only an activity can receive the result.
     */
    protected static void startForResult(Class activityClass, AppCompatActivity context, List<AttendeeAdapterItem> users) {
        Intent intent = new Intent(context, activityClass);
        intent.putParcelableArrayListExtra(KEY_USERS, convertToArrayList(users));
        context.startActivityForResult(intent, USER_SEARCH_REQUEST_CODE);
    }

    protected static void start(Class activityClass, Context context, List<AttendeeAdapterItem> users) {
        Intent intent = new Intent(context, activityClass);
        intent.putParcelableArrayListExtra(KEY_USERS, convertToArrayList(users));
        context.startActivity(intent);
    }

    /**
     * Passes the list through without filtering, so unlike the List overloads it stores a null
     * list as is.
     */
    protected static void start(Class activityClass, Context context, ArrayList<User> users) {
        Intent intent = new Intent(context, activityClass);
        intent.putParcelableArrayListExtra(KEY_USERS, users);
        context.startActivity(intent);
    }
}
