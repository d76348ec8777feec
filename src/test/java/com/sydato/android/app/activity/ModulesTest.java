/*
 * Robolectric tests of three guide modules for guide 7: the inbox with its unread filter, adding a
 * note from the empty state, and an RSS feed that either loads or cannot be reached. setUp starts
 * a new BuilderServer and starts the app against it, enters space-1 and installs guide 7. tearDown
 * stops the server. Screens are built from intents carrying GuideParams for guide 7, data is
 * served by putting it into the server's inboxes and media maps, and settle polls until the
 * asynchronous loads show in the views.
 */
package com.sydato.android.app.activity;

import static com.sydato.android.session_verification.AttendanceVerificationTest.settle;
import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.app.fragment.RssFragment;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;
import com.sydato.ui.component.ComponentEmptyState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/** J18: a guide's inbox, the user's notes, and an RSS feed. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {

    private BuilderServer server;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.enterSpace("space-1");
        TestApp.installGuide("guide-7", 7, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent intent(Class<? extends Activity> screen) {
        Intent intent = new Intent(app(), screen);
        new GuideParams(7).setAsExtras(intent);
        return intent;
    }

    /**
     * Builds one inbox message for guide 7 whose HTML body is its title followed by " to all", so
     * a test can check that the body is shown as plain text.
     */
    private static JsonObject message(long id, String title, String sentAt) {
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("guide_id", 7);
        message.addProperty("title", title);
        message.addProperty("body", "<p>" + title + " to all</p>");
        message.addProperty("sent_at", sentAt);
        return message;
    }

    @Test
    public void theInboxListsTheGuidesMessagesAndOneOpensAndIsRead() {
        JsonArray messages = new JsonArray();
        messages.add(message(2, "Doors open", "2026-12-12T08:00:00Z"));
        messages.add(message(1, "Welcome", "2026-12-11T08:00:00Z"));
        // The key joins the guide's product identifier with inbox id 4, the id passed below as
        // ModuleActivity.ID.
        server.inboxes.put("guide-7/4", messages);
        Activity inbox = Robolectric.buildActivity(InboxActivity.class, intent(InboxActivity.class).putExtra(ModuleActivity.ID, 4L))
                .setup().get();
        // The grid may not exist until the module's view has been created, so the check guards
        // against null before it counts the two messages.
        settle(() -> inbox.findViewById(R.id.message_grid) != null
                && ((AdapterView<?>) inbox.findViewById(R.id.message_grid)).getAdapter().getCount() == 2);
        AdapterView<?> grid = inbox.findViewById(R.id.message_grid);
        // The row is built straight from the adapter, so its content can be checked without laying
        // out the grid.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Doors open", ((TextView) first.findViewById(R.id.messageTitle)).getText().toString());

        // Clicking position 0 with id 2 is expected to open the message screen with
        // ModuleActivity.ID set to 2, the first message's id.
        grid.performItemClick(first, 0, 2);
        Intent opened = shadowOf(inbox).getNextStartedActivity();
        assertEquals(2L, opened.getLongExtra(ModuleActivity.ID, 0));
        Activity message = Robolectric.buildActivity(MessageActivity.class, opened).setup().get();
        // The body's HTML paragraph is expected to be shown as its text alone, checked after
        // trimming surrounding whitespace.
        assertEquals("Doors open to all", ((TextView) message.findViewById(R.id.messageBody)).getText().toString().trim());

        // Message 2 has been opened, so the unread filter is expected to leave only Welcome. This
        // checks that opening a message marks it as read.
        shadowOf(inbox).clickMenuItem(R.id.inboxUnread);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Welcome", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.messageTitle)).getText().toString());
    }

    @Test
    public void aNoteIsAddedAndListed() {
        Activity notes = Robolectric.buildActivity(NotesActivity.class, intent(NotesActivity.class)).setup().get();
        // Waits until the empty state exists. With no notes saved, it is expected to be visible.
        settle(() -> notes.findViewById(R.id.empty) != null);
        ComponentEmptyState empty = notes.findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());

        empty.getButton().performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.noteTitle)).setText("Booths");
        ((EditText) dialog.findViewById(R.id.noteText)).setText("Visit Acme first");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper tasks posted when the note is saved, so the list and the empty
        // state are updated before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = notes.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row's text2 is expected to show the note's text, not its title.
        assertEquals("Visit Acme first", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void anRssFeedListsItsItemsWithTheirImages() {
        // The feed has two items. The first has an img tag inside its escaped description and the
        // second has no description, and that difference decides which row shows an image.
        server.media.put("news.xml", ("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title>"
                + "<item><title>Keynote announced</title><link>https://example.com/1</link>"
                + "<description>&lt;img src=\"https://example.com/k.png\"&gt; The speaker</description>"
                + "<pubDate>Fri, 11 Dec 2026 09:00:00 +0000</pubDate></item>"
                + "<item><title>Maps updated</title><link>https://example.com/2</link>"
                + "<pubDate>Thu, 10 Dec 2026 09:00:00 +0000</pubDate></item>"
                + "</channel></rss>").getBytes(StandardCharsets.UTF_8));
        Activity rss = Robolectric.buildActivity(RssActivity.class,
                intent(RssActivity.class).putExtra(RssFragment.URL, server.url() + "/media/news.xml")).setup().get();
        settle(() -> rss.findViewById(R.id.rssList) != null
                && ((ListView) rss.findViewById(R.id.rssList)).getAdapter().getCount() == 2);

        ListView list = rss.findViewById(R.id.rssList);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Keynote announced", ((TextView) first.findViewById(R.id.guideTitle)).getText().toString());
        // The image view is shown for the item whose description has an image and hidden for the
        // item without one.
        assertEquals(View.VISIBLE, first.findViewById(R.id.rssImage).getVisibility());
        assertEquals("Maps updated", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.guideTitle)).getText().toString());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.rssImage).getVisibility());
    }

    @Test
    public void anUnreachableFeedShowsTheEmptyState() throws Exception {
        // The server is started and stopped at once, so nothing answers at its URL and the feed
        // load fails.
        BuilderServer gone = new BuilderServer().start();
        String url = gone.url() + "/media/news.xml";
        gone.stop();
        Activity rss = Robolectric.buildActivity(RssActivity.class, intent(RssActivity.class).putExtra(RssFragment.URL, url)).setup().get();
        // The loading view being hidden shows that the failed load has finished. The empty state
        // is expected after that.
        settle(() -> rss.findViewById(R.id.rssLoading) != null && rss.findViewById(R.id.rssLoading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, rss.findViewById(R.id.rssEmpty).getVisibility());
    }
}
