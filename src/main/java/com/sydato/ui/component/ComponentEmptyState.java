/*
 * Builds an empty-state placeholder from XML attributes: an optional image, then a nested vertical
 * container holding an optional title, an optional subtitle, a hidden secondary button and an
 * optional main button. The constructor reads the attributes once and creates only the children
 * whose attributes are set. It places the container beside the image in landscape and below it in
 * portrait. Which image shows depends on the isGuidebook flag, and refreshImage redraws it when
 * that flag or the theme changes. applyTheme maps the view's style to the closest of four known
 * styles to choose the background and the icon tint.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.themeable.ChameleonGBCompatTextView;
import com.sydato.ui.themeable.ChameleonGBComponentButton;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.SdkUtil;
import com.sydato.util.DimensionUtil;
import com.sydato.util.DisplayUtil;

public class ComponentEmptyState extends LinearLayout implements AppThemeThemeable {

    /**
     * Starts true, so at construction the guidebook image wins when both images are set;
     * setIsGuidebook changes it and redraws the image.
     */
    boolean isGuidebook = true;
    /**
     * Drawable resource ids from the attributes, where 0 means the attribute was absent.
     */
    int imageInt = 0;
    int gbImageInt = 0;
    /**
     * imageView exists only when an image id is set; the title, subtitle and main button exist
     * only when their attribute text is non-empty, so their setters below need those views to have
     * been created.
     */
    AppCompatImageView imageView;
    ChameleonGBCompatTextView titleTextView;
    ChameleonGBCompatTextView subtitleTextView;
    LinearLayout contentContainer;
    ComponentButton secondaryButton;
    ComponentButton button;

    /**
     * Tint for the regular image: it starts as the resource colour, applyTheme replaces it with
     * the theme colour, and setIsGuidebook reuses it.
     */
    @ColorInt
    int appBgdIconPrimary;

    public ComponentEmptyState(Context context, AttributeSet attrs) {
        super(context, attrs);

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(VERTICAL);

        appBgdIconPrimary = AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary);

        // The values are read inside try/finally so the TypedArray is recycled even if a read
        // throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ComponentEmptyState);
        String titleString;
        String subtitleString;
        String buttonString;
        int titleTextAttr;
        int subtitleTextAttr;
        try {
            titleString = typedArray.getString(R.styleable.ComponentEmptyState_title);
            subtitleString = typedArray.getString(R.styleable.ComponentEmptyState_subtitle);
            imageInt = typedArray.getResourceId(R.styleable.ComponentEmptyState_image, 0);
            gbImageInt = typedArray.getResourceId(R.styleable.ComponentEmptyState_gb_image, 0);
            buttonString = typedArray.getString(R.styleable.ComponentEmptyState_button_text);
            titleTextAttr = typedArray.getResourceId(R.styleable.ComponentEmptyState_titleTextStyle, R.style.EmptyViewText_Main);
            subtitleTextAttr = typedArray.getResourceId(R.styleable.ComponentEmptyState_subtitleTextStyle, R.style.EmptyViewText_Sub);
        } finally {
            typedArray.recycle();
        }

        // The image is added straight to this layout before the content container, so it is always
        // the first child.
        if (imageInt != 0 || gbImageInt != 0) {
            imageView = new AppCompatImageView(getContext());
            imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // If only the guidebook image is set and the space is not guidebook, the image view is
            // still added but gets no drawable.
            if (isGuidebookSpace() && gbImageInt != 0) {
                setGbImage(gbImageInt);
            } else if (imageInt != 0) {
                setImage(imageInt, appBgdIconPrimary);
            }

            imageView.setBackgroundColor(getResources().getColor(R.color.transparent));
            addView(imageView);
        }

        // Gap in dp above the subtitle: 4 when a title precedes it, otherwise 0.
        int nextMarginTop = 0;

        if (!TextUtils.isEmpty(titleString)) {

            // The text style is applied both as a theme wrapper for the view's context and through
            // StyleUtil.
            titleTextView = new ChameleonGBCompatTextView(new ContextThemeWrapper(context, titleTextAttr));
            StyleUtil.setStyle(titleTextView, titleTextAttr);
            titleTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
            titleTextView.setText(titleString);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleTextView.setLayoutParams(layoutParams);
            contentContainer.addView(titleTextView);

            nextMarginTop = 4;
        }

        if (!TextUtils.isEmpty(subtitleString)) {

            subtitleTextView = new ChameleonGBCompatTextView(new ContextThemeWrapper(context, subtitleTextAttr));
            StyleUtil.setStyle(subtitleTextView, subtitleTextAttr);
            subtitleTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
            subtitleTextView.setText(subtitleString);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // For example, with a title present the subtitle's top margin is dpToPx(4); the bottom
            // margin separates it from the buttons.
            layoutParams.topMargin = DimensionUtil.dpToPx(getContext(), nextMarginTop);
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.base_v_padding);
            subtitleTextView.setLayoutParams(layoutParams);
            contentContainer.addView(subtitleTextView);
        }

        // The secondary button is always created and added, but starts GONE until
        // setViewSecondaryButtonVisible shows it; it sits above the main button.
        secondaryButton = new ChameleonGBComponentButton(context, null, R.attr.emptyStateButtonStyle);
        StyleUtil.setStyle(secondaryButton, R.attr.emptyStateButtonStyle);
        secondaryButton.setText(R.string.SURVEY_VIEW_ANSWER_KEY);
        secondaryButton.setContentDescription(context.getString(R.string.SURVEY_VIEW_ANSWER_KEY));
        LayoutParams buttonLayoutParams = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.survey_submitted_button_width),
                LayoutParams.WRAP_CONTENT);
        secondaryButton.setLayoutParams(buttonLayoutParams);
        secondaryButton.setVisibility(GONE);

        // Elevation is set only when SdkUtil reports platform support for it.
        if (SdkUtil.supportsElevation()) {
            secondaryButton.setElevation(getResources().getDimension(R.dimen.toolbar_elevation));
        }

        contentContainer.addView(secondaryButton);

        // The main button is created only when button_text is given.
        if (!TextUtils.isEmpty(buttonString)) {
            button = new ChameleonGBComponentButton(context, null, R.attr.viewSecondaryButtonStyle);
            StyleUtil.setStyle(button, R.attr.viewSecondaryButtonStyle);
            button.setText(buttonString);
            button.setContentDescription(buttonString);
            LayoutParams params = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.survey_submitted_button_width), LayoutParams.WRAP_CONTENT);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.base_h_padding_tight);
            button.setLayoutParams(params);

            if (SdkUtil.supportsElevation()) {
                button.setElevation(getResources().getDimension(R.dimen.toolbar_elevation));
            }

            contentContainer.addView(button);
        }

        // Horizontal padding on both sides, none on top, base_v_padding at the bottom.
        final int basePadding = getResources().getDimensionPixelSize(R.dimen.base_h_padding);

        setPadding(
                basePadding,
                0,
                basePadding,
                getResources().getDimensionPixelSize(R.dimen.base_v_padding));

        // android:gravity is read separately because it is not part of the ComponentEmptyState
        // styleable; CENTER is used when it is absent.
        TypedArray gravityArr = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.gravity });
        int gravity = gravityArr.getInt(0, Gravity.CENTER);
        gravityArr.recycle();
        setGravity(gravity);

        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (contentContainer.getChildCount() > 0) {
            addContentContainer();
        }
    }

    /**
     * Orientation is read here once, at construction: landscape puts the container to the end of
     * the image with a start margin, and portrait puts it below with a top margin, both
     * base_h_padding wide.
     */
    private void addContentContainer() {
        final LayoutParams layoutParams
                = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        final boolean isLandscape = DisplayUtil.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
        setOrientation(isLandscape ? HORIZONTAL : VERTICAL);

        final int marginPaddingHorizontal = getResources().getDimensionPixelSize(R.dimen.base_h_padding);

        if (isLandscape) {
            layoutParams.setMarginStart(marginPaddingHorizontal);
        } else {
            layoutParams.topMargin = marginPaddingHorizontal;
        }

        contentContainer.setLayoutParams(layoutParams);
        contentContainer.setGravity(Gravity.CENTER);
        addView(contentContainer);
    }

    /**
     * The guidebook image is shown untinted; if building it as a vector throws NotFoundException,
     * it is loaded as a plain drawable instead.
     */
    private void setGbImage(@DrawableRes int resId) {
        try {
            imageView.setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), resId));
        } catch (Resources.NotFoundException nfe) {
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
        }
    }

    /**
     * mutate() gives this drawable its own state, so the tint does not spread to other users of
     * the same resource; the fallback path tints through DrawableUtil.
     */
    private void setImage(@DrawableRes int resId, @ColorInt int colorTintId) {
        try {
            VectorDrawableCompat drawableCompat = DrawableUtil.createVectorDrawable(getContext(), resId);
            drawableCompat.mutate();
            drawableCompat.setTint(colorTintId);
            imageView.setImageDrawable(drawableCompat);
        } catch (Resources.NotFoundException nfe) {
            imageView.setImageDrawable(DrawableUtil.tintColorInt(getContext(), resId, colorTintId));
        }
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // A result of -1 means no style is recorded for the view, so the theme leaves it
        // unchanged.
        int style = StyleUtil.getChameleonStyle(this);

        if (style == -1) return;

        int[] allStyles = new int[] {
                R.style.EmptyState,
                R.style.EmptyState_Card,
                R.style.EmptyState_Transparent,
                R.style.EmptyState_Dark
        };

        // The style is mapped to the nearest of the four EmptyState styles it derives from; an
        // unmatched style falls back to APP_BGD below.
        style = ChameleonStyleGraph.INSTANCE.findClosestParent(style, allStyles);

        ThemeColor themeColor;

        if (style == R.style.EmptyState) {
            themeColor = ThemeColor.APP_BGD;
        } else if (style == R.style.EmptyState_Card) {
            themeColor = ThemeColor.CARD_BGD;
        } else if (style == R.style.EmptyState_Transparent) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            return;
        } else if (style == R.style.EmptyState_Dark) {
            // A fixed colour literal rather than a theme colour.
            setBackgroundColor(0xFF333333);
            return;
        } else {
            themeColor = ThemeColor.APP_BGD;
        }

        // The tint is stored so a later setIsGuidebook redraws with the theme colour.
        appBgdIconPrimary = appTheme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        refreshImage(appBgdIconPrimary);
        setBackgroundColor(appTheme.get(themeColor));
    }

    public TextView getButton() {
        return button;
    }

    public TextView getSecondaryButton() {
        return secondaryButton;
    }

    /**
     * A protected hook that subclasses may override to decide when the guidebook image is used.
     */
    protected boolean isGuidebookSpace() {
        return isGuidebook;
    }

    /**
     * Only a resource id greater than zero counts as set; the guidebook image takes precedence
     * when the space is guidebook, otherwise the regular image is tinted with iconColor.
     */
    protected void refreshImage(@ColorInt int iconColor) {
        if (isGuidebookSpace() && gbImageInt > 0) {
            setGbImage(gbImageInt);
        } else if (imageInt > 0) {
            setImage(imageInt, iconColor);
        }
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setIsGuidebook(final boolean isGuidebookValue) {
        this.isGuidebook = isGuidebookValue;

        refreshImage(appBgdIconPrimary);
    }

    public void setSubtitle(final String text) {
        subtitleTextView.setText(text);
    }

    public void setTitle(String text) {
        titleTextView.setText(text);
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE.
     */
    public void setViewSecondaryButtonVisible(int visibility) {
        secondaryButton.setVisibility(visibility);
    }

    public void setSubtitle(Spannable text) {
        subtitleTextView.setText(text);
    }
}
