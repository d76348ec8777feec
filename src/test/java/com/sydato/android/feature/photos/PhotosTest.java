/*
 * Exercises guide 7's photo album against a stub BuilderServer, which is started fresh in setUp
 * and stopped in tearDown. setUp enters space-1, installs the guide, writes two menu items into
 * the guide's local menu table (the second points at album 3), registers attendee 21, and seeds
 * album 3 on the server with one photo. The helpers chain together: openAlbum builds the album
 * screen, gallery waits until its pager shows the expected number of photos, and pickPhoto answers
 * the album's picker request with a generated PNG and builds the post screen that follows. The
 * first test reaches the album through the guide's menu and a sign-in. The second test makes the
 * upload fail and then sends it again through the retry receiver.
 */
package com.sydato.android.feature.photos;

import static com.sydato.android.session_verification.AttendanceVerificationTest.settle;
import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.feature.photos.album.AlbumActivity;
import com.sydato.android.feature.photos.gallery.GalleryAdapter;
import com.sydato.android.feature.photos.upload.PhotoUploadRetryReceiver;
import com.sydato.android.feature.photos.upload.PhotoUploadTask;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.registration.LoginActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideMenuItemDao;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** J21: a guide's photo album, from its menu item, and a photo added to it. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /**
     * A new server is created for each test, so photos added in one test never reach another.
     */
    private BuilderServer server;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.enterSpace("space-1");
        // The guide's id 7 and product identifier "guide-7" must match the menu rows, the attendee
        // and the album created on the server below.
        JsonObject guide = new JsonObject();
        guide.addProperty("id", 7);
        guide.addProperty("product_identifier", "guide-7");
        guide.addProperty("name", "Expo");
        guide.addProperty("timezone", "UTC");
        TestApp.installBundle(server, guide);
        // The order values 1 and 2 place Photos second; the first test clicks the second row of
        // the container's list, expecting it to be this item.
        GuideMenuItemDao menu = Persistence.GUIDE_SESSION.get(7L).getGuideMenuItemDao();
        menu.insert(new GuideMenuItem(1L, 7L, "My notes", "Notes", 1, "gb://guide/7/notes", null, null));
        menu.insert(new GuideMenuItem(2L, 7L, "Photos", "GB URL", 2, "gb://guide/7/album/3", null, null));
        // Attendee 21 is the user both tests sign in as, through TestApp.signIn.
        server.networking.addAttendee("guide-7", 21, "Ada", "Lovelace", 0);
        // Album 3 belongs to guide-7 on the server and starts with exactly one photo, so
        // gallery(…, 1) is the first state the album can reach.
        server.albums.create(3, "guide-7");
        JsonObject photo = new JsonObject();
        photo.addProperty("id", 1);
        photo.addProperty("album_id", 3);
        photo.addProperty("caption", "Opening night");
        photo.addProperty("created_at", 1_700_000_000L);
        server.albums.photos.get(3).add(photo);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity openAlbum() {
        // The album id goes in as a long (3L) next to guide 7's params, which is how this screen
        // is opened outside the guide's menu.
        Intent intent = new Intent(app(), AlbumActivity.class).putExtra(ModuleActivity.ID, 3L);
        new GuideParams(7).setAsExtras(intent);
        return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
    }

    private static ViewPager gallery(Activity album, int photos) {
        // settle keeps polling until the pager exists and its adapter count equals photos, because
        // the album loads from the server asynchronously.
        settle(() -> album.findViewById(R.id.photo_gallery_view_pager) != null
                && ((ViewPager) album.findViewById(R.id.photo_gallery_view_pager)).getAdapter().getCount() == photos);
        return album.findViewById(R.id.photo_gallery_view_pager);
    }

    /** Picks a photo for the album as the gallery app would, and opens the new post it leads to. */
    private static Activity pickPhoto(Activity album) throws IOException {
        // The album must already have started an activity for result; answering with that same
        // intent routes the picked file back to the request that asked for it.
        Intent chooser = shadowOf(album).getNextStartedActivityForResult().intent;
        File picked = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The 40×30 PNG is written to the cache directory so that Uri.fromFile can hand it
            // over as an ordinary file URI.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(album).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The post screen is started through the application context, so it is taken from the
        // application's queue of started activities rather than the album's.
        Intent post = shadowOf(app()).getNextStartedActivity();
        assertEquals(CreatePostActivity.class.getName(), post.getComponent().getClassName());
        return Robolectric.buildActivity(CreatePostActivity.class, post).setup().get();
    }

    @Test
    public void aPhotoAddedFromTheGuidesAlbumAfterSigningInShowsInIt() throws IOException {
        Intent intent = new Intent(app(), ContainerActivity.class);
        new GuideParams(7).setAsExtras(intent);
        ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
        ContainerActivity container = controller.get();
        ((ViewGroup) ((ViewGroup) container.findViewById(R.id.scroll_view)).getChildAt(0)).getChildAt(1).performClick();
        ViewPager pager = gallery(container, 1);
        assertEquals("Opening night", ((GalleryAdapter.PhotoPage) ((GalleryAdapter) pager.getAdapter()).getItem(0)).getPhoto().getCaption());

        // signed out, Add photo asks for the sign-in, and goes on to the picker once signed in
        shadowOf(container).clickMenuItem(R.id.addPhoto);
        // While signed out, Add photo shows a dialog instead of the picker; the check compares its
        // message with the LOGIN_TO_ADD_PHOTO text.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.LOGIN_TO_ADD_PHOTO), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's work run, so the login request has
        // been started before it is read below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(container).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The server session for attendee 21 must exist before the login result comes back as OK;
        // the result carries no data.
        TestApp.signIn(server, 21);
        shadowOf(container).receiveResult(login, Activity.RESULT_OK, null);

        Activity post = pickPhoto(container);
        ((EditText) post.findViewById(R.id.postCaption)).setText("Keynote");
        post.findViewById(R.id.postButton).performClick();
        // The upload has finished once the server holds two photos and no notification is left in
        // the tray.
        settle(() -> server.albums.photos.get(3).size() == 2);
        settle(() -> shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size() == 0);
        // The server appends the new photo, so its caption is read at index 1.
        assertEquals("Keynote", server.albums.photos.get(3).get(1).get("caption").getAsString());

        // back from the post, the album shows the new photo
        controller.pause().resume();
        // Pausing and resuming makes the album show two photos, and the adapter lists the new one
        // at item 0, ahead of the seeded photo.
        ViewPager again = gallery(container, 2);
        assertEquals("Keynote", ((GalleryAdapter.PhotoPage) ((GalleryAdapter) again.getAdapter()).getItem(0)).getPhoto().getCaption());
        // The controller is built in this test, so this test also takes it down.
        controller.pause().stop().destroy();
    }

    @Test
    public void aFailedUploadIsKeptForARetryWhichUploadsIt() throws IOException {
        // Mapping album 3 to another guide on the server makes the upload for guide 7 fail.
        server.albums.guides.put(3, "another-guide");
        TestApp.signIn(server, 21);
        Activity album = openAlbum();
        shadowOf(album).clickMenuItem(R.id.addPhoto);
        Activity post = pickPhoto(album);
        post.findViewById(R.id.postButton).performClick();

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for exactly one notification whose title is the UPLOAD_FAILED text.
        settle(() -> shadowOf(notifications).size() == 1 && app().getString(R.string.UPLOAD_FAILED)
                .equals(shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE)));
        Notification failed = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's content intent keeps the file path and album id for the retry; the
        // assertions check that the picked file is still on disk and that the server still has
        // only one photo.
        Intent retry = shadowOf(failed.contentIntent).getSavedIntent();
        assertTrue(new File(retry.getStringExtra(PhotoUploadTask.FILE_PATH)).exists());
        assertEquals(3, retry.getIntExtra(PhotoUploadTask.ALBUM_ID, 0));
        assertEquals(1, server.albums.photos.get(3).size());

        server.albums.guides.put(3, "guide-7");
        // The album is mapped back to guide-7 first, then the receiver is handed the same intent
        // the notification holds, so this time the retry can reach the server.
        new PhotoUploadRetryReceiver().onReceive(app(), retry);
        settle(() -> server.albums.photos.get(3).size() == 2);
    }
}
