/*
 * Robolectric test that opens CopyTextBottomSheetDialog over a plain AppCompatActivity and clicks
 * its copy action. It then checks that the text given to setTextToCopy reaches the system
 * clipboard unchanged and that the dialog is no longer showing.
 */
package com.sydato.module_common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CopyTextBottomSheetDialogTest {

    @Test
    public void copyPutsTheTextOnTheClipboardAndCloses() {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        CopyTextBottomSheetDialog dialog = new CopyTextBottomSheetDialog(activity);
        dialog.setTextToCopy("Room 101");
        dialog.show();

        dialog.findViewById(R.id.copyAction).performClick();
        // Runs work posted to the main looper by the click, such as closing the dialog, before the
        // assertions read the result.
        ShadowLooper.idleMainLooper();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, which must be the exact text set above.
        assertEquals("Room 101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
    }
}
