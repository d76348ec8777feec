/*
 * Tests ConnectionCardView on its own, outside its scan page. setUp installs guide 7 and adds
 * attendees 1 and 2 to the stub networking server. It signs in as attendee 1 and builds the card
 * in a plain GuidebookActivity with that guide set. Tests pass parsed badge strings to
 * setScanResult and wait for the title and action text, which depend on back-end lookups. The
 * parser test checks which fields a badge query string yields and which strings are rejected.
 */
package com.sydato.android.identity;

import static com.sydato.testing.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydato.android.identity.util.IdentityScanParser;
import com.sydato.android.identity.view.ConnectionCardView;
import com.sydato.models.scanning.IdentityScanResult;
import com.sydato.module_common.activity.GuidebookActivity;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A scanned attendee badge: read, looked up on the back end, and connected with from its card. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionCardTest {

    /**
     * Product identifier under which the guide is installed and both attendees are registered.
     */
    private static final String PID = "guide-7";

    private BuilderServer server;
    private ConnectionCardView card;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.installGuide(PID, 7, false);
        server.networking.addAttendee(PID, 1, "Cy", "Cole", 100);
        server.networking.addAttendee(PID, 2, "Ann", "Adams", 100);
        TestApp.signIn(server, 1);
        Activity activity = Robolectric.buildActivity(GuidebookActivity.class).setup().get();
        // Built in code with an empty attribute set, which skips the layout inflation that would
        // normally finish it.
        card = new ConnectionCardView(activity, Robolectric.buildAttributeSet().build());
        // the scan page inflates the card from its layout, which then wires its buttons
        Method finishInflate = View.class.getDeclaredMethod("onFinishInflate");
        finishInflate.setAccessible(true);
        finishInflate.invoke(card);
        activity.setContentView(card);
        card.setGuide(GuideSet.get().getDownloadedWithId(7));
        // The listener is a Kotlin function type, so from Java it must return Unit.INSTANCE.
        card.setOnCloseListener(() -> kotlin.Unit.INSTANCE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The text of a card's loading button (it reads "" while it loads). */
    public static String actionText(ViewGroup action) {
        for (int i = 0; i < action.getChildCount(); i++) {
            // Takes the first visible text child, so waiting on a label also waits out the loading
            // state.
            if (action.getChildAt(i) instanceof TextView && action.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((TextView) action.getChildAt(i)).getText().toString();
            }
        }
        return "";
    }

    private void scan(String badge) {
        card.setScanResult(new IdentityScanParser().parse(badge));
    }

    @Test
    public void badgeOfAnAttendeeWhoAskedAcceptsTheirRequest() {
        // A pending invitation from attendee 2 to attendee 1 in guide 7, which makes Ann's badge
        // offer "Accept request" rather than a new request.
        JsonObject invitation = new JsonObject();
        invitation.addProperty("id", 9L);
        invitation.addProperty("inviter", 2);
        invitation.addProperty("invitee", 1);
        invitation.addProperty("guide", 7L);
        server.networking.invitations.put(9L, invitation);
        scan("i=1002&ii=imp-2&f=Ann&l=Adams");
        await(() -> actionText(card.getAction()).equals("Accept request"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the button's loader hides after a moment
        // Clicked only after the loader has hidden, so the click reaches the accept action.
        card.getAction().performClick();

        await(() -> card.getTitle().getText().toString().equals("Connected with Ann Adams"));
        // The accept is checked on the server, not just in the card's title.
        assertNotNull(server.networking.findConnection(1, 2));
    }

    @Test
    public void badgeNobodyHasShowsTheError() {
        // No attendee has import id "forged", so the lookup fails and the card shows its error
        // title.
        scan("i=1002&ii=forged&f=Ann");

        await(() -> card.getTitle().getText().toString().equals("Whoops!"));
    }

    @Test
    public void onlyAttendeeBadgesAreRead() {
        // %20 in the first name comes back as a space, so badge values are URL-decoded.
        IdentityScanResult badge = new IdentityScanParser().parse("i=1002&ii=imp-2&f=Ann%20Marie&l=Adams");
        assertEquals(1002, badge.getAttendeeId());
        assertEquals("imp-2", badge.getImportId());
        assertEquals("Ann Marie", badge.getFirstName());

        IdentityScanParser parser = new IdentityScanParser();
        // Rejected in turn: text that is not a badge query, a non-numeric i, and a badge missing
        // ii.
        assertThrows(IdentityScanParser.ParseException.class, () -> parser.parse("https://example.com/talks"));
        assertThrows(IdentityScanParser.ParseException.class, () -> parser.parse("i=abc&ii=imp-2"));
        assertThrows(IdentityScanParser.ParseException.class, () -> parser.parse("i=1002&f=Ann"));
    }
}
