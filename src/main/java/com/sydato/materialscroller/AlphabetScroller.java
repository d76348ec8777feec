/*
 * Draws a grabber on the right edge at a height that follows the list's scroll position, and turns
 * touches into jumps through the attached RecyclerView. setRecyclerView must be called first:
 * until then touches are declined, and its scroll listener keeps fraction in step with the list
 * except while a bubble is showing. Down and move map the touch height to a fraction and then to
 * an item position, scroll there and fetch the bubble text. Any other action clears the bubble.
 */
package com.sydato.materialscroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A fast scroller along the side of a list: dragging its grabber scrolls the list to the same share of its
 * items and shows, in a bubble, the category of the item reached (when the adapter is a {@link CategoryProvider}).
 */
public class AlphabetScroller extends View {

    private final Paint grabberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sizes below are written in dp and multiplied by density to get pixels.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private RecyclerView recyclerView;
    private float fraction;
    private String bubbleText;

    public AlphabetScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        grabberPaint.setColor(Color.GRAY);
        bubblePaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // While a bubble shows, the drag owns fraction, so the scrolling it causes doesn't
                // pull the grabber away from the finger; without a CategoryProvider the bubble
                // stays null and the listener keeps updating.
                if (bubbleText == null) {
                    int range = view.computeVerticalScrollRange() - view.computeVerticalScrollExtent();
                    // A range of zero or less means the content fits, and fraction is 0 rather
                    // than a division by zero; with range 1000 and offset 250, fraction is 0.25.
                    fraction = range <= 0 ? 0 : view.computeVerticalScrollOffset() / (float) range;
                    invalidate();
                }
            }
        });
    }

    public void setBubbleColor(int color) {
        bubblePaint.setColor(color);
        invalidate();
    }

    public void setGrabberColor(int color) {
        grabberPaint.setColor(color);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        // Returning false declines the whole gesture when there is no list or nothing in it.
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The touch height is clamped to 0..1, and a height of at least 1 avoids dividing
                // by zero: y=300 in a 600-pixel view gives 0.5.
                fraction = Math.max(0, Math.min(1, event.getY() / Math.max(1, getHeight())));
                // With 10 items, fraction 0.5 gives position 5, and fraction 1 gives 10, clamped
                // to 9.
                int position = Math.min(adapter.getItemCount() - 1, (int) (fraction * adapter.getItemCount()));
                // A LinearLayoutManager puts the item at the top with offset 0; other managers
                // only scroll it into view.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                } else {
                    recyclerView.scrollToPosition(position);
                }
                bubbleText = adapter instanceof CategoryProvider ? ((CategoryProvider) adapter).getCategoryForPosition(position) : null;
                invalidate();
                return true;
            default:
                // Up, cancel and every other action hide the bubble; fraction stays where it was
                // until the next scroll updates it.
                bubbleText = null;
                invalidate();
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float grabberHeight = 40 * density;
        // top runs from 0 to the height minus 40dp, so the whole grabber stays inside the view.
        float top = fraction * (getHeight() - grabberHeight);
        canvas.drawRect(getWidth() - 6 * density, top, getWidth(), top + grabberHeight, grabberPaint);
        if (bubbleText != null && !bubbleText.isEmpty()) {
            float radius = 28 * density;
            // The bubble's center is kept at least one radius from the top so the circle isn't cut
            // off there.
            float centerY = Math.max(radius, top + grabberHeight / 2);
            canvas.drawCircle(getWidth() - 12 * density - radius, centerY, radius, bubblePaint);
            // Shifting the baseline by half of ascent plus descent centers the text vertically in
            // the circle.
            canvas.drawText(bubbleText, getWidth() - 12 * density - radius, centerY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
