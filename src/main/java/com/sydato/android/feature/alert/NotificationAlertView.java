/*
 * A text view placed inside a FrameLayout parent from an AnchorViewInfo and a horizontal margin.
 * Callers set the anchor info, the margin and the text, then call refresh. refresh decides
 * visibility, rewrites the layout params and can fade the view in.
 */
package com.sydato.android.feature.alert;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.util.DimensionUtil;

/** An alert under the avatar, pointing at it; shown while it has a message. */
public class NotificationAlertView extends AppCompatTextView {

    /**
     * Null until set. While it is null, refresh hides the view, aligns it to the end and gives it
     * no top margin.
     */
    private AnchorViewInfo anchorViewInfo;
    /**
     * Kept in dp and passed through DimensionUtil.dpToPx on each refresh. It always becomes the
     * end margin, whichever side the gravity picks.
     */
    private float horizontalMarginDp;

    public NotificationAlertView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorViewInfo getAnchorViewInfo() {
        return anchorViewInfo;
    }

    public void setAnchorViewInfo(AnchorViewInfo anchorViewInfo) {
        this.anchorViewInfo = anchorViewInfo;
    }

    public void setHorizontalMarginDp(float margin) {
        horizontalMarginDp = margin;
    }

    /** Places the alert at its anchor; with no message it hides. */
    public void refresh(boolean animate) {
        // Visibility is decided first, so the fade below runs only for a shown alert.
        setVisibility(TextUtils.isEmpty(getText()) || anchorViewInfo == null ? GONE : VISIBLE);
        // Only a FrameLayout child gets gravity and margins; params of any other type are left as
        // they are.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            // START only when the anchor asks for it; END otherwise, including when there is no
            // anchor.
            params.gravity = Gravity.TOP | (anchorViewInfo != null && anchorViewInfo.getAlignment() == AnchorViewInfo.ALIGNMENT.START ? Gravity.START : Gravity.END);
            params.setMarginEnd(DimensionUtil.dpToPx(getContext(), horizontalMarginDp));
            params.topMargin = anchorViewInfo != null ? anchorViewInfo.getVerticalMargin() : 0;
            setLayoutParams(params);
        }
        if (animate && getVisibility() == VISIBLE) {
            // Alpha is reset to 0 so the fade starts from transparent even if the view was already
            // visible.
            setAlpha(0f);
            animate().alpha(1f).start();
        }
    }
}
