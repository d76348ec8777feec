package com.sydato.android.feature.user.profile;

import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.android.R;
import com.sydato.android.app.activity.ChangePasswordActivity;
import com.sydato.android.feature.user.profile.edit_settings.EditSettingsActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;
import com.sydato.util.router.UriLauncher;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** `gb://profile/settings` edits the profile and saves it to the back end, and changes the password (J34). */
@RunWith(RobolectricTestRunner.class)
public class EditSettingsTest {

    private BuilderServer server;
    private ActivityController<EditSettingsActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        // User 4 is added with no guide; every later lookup in this class uses id 4.
        server.networking.addAttendee(null, 4, "Ann", "Adams", 100);
        JsonObject account = new JsonObject();
        account.addProperty("user_id", 4);
        account.addProperty("password", "first1234");
        // The account is keyed by email; the password test reads its password back from this map
        // after the change.
        server.accounts.accounts.put("ann@example.com", account);
        server.networking.users.get(4).add("accounts", JsonParser.parseString("[{\"provider\": \"guidebook\"}]"));
        TestApp.signIn(server, 4);
        // The current user is parsed with the app's own Gson from the same server record, so the
        // screen's fields start from the server's values, as the "Ann" first-name check shows.
        AccountUtil.setCurrentUser(app(), RetrofitProvider.getGson().fromJson(server.networking.users.get(4), User.class));
        Intent intent = UriLauncher.getIntent("gb://profile/settings", app());
        // Asserts the URI resolves to the settings screen before building it, so a routing change
        // fails here rather than in a test.
        assertEquals(EditSettingsActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(EditSettingsActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        server.stop();
        // The server is stopped before the activity is destroyed.
        controller.pause().stop().destroy();
    }

    private void type(int id, String text) {
        ((EditText) controller.get().findViewById(id)).setText(text);
    }

    /** Taps Save in the screen's action bar. */
    private static void save(EditSettingsActivity activity) {
        // Clicks the view with id save, which is the Save action in the action bar.
        activity.findViewById(R.id.save).performClick();
    }

    @Test
    public void theEditedProfileIsSavedOnlyWhenValid() {
        EditSettingsActivity activity = controller.get();
        assertEquals(app().getString(R.string.EDIT_PROFILE), activity.getSupportActionBar().getTitle().toString());
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.firstName)).getText().toString());
        type(R.id.lastName, "Baker");
        type(R.id.company, "Acme");
        type(R.id.twitterHandle, "@ann");
        // "not a website" is not a valid website, so the save is refused and the screen stays
        // open.
        type(R.id.website, "not a website");
        save(activity);
        assertFalse(activity.isFinishing());

        type(R.id.website, "https://ann.example");
        // A valid website is not enough on its own: an empty last name also keeps the screen open.
        type(R.id.lastName, "");
        save(activity);
        assertFalse(activity.isFinishing());

        type(R.id.lastName, "Baker");
        save(activity);
        // Finishing shows only that validation passed; the save itself is confirmed by waiting for
        // the current user to change and then reading the server record, where company, Twitter
        // handle and website sit under app_profile.
        assertTrue(activity.isFinishing());
        TestApp.await(() -> "Baker".equals(GlobalsUtil.CURRENT_USER.getLastName()));
        assertEquals("Acme", GlobalsUtil.CURRENT_USER.getAppProfile().getCompany());
        JsonObject saved = server.networking.users.get(4);
        assertEquals("Baker", saved.get("last_name").getAsString());
        assertEquals("@ann", saved.getAsJsonObject("app_profile").get("twitter_social_handle").getAsString());
        assertEquals("https://ann.example", saved.getAsJsonObject("app_profile").get("website").getAsString());
    }

    @Test
    public void aPickedPictureIsCroppedSquareAndSavedAsTheAvatar() throws Exception {
        EditSettingsActivity activity = controller.get();
        File picture = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40×20 picture is used so that a square crop has to cut it down to a 20×20 square.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.editSettingsAvatarView).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The pick is answered with the file URI; the settings screen then starts the crop screen
        // for result, which is read next.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        CropProfileImageActivity crop = Robolectric.buildActivity(CropProfileImageActivity.class, cropIntent).setup().get();
        // Waiting for a crop rectangle means the image has loaded into the cropper before Save is
        // pressed.
        TestApp.await(() -> ((CropImageView) crop.findViewById(R.id.cropImageView)).getCropRect() != null);
        crop.findViewById(R.id.save).performClick();
        TestApp.await(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop screen's result intent is passed back as the result of the crop request, as the
        // system would deliver it.
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        Bitmap avatar = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getData().getPath());
        // 20×20 confirms the crop is square and sized by the picture's shorter side (20 of 40×20).
        assertEquals(20, avatar.getWidth());
        assertEquals(20, avatar.getHeight());

        save(activity);
        TestApp.await(() -> GlobalsUtil.CURRENT_USER.getAvatar() != null);
        // After Save, the server's avatar field points under the server's /media/avatars/ path,
        // which shows the image was uploaded rather than kept as a local path.
        assertTrue(server.networking.users.get(4).get("avatar").getAsString().startsWith(server.url() + "/media/avatars/"));
    }

    @Test
    public void aNewPasswordMustBeStrong() {
        controller.get().findViewById(R.id.changePassword).performClick();
        // Change Password starts its screen with a plain startActivity, so it is read from the
        // started-activity queue, not the for-result one.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();

        ((EditText) change.findViewById(R.id.newPassword)).setText("abc");
        change.findViewById(R.id.submit).performClick();
        // "abc" is rejected: the error view shows the WEAK_PASSWORD text and the screen stays
        // open.
        assertEquals(app().getString(R.string.WEAK_PASSWORD), ((TextView) change.findViewById(R.id.error)).getText().toString());

        ((EditText) change.findViewById(R.id.newPassword)).setText("second5678");
        change.findViewById(R.id.submit).performClick();
        TestApp.await(change::isFinishing);
        // "second5678" is accepted, and the server account keyed by the email now holds it.
        assertEquals("second5678", server.accounts.accounts.get("ann@example.com").get("password").getAsString());
        // The session the app holds still maps to user 4 on the server, so changing the password
        // does not sign the user out.
        assertEquals(4, (int) server.sessions.get(com.sydato.persistence.BaseSessionState.getInstance().getData()));
    }
}
