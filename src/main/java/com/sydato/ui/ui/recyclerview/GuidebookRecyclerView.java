/*
 * A RecyclerView that lays itself out as a vertical list and can draw a thin line along the bottom
 * of each row. setDivider and setLastDivider each set a colour and switch their line on. The
 * decoration added in the constructor calls drawDividers after the rows are drawn, so the lines
 * lie over the row content.
 */
package com.sydato.ui.ui.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** The app's list: rows laid out one under another, with an optional line between rows and after the last. */
public class GuidebookRecyclerView extends RecyclerView {

    private final Paint dividerPaint = new Paint();
    private final Paint lastDividerPaint = new Paint();
    private boolean divider;
    private boolean lastDivider;

    public GuidebookRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull State state) {
                drawDividers(canvas);
            }
        });
    }

    public void setDivider(int color) {
        dividerPaint.setColor(color);
        divider = true;
        invalidate();
    }

    public void setLastDivider(int color) {
        lastDividerPaint.setColor(color);
        lastDivider = true;
        invalidate();
    }

    private void drawDividers(Canvas canvas) {
        // The line is one density-independent pixel high, and never less than one pixel: 2 px on a
        // 2.0-density screen, 1 px on a 0.75 one.
        float height = Math.max(1, getResources().getDisplayMetrics().density);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A row counts as last when its adapter position is itemCount - 1; with 5 items, only
            // the row at position 4 takes the last-row line.
            boolean last = getChildAdapterPosition(child) == (getAdapter() != null ? getAdapter().getItemCount() - 1 : -1);
            Paint paint = last ? (lastDivider ? lastDividerPaint : null) : (divider ? dividerPaint : null);
            if (paint != null) {
                // The rectangle lies inside the row's own bottom edge, covering its lowest pixels
                // rather than the gap below it.
                canvas.drawRect(child.getLeft(), child.getBottom() - height, child.getRight(), child.getBottom(), paint);
            }
        }
    }
}
