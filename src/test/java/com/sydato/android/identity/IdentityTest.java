/*
 * Runs IdentityActivity for guide 7 against the stub server with two attendees and the camera
 * permission granted. The first test signs in as attendee 1, decodes the badge QR image back with
 * ZXing, and checks its fields and the window brightness. It then switches to the scan tab and
 * feeds the fake camera a scene from sceneShowing. It waits for the connection card to offer a
 * request and checks that the server recorded an invitation from 1 to 2. The signed-out test
 * expects hidden navigation and a login-required dialog after a scan. sceneShowing is public
 * static so other tests reuse it for their scanners.
 */
package com.sydato.android.identity;

import static com.sydato.testing.TestApp.app;
import static com.sydato.testing.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sydato.android.R;
import com.sydato.android.identity.util.IdentityScanParser;
import com.sydato.android.identity.view.ConnectionCardView;
import com.sydato.android.identity.view.IdentityBottomNavigationView;
import com.sydato.models.scanning.IdentityScanResult;
import com.sydato.module_common.GuideParams;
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

import java.time.Duration;

import io.fotoapparat.Fotoapparat;

/** J26: my attendee badge, and scanning another attendee's badge to connect. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    private static final String PID = "guide-7";

    private BuilderServer server;
    /**
     * Set by open(); tearDown uses it unconditionally, so every test must call open.
     */
    private ActivityController<IdentityActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.installGuide(PID, 7, false);
        server.networking.addAttendee(PID, 1, "Cy", "Cole", 100);
        server.networking.addAttendee(PID, 2, "Ann", "Adams", 100);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        Fotoapparat.setScene(null);
        server.stop();
    }

    private Activity open() {
        Intent intent = new Intent(app(), IdentityActivity.class);
        // Passes the guide id 7 to the screen through the intent extras.
        new GuideParams(7).setAsExtras(intent);
        screen = Robolectric.buildActivity(IdentityActivity.class, intent);
        return screen.setup().get();
    }

    /** A camera image of a QR code of the text, in the middle of a white scene. */
    public static Bitmap sceneShowing(String text) throws Exception {
        // The 150 by 150 code is drawn at offset 125 in a 400 by 400 scene, which centres it since
        // (400 - 150) / 2 = 125 and leaves a white margin around it.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 150, 150);
        Bitmap scene = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.WHITE);
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 150; x++) {
                // Only dark modules are painted; the rest stays white from eraseColor.
                if (code.get(x, y)) {
                    scene.setPixel(125 + x, 125 + y, Color.BLACK);
                }
            }
        }
        return scene;
    }

    @Test
    public void myBadgeShowsMyCodeAndScanningABadgeConnects() throws Exception {
        TestApp.signIn(server, 1);
        Activity activity = open();

        ImageView qrCode = activity.findViewById(R.id.qrCode);
        await(() -> qrCode.getDrawable() != null);
        Bitmap badge = ((BitmapDrawable) qrCode.getDrawable()).getBitmap();
        int[] pixels = new int[badge.getWidth() * badge.getHeight()];
        // Copies the pixels row by row with a stride equal to the width, the layout
        // RGBLuminanceSource expects.
        badge.getPixels(pixels, 0, badge.getWidth(), 0, 0, badge.getWidth(), badge.getHeight());
        // decode throws if no code is found, so the test also fails when the image is not a
        // readable QR code.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(badge.getWidth(), badge.getHeight(), pixels)))).getText();
        IdentityScanResult mine = new IdentityScanParser().parse(text);
        assertEquals(1001, mine.getAttendeeId());
        assertEquals("Cy", mine.getFirstName());
        // The badge screen is expected to set full window brightness, compared exactly.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);

        ((IdentityBottomNavigationView) activity.findViewById(R.id.identityBottomNavigationView)).setSelectedItemId(R.id.scanCode);
        // The scene is set after switching to the scan tab, so the scanner that tab starts is the
        // one that reads it.
        Fotoapparat.setScene(sceneShowing("i=1002&ii=imp-2&f=Ann&l=Adams"));
        ConnectionCardView card = activity.findViewById(R.id.connectionCard);
        await(() -> card.getTitle().getText().toString().equals("Connect with Ann Adams"));
        await(() -> ConnectionCardTest.actionText(card.getAction()).equals("Send request"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the button's loader hides after a moment
        card.getAction().performClick();

        await(() -> server.networking.findInvitation(1, 2) != null);
        // The invitation must come from attendee 1, the signed-in user.
        assertEquals(1, server.networking.findInvitation(1, 2).get("inviter").getAsInt());
    }

    @Test
    public void scanningWhenSignedOutAsksToSignIn() throws Exception {
        Activity activity = open();
        // Signed out, the bottom navigation is hidden, yet the scanner still runs and a scan leads
        // to the login-required dialog.
        assertEquals(View.GONE, activity.findViewById(R.id.identityBottomNavigationView).getVisibility());

        Fotoapparat.setScene(sceneShowing("i=1002&ii=imp-2&f=Ann&l=Adams"));

        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(android.R.id.message));
        assertEquals(app().getString(R.string.LOGIN_REQUIRED_MESSAGE),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
