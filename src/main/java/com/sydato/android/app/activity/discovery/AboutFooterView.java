/*
 * Builds a centered, padded, clickable vertical footer that opens the about screen when tapped and
 * shows an icon, a version line and a subtitle. The constructor creates every child view in code
 * and takes their layout parameters from the create*Params helpers. It adds the icon and the
 * subtitle only when the build type check passes, so other builds show the version line alone. No
 * colors are set during construction; applyTheme tints the text views and the icon from the
 * theme's colors.
 */
package com.sydato.android.app.activity.discovery;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.AboutActivity;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DimensionUtil;

public class AboutFooterView extends LinearLayout implements AppThemeThemeable {

    AppCompatImageView bear;
    TextView title;
    TextView subtitle;
    TextView debugText;

    public AboutFooterView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // A tap anywhere on the footer, padding included, launches the about screen using the
        // context given to the constructor.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.start(context);
            }
        });

        setBackgroundResource(R.drawable.button_flat_bgd_rounded);

        int padding = getResources().getDimensionPixelSize(R.dimen.base_h_padding_medium);
        setPadding(padding, padding, padding, padding);

        // The footer's own XML attributes are passed to the icon view too, so any image view
        // attributes in them also apply to it.
        bear = new AppCompatImageView(context, attrs);
        bear.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        VectorDrawableCompat vectorDrawableCompat = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_california_bear);
        bear.setImageDrawable(vectorDrawableCompat);
        bear.setLayoutParams(createBearParams());

        title = new AppCompatTextView(new ContextThemeWrapper(context, R.style.Text_AppBgd_Sub));
        title.setLayoutParams(createTitleParams());
        title.setGravity(Gravity.CENTER_HORIZONTAL);

        subtitle = new AppCompatTextView(new ContextThemeWrapper(context, R.style.Text_AppBgd_Sub_Small));
        subtitle.setLayoutParams(createSubtitleParams());
        subtitle.setGravity(Gravity.CENTER_HORIZONTAL);

        // The medium font family is requested only on API 21 and above; older devices keep the
        // typeface from the text style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            title.setTypeface(typeface);
        }

        debugText = new AppCompatTextView(new ContextThemeWrapper(context, R.style.Text_AppBgd_Sub_Small));
        debugText.setLayoutParams(createSubtitleParams());
        debugText.setGravity(Gravity.CENTER_HORIZONTAL);

        String appName = getResources().getString(R.string.application_name);
        // The version line is formatted from a string resource with two arguments: the app name
        // and a fixed version label.
        String versionName = getResources().getString(R.string.ABOUT_VERSION, appName, "2022.3");
        title.setText(versionName);
        subtitle.setText(R.string.MADE_IN_CALIFORNIA);
        debugText.setText("");

        // The icon and the subtitle depend on the same check used in createTitleParams, which
        // gives the title its 8 dp top margin only when the icon sits above it.
        if (com.sydato.persistence.buildType.Build.isNormal(context)) {
            addView(bear);
        }
        addView(title);
        if (com.sydato.persistence.buildType.Build.isNormal(context)) {
            addView(subtitle);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Get colors from theme
        int textColor = theme.get(ThemeColor.APP_BGD_TEXT_SUB);
        int iconColor = theme.get(ThemeColor.APP_BGD_ICON_SECONDARY);

        // Apply colors to views
        title.setTextColor(textColor);
        subtitle.setTextColor(textColor);
        debugText.setTextColor(textColor);
        // The single-color setColorFilter overload tints the vector icon using SRC_ATOP, so only
        // its drawn pixels take the secondary icon color.
        bear.setColorFilter(iconColor);
    }

    public LayoutParams createBearParams() {
        // Fixed 24 dp height with wrapped width; CENTER_INSIDE fits the vector into that height
        // without cropping.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, DimensionUtil.dpToPx(getContext(), 24.0F));
    }

    /**
     * Used by both the subtitle and the debug text: content-sized, with a 2 dp gap above to
     * separate it from the view before it.
     */
    public LayoutParams createSubtitleParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DimensionUtil.dpToPx(getContext(), 2.0F), 0 ,0);
        return params;
    }

    public LayoutParams createTitleParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (com.sydato.persistence.buildType.Build.isNormal(getContext())) {
            params.setMargins(0, DimensionUtil.dpToPx(getContext(), 8.0F), 0 ,0);
        }
        return params;
    }
}
