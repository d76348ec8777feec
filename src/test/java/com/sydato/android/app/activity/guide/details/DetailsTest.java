/*
 * Robolectric tests of the session and POI details screens, read from guide 7's database. setUp
 * fills that database directly through its DAOs: a guide record, a hall with coordinates, a
 * rateable keynote in that hall with a description and links, and a POI with a label, quick info
 * and a video link. Each test opens a screen, reads or clicks its views, and then checks the next
 * started intent, the dialog shown, or what the stub server recorded. Tests that need more rows,
 * such as a map, a menu item or a contact email, add or update them before opening a screen.
 */
package com.sydato.android.app.activity.guide.details;

import static com.sydato.android.session_verification.AttendanceVerificationTest.settle;
import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.app.activity.video.VideoActivity;
import com.sydato.android.privacy.AuthenticatedWebViewActivity;
import com.sydato.util.router.UriLauncher;

import com.sydato.android.R;
import com.sydato.android.app.activity.GoogleMapsActivity;
import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.video.VideoPlayerView;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.view.GoogleMapsFragmentView;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.RatingPreferences;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiLocation;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J15, J16, J19: a session's and a POI's details from the guide database, their place on a map, rating them, and
 * contacting a sponsor.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    private BuilderServer server;
    /**
     * Guide 7's database session, kept so tests can add or change rows after setUp.
     */
    private DaoSession guide;

    /** Guide 7 with the keynote in Hall A, and the booth of Acme. */
    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.enterSpace("space-1");
        TestApp.installGuide("guide-7", 7, false);
        // The session is looked up by guide id 7, and the rows below are inserted through its
        // DAOs.
        guide = Persistence.GUIDE_SESSION.get(7L);
        guide.getGuideDao().insert(new Guide(7L, "guide-7", "Guide 7", "The fair", null, null));
        // Hall A sits at 52.5, 4.25 with a null map reference, so, as the first test checks, its
        // location opens on Google Maps.
        guide.getGuideLocationDao().insert(new GuideLocation(1L, "Hall A", null, 52.5f, 4.25f, null));
        // Event 42 in guide 7. Rating is allowed on it so the rating tests can open the dialog.
        GuideEvent keynote = new GuideEvent(42L, 7, "Keynote", false, "2026-12-12T09:00", "2026-12-12T10:00");
        keynote.setDescription("<p>The year ahead</p>");
        // Links are a JSON array of titled groups, each with its own links. The first test expects
        // the inner link's title, Slides, as the first child of the links view.
        keynote.setLinks("[{\"title\": \"More\", \"links\": [{\"title\": \"Slides\", \"url\": \"https://example.com/slides\"}]}]");
        keynote.setAllowRating(true);
        guide.getGuideEventDao().insert(keynote);
        // A null id lets the database assign one. This row ties event 42 to location 1.
        guide.getGuideEventLocationDao().insert(new GuideEventLocation(null, 42L, 1L));
        GuidePoi acme = new GuidePoi(5L);
        acme.setName("Acme");
        // The label has padding spaces, and the POI screen is expected to show it trimmed.
        acme.setLabel(" Booth 12 ");
        acme.setQuickInfo("[{\"title\": \"Hours\", \"content\": \"9 to 5\", \"icon\": \"clock.png\"}]");
        // The link carries a video_url rather than a url, and the POI screen turns it into its
        // video header.
        acme.setLinkString("[{\"title\": \"Media\", \"links\": [{\"title\": \"Tour\", \"video_url\": \"https://example.com/acme.mp4\"}]}]");
        guide.getGuidePoiDao().insert(acme);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the text of the TextView with the given id as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Activity session() {
        // Opens the details of event 42 in guide 7.
        return Robolectric.buildActivity(EventDetailsActivity.class, EventDetailsActivity.getIntent(app(), 7, 42L)).setup().get();
    }

    @Test
    public void aSessionShowsItsLocationDescriptionAndLinks() {
        Activity activity = session();

        assertEquals("Keynote", text(activity, R.id.detailsTitle));
        // trim drops the blank lines that the paragraph markup leaves around the text.
        assertEquals("The year ahead", text(activity, R.id.detailsDescription).trim());
        assertEquals("Hall A", text(activity, R.id.detailsLocation));
        ViewGroup links = activity.findViewById(R.id.detailsLinks);
        assertEquals("Slides", ((TextView) links.getChildAt(0)).getText().toString());

        // the location opens on Google Maps: the guide has no map of its own
        activity.findViewById(R.id.detailsLocation).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The coordinates appear with six decimals, as 52.500000 and 4.250000. The URI doubles as
        // the failure message.
        assertTrue(map.getDataString(), map.getDataString().startsWith("https://maps.google.com/maps?q=52.500000,4.250000"));
    }

    @Test
    public void aSponsorIsContactedOnceSignedInWithAVerifiedEmail() {
        // The contact row needs the POI's contact email and the guide's short name, and the short
        // name goes into the page URL below.
        GuidePoi acme = guide.getGuidePoiDao().load(5L);
        acme.setContactEmail("sales@acme.example");
        guide.getGuidePoiDao().update(acme);
        Guide fair = guide.getGuideDao().load(7L);
        fair.setShortName("fair");
        guide.getGuideDao().update(fair);
        Activity poi = Robolectric.buildActivity(PoiActivity.class, PoiActivity.getIntent(app(), 7, 5L, "3")).setup().get();
        View contact = poi.findViewById(R.id.button);
        // The visible one is the button's parent row.
        assertEquals(View.VISIBLE, ((View) contact.getParent()).getVisibility());
        // The sponsor page is built from the stub's URL, the short name fair and POI id 5.
        String page = server.url() + "/sponsor-to-attendee-webview/?guideShortName=fair&customListItemId=5";

        // When signed out, a click asks in a dialog. Confirming it starts a screen whose next
        // extra holds an intent for the sponsor page.
        contact.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.await(() -> shadowOf(poi).peekNextStartedActivity() != null);
        Intent next = shadowOf(poi).getNextStartedActivity().getParcelableExtra("next");
        assertEquals(page, next.getStringExtra("url"));

        // User 4's email is not yet verified, so a click only makes the server send a verification
        // mail and starts no screen.
        server.networking.addAttendee(null, 4, "Bea", "Bell", 100);
        TestApp.signIn(server, 4);
        contact.performClick();
        TestApp.await(() -> server.accounts.verificationMails.contains(4));
        assertNull(shadowOf(poi).peekNextStartedActivity());

        // With the email marked verified on the stub, the same click opens
        // AuthenticatedWebViewActivity on the page.
        server.networking.users.get(4).addProperty("email_verified", true);
        contact.performClick();
        TestApp.await(() -> shadowOf(poi).peekNextStartedActivity() != null);
        Intent open = shadowOf(poi).getNextStartedActivity();
        assertEquals(AuthenticatedWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(page, open.getStringExtra("url"));
    }

    @Test
    public void aGuidesVideoModulePlaysItsTemplateBeforeItsDataSource() {
        // launch returns true when the URI is handled. The intent it starts names guide 7 by its
        // product identifier.
        assertTrue(UriLauncher.launch("gb://guide/7/video?dataSource=https://example.com/a.mp4&template=https://example.com/b.mp4", app()));
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals("guide-7", open.getStringExtra("productIdentifier"));
        Activity video = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
        // The player is the first child of the first child of the content view.
        VideoView player = (VideoView) ((ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The template's URL is the one that plays, not the data source's.
        assertEquals("https://example.com/b.mp4", shadowOf(player).getVideoURIString());
    }

    @Test
    public void aPoiShowsItsLabelQuickInfoAndVideoHeader() {
        Activity activity = Robolectric.buildActivity(PoiActivity.class, PoiActivity.getIntent(app(), 7, 5L, "3")).setup().get();

        assertEquals("Acme", text(activity, R.id.detailsTitle));
        assertEquals("Booth 12", text(activity, R.id.detailsSubtitle));
        // without a location, coordinates or rating, those rows are hidden
        assertEquals(View.GONE, activity.findViewById(R.id.detailsLocationView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.overallRating).getVisibility());
        // The header is shown because of the video link in the POI's link JSON.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detailsVideoHeaderView).getVisibility());
        VideoView player = (VideoView) ((VideoPlayerView) activity.findViewById(R.id.videoView)).getChildAt(0);
        assertEquals("https://example.com/acme.mp4", shadowOf(player).getVideoURIString());
        View hours = ((ViewGroup) activity.findViewById(R.id.poiQuickInfo)).getChildAt(0);
        assertEquals("9 to 5", ((TextView) hours.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aPoiLocatedOnTheGuidesGoogleMapOpensItThere() {
        // A Google Maps menu item for guide 7, and a location whose map reference is
        // GMAPS_MAP_REF, send the POI's location click to GoogleMapsActivity rather than an
        // outside maps link.
        guide.getGuideMenuItemDao().insert(new GuideMenuItem(30L, 7L, "Map", MenuItemsPersistence.PURPOSE_GOOGLE_MAPS, 1,
                "gb://guide/7/googlemaps", null, null));
        guide.getGuideLocationDao().insert(new GuideLocation(2L, "Booth 12", null, 52.6f, 4.3f, GoogleMapsFragmentView.GMAPS_MAP_REF));
        guide.getGuidePoiLocationDao().insert(new GuidePoiLocation(null, 5L, 2L));
        Activity poi = Robolectric.buildActivity(PoiActivity.class, PoiActivity.getIntent(app(), 7, 5L, "3")).setup().get();

        poi.findViewById(R.id.detailsLocation).performClick();

        Intent map = shadowOf(poi).getNextStartedActivity();
        assertEquals(GoogleMapsActivity.class.getName(), map.getComponent().getClassName());
        // The POI id travels as the string 5.
        assertEquals("5", map.getStringExtra("poi"));
        // Play services' map never becomes ready here: the screen waits for it
        Activity screen = Robolectric.buildActivity(GoogleMapsActivity.class, map).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loadingGoogleMaps).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.mapsHomeButton).getVisibility());
    }

    @Test
    public void aSessionInAHallOfTheGuidesFloorPlanOpensThatMap() {
        // Pointing the hall's map reference at map 3 makes the session's location open MapActivity
        // on that floor plan.
        guide.getGuideMapDao().insert(new GuideMap(3L, "Floor plan"));
        GuideLocation hall = guide.getGuideLocationDao().load(1L);
        hall.setMapRef("3");
        guide.getGuideLocationDao().update(hall);
        Activity activity = session();

        activity.findViewById(R.id.detailsLocation).performClick();

        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        assertEquals("Floor plan", screen.getTitle().toString());
        // The map screen is titled by the map's name and names the hall the session is in.
        assertEquals("Hall A", ((TextView) screen.findViewById(R.id.mapLocationName)).getText().toString());
    }

    @Test
    public void ratingASessionReachesTheServer() {
        Activity activity = session();
        // Clicking the overall rating row opens the rating dialog, and settle waits until it
        // shows.
        activity.findViewById(R.id.overallRating).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        ((RatingBar) dialog.findViewById(R.id.stars)).setRating(4);
        // Sets four stars on the dialog's bar, then presses Submit.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The dialog closes only once the server's total has come back, so its closing marks the
        // full round trip.
        settle(() -> !dialog.isShowing());
        // The stub keys ratings by item path and maps each rater to their stars. The single value
        // here is 4.
        assertEquals(Integer.valueOf(4), server.ratings.ratings.get("guide-7/event/42").values().iterator().next());
        // The screen's own stars and text then show the user's 4.
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.stars)).getRating(), 0);
        assertEquals(app().getString(R.string.CHANGE_RATING, 4), text(activity, R.id.text));
    }

    @Test
    public void theRatingDialogClosesWhenItsScreenIsRecreatedAndOpensAgain() {
        // The controller is kept so the screen can be recreated.
        ActivityController<EventDetailsActivity> controller = Robolectric.buildActivity(EventDetailsActivity.class,
                EventDetailsActivity.getIntent(app(), 7, 42L)).setup();
        controller.get().findViewById(R.id.overallRating).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Recreation restores the dialog fragment through its no-argument constructor, which
        // closes itself. settle waits until no fragment tagged RATE remains.
        controller.recreate();
        settle(() -> controller.get().getSupportFragmentManager().findFragmentByTag("RATE") == null);
        controller.get().findViewById(R.id.overallRating).performClick();
        // A new click opens a working dialog again, complete with its stars view.
        settle(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.stars) != null);
    }

    @Test
    public void anItemAlreadyRatedShowsTheRatingGiven() {
        // A rating of 3 for event 42, saved locally before the screen opens, appears in the
        // change-rating text.
        new RatingPreferences(app()).setUserRating("event", 42L, 3);

        Activity activity = session();

        assertEquals(app().getString(R.string.CHANGE_RATING, 3), text(activity, R.id.text));
    }
}
