/*
 * Builds a guide icon from two children stacked in this frame: a frame overlay underneath and an
 * image view on top. setGuide picks the guide's raw icon path when it is non-empty and marks the
 * image as frameless; otherwise it uses the framed icon path, then hands the image set to the
 * image child. Elevation controls the overlay's outline and the image inset. At zero elevation the
 * overlay draws an outline and the image sits 3dp in; otherwise it sits 2dp in. applyTheme maps
 * the view's style to one of four icon parent styles and gives the overlay that style's background
 * colour as its blend colour.
 */
package com.sydato.android.home.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.view.ViewCompat;

import com.sydato.android.R;
import com.sydato.android.attendance.ui.GuideImageView;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ImageSet;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.DimensionUtil;

/**
 * Guidebook icons are a composition of the GuideImageView and the GuideFrameOverlayView.
 * The elevation of both children follows the elevation of this view.
 */
public class GuideIconView extends FrameLayout implements AppThemeThemeable {

    /**
     * Set only by setGuide and returned unchanged by getGuide.
     */
    private Guide guide;
    /**
     * Kept in step with the image child by setImageHasFrame, so getImageHasFrame reports what the
     * child was last told.
     */
    private boolean imageHasFrame;

    private GuideImageView guideImageView;
    private GuideFrameOverlayView guideFrameOverlayView;

    public GuideIconView(@NonNull final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Both children are built with this view's AttributeSet, so attributes given to the icon
        // in XML also reach them.
        guideImageView = new GuideImageView(context, attrs);
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Starting inset of 2dp; on Lollipop and later, updateImageParams replaces it straight
        // away based on elevation.
        int margin = DimensionUtil.dpToPx(context, 2);
        imgParams.gravity = Gravity.CENTER;
        imgParams.setMargins(margin, margin, margin, margin);
        guideImageView.setLayoutParams(imgParams);
        guideImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewCompat.setElevation(guideImageView, 0);

        guideFrameOverlayView = new GuideFrameOverlayView(context, attrs);
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        overlayParams.gravity = Gravity.CENTER;
        guideFrameOverlayView.setLayoutParams(overlayParams);

        // The overlay is added first so the image, added second, is drawn above it in this
        // FrameLayout.
        addView(guideFrameOverlayView);
        addView(guideImageView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The shadow shape is a rectangle with 4dp rounded corners, recomputed from the view's
            // current size each time the outline is requested.
            setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimensionUtil.dpToPx(context, 4));
                }
            });
            // The children take the elevation this view has at construction, for example from an
            // elevation attribute in XML.
            guideImageView.setElevation(getElevation());
            guideFrameOverlayView.setElevation(getElevation());
            guideFrameOverlayView.setDrawOutline(getElevation() == 0);
            updateImageParams(getElevation() == 0);
        }
    }

    /**
     * Update Guide icon image params depending on its elevation
     *
     * @param isFlat true for flat elevation and false otherwise
     */
    private void updateImageParams(boolean isFlat) {
        FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) guideImageView.getLayoutParams();
        // Flat icons get a 3dp inset and raised icons 2dp; at density 2 that is 6px versus 4px on
        // each side.
        int margin = DimensionUtil.dpToPx(getContext(), isFlat ? 3 : 2);
        imgParams.setMargins(margin, margin, margin, margin);

        // The params are set back on the child so the changed margins trigger a new layout.
        guideImageView.setLayoutParams(imgParams);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // A view with no resolvable style keeps its current blend colour.
        @StyleRes int style = StyleUtil.getChameleonStyle(this);
        if (style == View.NO_ID) {
            return;
        }
        int blendColor;
        // The style is matched to the closest of the four icon parent styles; a style with none of
        // them as an ancestor hits the default branch and leaves the overlay unchanged.
        switch (ChameleonStyleGraph.INSTANCE.findClosestParent(style,
                R.style.GuideIcon_Card,
                R.style.GuideIcon_Row,
                R.style.GuideIcon_Cover,
                R.style.GuideIcon_AppBgd)) {

            case R.style.GuideIcon_AppBgd:
                blendColor = theme.get(ThemeColor.APP_BGD);
                break;
            case R.style.GuideIcon_Card:
                blendColor = theme.get(ThemeColor.CARD_BGD);
                break;
            case R.style.GuideIcon_Cover:
                blendColor = theme.get(ThemeColor.COVER_OVERLAY_BGD);
                break;
            case R.style.GuideIcon_Row:
                blendColor = theme.get(ThemeColor.ROW_BGD);
                break;
            default:
                return;
        }
        guideFrameOverlayView.setBlendColor(blendColor);
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        // The superclass constructor can call this method before the children are created, so the
        // null check avoids touching them too early.
        if (guideFrameOverlayView != null) {
            guideFrameOverlayView.setDrawOutline(elevation == 0);
            updateImageParams(elevation == 0);
        }
    }

    public Guide getGuide() {
        return guide;
    }

    public void setGuide(Guide guide){
        this.guide = guide;
        ImageSet imageSet;
        // guide, its summary and its bundle must all be non-null here; an empty or null raw path
        // falls through to the framed icon path.
        if (!TextUtils.isEmpty(guide.getSummary().iconRawPath)){
            imageSet = guide.getBundle().getImageSet(guide.getSummary().iconRawPath);
            setImageHasFrame(false);
        } else {
            imageSet = guide.getBundle().getImageSet(guide.getSummary().iconPath);
            setImageHasFrame(true);
        }

        setImageSet(imageSet);
    }

    public boolean getImageHasFrame() {
        return imageHasFrame;
    }

    public void setImageHasFrame(boolean hasFrame) {
        imageHasFrame = hasFrame;
        guideImageView.setImageHasFrame(hasFrame);
    }

    public void setImageSet(ImageSet imageSet) {
        guideImageView.setImageSet(imageSet);
    }

    public void setUrl(String url){
        guideImageView.setUrl(url);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Visibility is pushed to both children as well as this view.
        guideImageView.setVisibility(visibility);
        guideFrameOverlayView.setVisibility(visibility);
    }

}
