/*
 * Exercises the attendee features of guide 7 against a stub back end: the list, connection
 * requests, profile actions, incremental refresh, the interest filter, suggestions and name
 * search. setUp installs the guide, adds attendees 2 and 3, and replaces UriLauncher's provider
 * with one that records each uri and launches nothing. Tests that need a user call signIn, which
 * adds user 1 first. Screens are opened through open so that tearDown can destroy them, then
 * restore the launcher and stop the server. Most tests act on real views, then use await until the
 * server or the views reach the expected state.
 */
package com.sydato.attendees;

import static com.sydato.testing.TestApp.app;
import static com.sydato.testing.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.sydato.attendees.search.UserSearchActivity;
import com.sydato.attendees.suggestedconnections.SuggestedConnectionRowView;
import com.sydato.attendees.suggestedconnections.SuggestedConnectionView;
import com.sydato.models.Interest;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.ui.component.filter.InterestFilterItem;
import org.robolectric.shadows.ShadowDialog;
import java.util.HashSet;

import com.google.gson.JsonObject;
import com.sydato.attendees.cache.ConnectionCache;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;
import com.sydato.util.router.UriLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttendeesTest {

    /**
     * Guide key under which the stub server files attendees; the same guide is addressed by the
     * number 7 elsewhere.
     */
    private static final String PID = "guide-7";

    private BuilderServer server;
    /**
     * Uris the replaced launcher was asked to open, in call order.
     */
    private final List<String> launched = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.installGuide(PID, 7, false);
        server.networking.addAttendee(PID, 2, "Ann", "Adams", 100);
        server.networking.addAttendee(PID, 3, "Bob", "Brown", 100);
        // Returning null launches nothing, so link clicks are only recorded.
        UriLauncher.setLauncherProvider((uri, context) -> {
            launched.add(uri);
            return null;
        });
    }

    @After
    public void tearDown() {
        screens.forEach(ActivityController::destroy);
        // Resets the static provider so it does not carry over into later tests.
        UriLauncher.setLauncherProvider(null);
        server.stop();
    }

    /** Signs user 1 (an attendee too) in. */
    private void signIn() {
        // User 1 must exist as an attendee of the guide before TestApp.signIn signs them in.
        server.networking.addAttendee(PID, 1, "Cy", "Cole", 100);
        TestApp.signIn(server, 1);
    }

    /** Opens the screen; it closes at the end of the test. */
    private Activity open(ActivityController<? extends Activity> screen) {
        // The controller is kept before setup runs, so a screen that throws while starting is
        // still destroyed in tearDown.
        screens.add(screen);
        return screen.setup().get();
    }

    private Activity openAttendees() {
        Intent intent = new Intent(app(), AttendeesActivity.class);
        // Guide 7 reaches the activity through intent extras.
        new GuideParams(7).setAsExtras(intent);
        Activity activity = open(Robolectric.buildActivity(AttendeesActivity.class, intent));
        View overlay = activity.findViewById(R.id.loadingOverlayAttendeesView);
        // The overlay hides once the first load is done, so the list is read only after that.
        await(() -> overlay.getVisibility() == View.GONE);
        return activity;
    }

    /**
     * First names in adapter order; null entries among the adapter's users are skipped.
     */
    private static List<String> names(UserRecyclerViewAdapter<?> adapter) {
        List<String> names = new ArrayList<>();
        for (User user : adapter.getAllUsers()) {
            if (user != null) {
                names.add(user.getFirstName());
            }
        }
        return names;
    }

    /**
     * The cast to the wildcard adapter type lets names read the users whatever the row type is.
     */
    private static UserRecyclerViewAdapter<?> list(Activity activity, int id) {
        return (UserRecyclerViewAdapter<?>) ((RecyclerView) activity.findViewById(id)).getAdapter();
    }

    @Test
    public void attendeeListShowsTheGuidesAttendees() {
        Activity activity = openAttendees();

        assertEquals(Arrays.asList("Ann", "Bob"), names(list(activity, R.id.attendeesList)));
    }

    /** The views of this kind in the screen, as laid out. */
    private static <T extends View> List<T> find(View root, Class<T> kind) {
        // Walks depth-first, adding each parent before its children, so the result follows layout
        // order.
        List<T> found = new ArrayList<>();
        if (kind.isInstance(root)) {
            found.add(kind.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), kind));
            }
        }
        return found;
    }

    @Test
    public void acceptingARequestMakesAConnection() {
        signIn();
        JsonObject invitation = new JsonObject();
        // Invitation 9 goes from user 3 to user 1 in guide 7 and is stored before the list opens,
        // so the first load sees it.
        invitation.addProperty("id", 9L);
        invitation.addProperty("inviter", 3);
        invitation.addProperty("invitee", 1);
        invitation.addProperty("guide", 7L);
        server.networking.invitations.put(9L, invitation);
        Activity activity = openAttendees();

        // the inviter's row in the attendee list knows of the request
        for (User user : list(activity, R.id.attendeesList).getAllUsers()) {
            if (user != null && "Bob".equals(user.getFirstName())) {
                assertEquals(Attendee.ConnectionStatus.INBOUND, ((Attendee) user).getConnectionStatus());
            }
        }

        List<AttendeeItemOutboundActionView> actions = find(activity.getWindow().getDecorView(), AttendeeItemOutboundActionView.class);
        View accept = null;
        for (AttendeeItemOutboundActionView action : actions) {
            // Looks for a visible outbound action reading Accept; if several match, the last one
            // found is kept.
            if (action.getVisibility() == View.VISIBLE && action.getText().toString().equals("Accept")) {
                accept = action;
            }
        }
        assertNotNull(accept);
        accept.performClick();

        // Accepting should create a connection between users 1 and 3 and remove the invitation.
        await(() -> server.networking.findConnection(1, 3) != null);
        assertNull(server.networking.findInvitation(1, 3));
        // Refreshing reloads the lists, so Bob should then show up in the connections list.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        await(() -> names(list(activity, R.id.connectionsList)).contains("Bob"));
    }

    /** Stores a connection in guide 7 between the two users. */
    private void connect(int user1, int user2) {
        JsonObject connection = new JsonObject();
        // The id is fixed at 8, so a second call replaces the earlier connection instead of adding
        // another.
        connection.addProperty("id", 8L);
        connection.addProperty("user1", user1);
        connection.addProperty("user2", user2);
        connection.addProperty("guide", 7L);
        server.networking.connections.put(8L, connection);
    }

    private Activity openProfileOfAnn() {
        // The guide is set in GlobalsUtil before the profile screen starts.
        GlobalsUtil.setGuide(GuideSet.get().getDownloadedWithId(7));
        Attendee ann = new Attendee();
        ann.setId(2);
        ann.setLegacyUserId("legacy-2");
        ann.setFirstName("Ann");
        PublicProfileActivity.start(app(), ann);
        // start only issues the intent; the test takes it from the application and builds the
        // activity itself.
        Activity activity = open(Robolectric.buildActivity(PublicProfileActivity.class, shadowOf(app()).getNextStartedActivity()));
        View loading = activity.findViewById(R.id.loadingOverlayPublicProfileViewOpaque);
        await(() -> loading.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void connectingFromAProfileSendsAnInvitation() {
        signIn();
        Activity profile = openProfileOfAnn();
        TextView connect = profile.findViewById(R.id.publicProfileOutboundActionView);
        assertEquals("Connect", connect.getText().toString());

        connect.performClick();

        await(() -> server.networking.findInvitation(1, 2) != null);
        // The button text changes from Connect to Requested after the server holds the invitation.
        await(() -> connect.getText().toString().equals("Requested"));
        assertEquals(1, server.networking.findInvitation(1, 2).get("inviter").getAsInt());
    }

    @Test
    public void messageAndMeetingInvitationOpenTheirScreens() {
        signIn();
        connect(1, 2);
        Activity profile = openProfileOfAnn();
        View sendMessage = profile.findViewById(R.id.sendMessageButtonView);
        // Send message is visible here because users 1 and 2 were connected first.
        assertEquals(View.VISIBLE, sendMessage.getVisibility());

        sendMessage.performClick();
        profile.findViewById(R.id.createMeetingButtonView).performClick();

        // Both buttons launch through UriLauncher; the recorder should hold the chat uri with its
        // context and guide, then the meeting uri.
        assertEquals(Arrays.asList("gb://chat/?user=2&chatContext=guide_profile_view&guideId=7",
                "gb://meeting/?user=2&guideId=7"), launched);
    }

    @Test
    public void removingAConnectionDeletesItOnTheServer() {
        signIn();
        // Stored as 2-1 while the signed-in user is 1, so removal is tested with the signed-in
        // user as user2.
        connect(2, 1);
        Activity profile = openProfileOfAnn();

        profile.findViewById(R.id.removeConnectionAction).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        await(() -> server.networking.connections.isEmpty());
        View loading = profile.findViewById(R.id.loadingOverlayPublicProfileView);
        await(() -> loading.getVisibility() == View.GONE);
        // The local connection cache under user 1's legacy id must be emptied too, not only the
        // server's copy.
        assertTrue(new ConnectionCache(app(), "legacy-1").getConnections().isEmpty());
    }

    @Test
    public void listIsFetchedPageByPageThenOnlyWhatChangedSince() {
        // A page size of 1 makes the first load take two pages, one attendee each.
        server.networking.pageSize = 1;
        Activity activity = openAttendees();
        assertEquals(Arrays.asList("Ann", "Bob"), names(list(activity, R.id.attendeesList)));

        // A stamp 1000 seconds ahead, so these rows count as changed since the first fetch.
        long later = System.currentTimeMillis() / 1000 + 1000;
        server.networking.users.get(2).addProperty("first_name", "Anna");      // not stamped: not sent again
        server.networking.addAttendee(PID, 4, "Dee", "Dunn", later);
        JsonObject bob = server.networking.attendees.get(PID).get(1);
        // Bob, the guide's second attendee, is marked as not checked in and stamped as changed.
        bob.addProperty("checked_in", false);
        bob.addProperty("updated", later);
        shadowOf(activity).clickMenuItem(R.id.refresh);

        await(() -> names(list(activity, R.id.attendeesList)).contains("Dee"));
        // Dee is added, Bob is dropped as no longer checked in, and Ann keeps her old name because
        // her change carried no stamp.
        assertEquals(Arrays.asList("Ann", "Dee"), names(list(activity, R.id.attendeesList)));
    }

    @Test
    public void interestFilterKeepsTheAttendeesWhoShareIt() {
        JsonArray interests = new JsonArray();
        interests.add(interest(5, "Kotlin"));
        interests.add(interest(6, "Design"));
        server.networking.interests.put("7", interests);
        // Only Bob, user 3, holds interest 5.
        server.networking.users.get(3).getAsJsonArray("user_interests").add(5);
        Activity activity = openAttendees();
        // The fragment is looked up in the activity's content container.
        AttendeesFragment fragment = (AttendeesFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // The Interest is built from the same JSON the server sends, so it stands for the server's
        // interest 5.
        Interest kotlin = new Gson().fromJson(interest(5, "Kotlin"), Interest.class);

        // Filtering by Kotlin should leave only Bob; clearing the filters brings both back.
        fragment.onFiltersUpdated(new HashSet<>(Arrays.asList(new InterestFilterItem(kotlin))));

        assertEquals(Arrays.asList("Bob"), names(list(activity, R.id.attendeesList)));
        fragment.onFiltersCleared();
        assertEquals(Arrays.asList("Ann", "Bob"), names(list(activity, R.id.attendeesList)));
    }

    private static JsonObject interest(int id, String name) {
        JsonObject interest = new JsonObject();
        interest.addProperty("id", id);
        interest.addProperty("name", name);
        return interest;
    }

    @Test
    public void hiddenSuggestionStaysHidden() {
        signIn();
        server.networking.interests.put("7", new JsonArray());
        server.networking.interests.get("7").add(interest(5, "Kotlin"));
        // Users 1 and 2 share interest 5, so Ann should be suggested to the signed-in user with
        // Kotlin as the shared interest.
        server.networking.users.get(1).getAsJsonArray("user_interests").add(5);
        server.networking.users.get(2).getAsJsonArray("user_interests").add(5);
        Activity activity = openAttendees();
        SuggestedConnectionRowView row = find(activity.getWindow().getDecorView(), SuggestedConnectionRowView.class).get(0);
        assertEquals("Kotlin", ((TextView) row.findViewById(R.id.sharedInterest)).getText().toString());

        // A long press offers to hide the suggestion, and the dialog's positive button confirms
        // it.
        row.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main thread before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(find(activity.getWindow().getDecorView(), SuggestedConnectionView.class).stream().noneMatch(View::isShown));
        // A fresh screen must also hide the suggestion, which shows the hiding outlasts the first
        // screen.
        Activity again = openAttendees();
        assertTrue(find(again.getWindow().getDecorView(), SuggestedConnectionView.class).stream().noneMatch(View::isShown));
    }

    @Test
    public void searchMatchesUsersByName() {
        ArrayList<User> users = new ArrayList<>();
        // The users are handed to the search screen through the intent rather than fetched; each
        // legacy id simply reuses the first name.
        for (String[] name : new String[][]{{"Ann", "Adams"}, {"Bob", "Brown"}}) {
            Attendee user = new Attendee();
            user.setLegacyUserId(name[0]);
            user.setFirstName(name[0]);
            user.setLastName(name[1]);
            users.add(user);
        }
        Activity search = open(Robolectric.buildActivity(UserSearchActivity.class,
                new Intent(app(), UserSearchActivity.class).putParcelableArrayListExtra(UserSearchActivity.KEY_USERS, users)));
        EditText field = search.findViewById(R.id.searchEditText);
        UserRecyclerViewAdapter<?> adapter = list(search, R.id.user_list);

        // The query brow matches Bob's last name Brown despite the capital letter; clearing the
        // field shows everyone again.
        field.setText("brow");
        assertEquals(Arrays.asList("Bob"), names(adapter));
        field.setText("");
        assertEquals(Arrays.asList("Ann", "Bob"), names(adapter));
    }
}
