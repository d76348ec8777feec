package com.sydato.android.qrscanner;

import static com.sydato.testing.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sydato.models.scanning.IdentityScanResult;
import com.sydato.module_common.activity.GuidebookActivity;

import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.fotoapparat.Fotoapparat;

@RunWith(RobolectricTestRunner.class)
public class QRScannerTest {

    private BuilderServer server;
    private QRScannerView scanner;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
    }

    @After
    public void tearDown() {
        scanner.stopCamera();
        Fotoapparat.setScene(null);
        server.stop();
    }

    /** A camera image of a QR code of the text, in the middle of a white scene. */
    private static Bitmap sceneShowing(String text) throws WriterException {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 150, 150);
        Bitmap scene = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.WHITE);
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 150; x++) {
                if (code.get(x, y)) {
                    scene.setPixel(125 + x, 125 + y, Color.BLACK);
                }
            }
        }
        return scene;
    }

    @Test
    public void badgeInFrontOfTheCameraIsRead() throws Exception {
        Activity activity = Robolectric.buildActivity(GuidebookActivity.class).setup().get();
        scanner = new QRScannerView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(scanner);
        shadowOf(Looper.getMainLooper()).idle();
        List<IdentityScanResult> scanned = new ArrayList<>();
        scanner.setListener(new QRScannerView.Listener() {
            public void onIntentScanned(Intent intent) {
            }

            public void onIdentityScanned(IdentityScanResult result) {
                scanned.add(result);
            }
        });

        Fotoapparat.setScene(sceneShowing("i=1002&ii=imp-2&f=Ann&l=Adams"));
        scanner.startCamera();

        await(() -> !scanned.isEmpty());
        assertEquals(1002, scanned.get(0).getAttendeeId());
        assertEquals("imp-2", scanned.get(0).getImportId());
    }
}
