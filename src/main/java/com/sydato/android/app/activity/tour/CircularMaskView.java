/*
 * Draws a bitmap filled with the navigation bar colour, with a transparent circle cut from its
 * centre, so only a round window shows what lies beneath. The bitmap is built on the first draw at
 * a non-zero size and reused until cleanup frees it.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.R;
import com.sydato.ui.util.AppThemeUtil;

/** Covers the map around a circle in its middle, in the navigation bar's colour. */
public class CircularMaskView extends View {

    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mask;

    public CircularMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR mode makes the circle erase the fill to full transparency instead of painting over
        // it.
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // createBitmap throws for a zero width or height, so nothing is drawn before layout gives
        // the view a size.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mask == null) {
            mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(mask);
            maskCanvas.drawColor(AppThemeUtil.getColor(getContext(), R.color.navbar_bgd));
            // The radius is half the shorter side: a 400×300 view gets a circle of radius 150
            // centred at (200, 150).
            maskCanvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, clear);
        }
        canvas.drawBitmap(mask, 0, 0, null);
    }

    /** Frees the mask's bitmap. */
    public void cleanup() {
        if (mask != null) {
            mask.recycle();
            mask = null;
        }
    }
}
