/*
 * Runs one value animator at a time, from 0 up to the bar's max over the given time. When the
 * animator ends, it tells the listener, unless a cancel came first.
 */
package com.sydato.ui.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A bar that fills over a given time, then tells its listener; cancelling stops it (the listener is not told). */
public class WaitingProgressBar extends ProgressBar {

    public interface Listener {
        void onWaitingComplete();
    }

    private ValueAnimator animator;

    public WaitingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // A max of 1000 lets each frame move the bar by a fraction of a percent rather than by
        // whole percents.
        setMax(1000);
    }

    public void startWaiting(int durationMillis, Listener listener) {
        // Cancelling first keeps only one animation running and puts the progress back to 0.
        cancel();
        animator = ValueAnimator.ofInt(0, getMax());
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> setProgress((int) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            // A cancelled animator still calls onAnimationEnd, so this flag keeps a cancel from
            // counting as completion.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    listener.onWaitingComplete();
                }
            }
        });
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setProgress(0);
    }
}
