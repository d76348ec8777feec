package com.sydato.ui.themeable;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

/** Tints a text field's cursor (Android 10 and later let the app set it). */
final class CursorTint {

    private CursorTint() {
    }

    static void apply(TextView view, int color) {
        // Earlier versions offer no call to set the cursor drawable, so the cursor keeps its
        // colour there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursor = view.getTextCursorDrawable();
            if (cursor != null) {
                // mutate keeps the tint off other fields sharing this drawable.
                cursor = cursor.mutate();
                cursor.setTint(color);
                view.setTextCursorDrawable(cursor);
            }
        }
    }
}
