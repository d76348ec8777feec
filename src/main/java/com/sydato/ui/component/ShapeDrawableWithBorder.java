/*
 * Draws a shape twice: first filled with the drawable's own paint, then stroked with a separate
 * border paint that the two setters configure.
 */
package com.sydato.ui.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/** A shape filled with its paint's colour and outlined with a border of its own colour and width. */
public class ShapeDrawableWithBorder extends ShapeDrawable {

    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeDrawableWithBorder(Shape shape) {
        super(shape);
        // Stroke style makes the second pass outline the shape instead of filling over it.
        border.setStyle(Paint.Style.STROKE);
    }

    public void setStrokeColor(int color) {
        border.setColor(color);
        invalidateSelf();
    }

    public void setStrokeWidth(float width) {
        border.setStrokeWidth(width);
        invalidateSelf();
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        super.onDraw(shape, canvas, paint);
        // A width of zero, the Paint default, draws no border at all rather than a hairline.
        if (border.getStrokeWidth() > 0) {
            shape.draw(canvas, border);
        }
    }
}
