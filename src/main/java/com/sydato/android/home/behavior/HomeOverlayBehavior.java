/*
 * Ties an Overlay to a HomeScannerView sibling in a CoordinatorLayout. Whenever the scanner
 * changes, it reads an expanded flag from the scanner's tag. When the flag is set, it slides the
 * overlay below the viewfinder and fades it in; otherwise it slides the overlay back to the top
 * and fades it out.
 */
package com.sydato.android.home.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.sydato.android.R;
import com.sydato.android.home.view.HomeScannerView;
import com.sydato.android.view.Overlay;

public class HomeOverlayBehavior extends CoordinatorLayout.Behavior<Overlay> {

    public HomeOverlayBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(
            CoordinatorLayout parent,
            Overlay child,
            View dependency
    ) {
        return dependency instanceof HomeScannerView;
    }

    @Override
    public boolean onDependentViewChanged(
            CoordinatorLayout parent,
            Overlay child,
            View dependency
    ) {
        if(dependency instanceof HomeScannerView) {
            HomeScannerView view = (HomeScannerView) dependency;
            // With no tag the scanner has not reported a state yet, so nothing is animated and
            // false is returned.
            if(view.getTag(R.id.scannerExpanded) != null) {
                float alpha = 0.5f;
                float translationY = 0;
                float targetAlpha = 0;
                boolean isExpanded = (boolean) view.getTag(R.id.scannerExpanded);
                if (isExpanded) {
                    // The offset is the frame's bottom plus its top, for example top 100 and
                    // bottom 600 give 700, and the int cast drops any fraction.
                    translationY = (int) (view.getViewfinderFramingRect().bottom + view.getViewfinderFramingRect().top);
                    targetAlpha = 0.5f;
                    alpha = 0;
                }
                // The start alpha is set before animating so each toggle fades from a known value:
                // 0 to 0.5 on expand, 0.5 to 0 on collapse.
                child.setAlpha(alpha);
                child.animate().translationY(translationY).alpha(targetAlpha).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).start();
                return true;
            }
        }
        return false;
    }
}
