/*
 * Scroll container for details screens that shifts the banner down by 60% of the scroll offset, so
 * it moves more slowly than the content. When the base context is a DetailsActivity and the item
 * has an image but no video, it also fades in a coloured action bar background, title and
 * elevation once the banner has scrolled under the action bar. It then posts ActionBarChangeEvent
 * so the activity recolours its icons. Setup happens in onAttachedToWindow;
 * detailsActionBarDrawable stays null unless the fade is set up, and doParallax checks it first.
 */
package com.sydato.android.app.activity.guide.details;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.video.VideoUtil;
import com.sydato.android.messaging.event.ActionBarChangeEvent;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.SdkUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ParallaxView extends ScrollView implements AppThemeThemeable {

    private List<View> parallaxViews = new ArrayList<>();
    private View bannerView;
    private View keyline;
    private Drawable detailsActionBarDrawable;
    private ActionBar actionBar;
    private float actionBarMaxElevation = getResources().getDimension(R.dimen.toolbar_elevation);
    /**
     * Records which side of the threshold the last animation went to, so each crossing animates
     * and posts once rather than on every scroll step.
     */
    boolean actionBarShowing = false;
    private String title;
    private DetailsActivity activity;
    @ColorInt
    private int navbarBgd;

    public ParallaxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        navbarBgd = ContextCompat.getColor(context, R.color.navbar_bgd);
    }

    private void addParallax(int id) {
        if (findViewById(id) != null) {
            parallaxViews.add(findViewById(id));
        }
    }

    private void doParallax(int y) {
        if(detailsActionBarDrawable!=null) {
            // Example: a 600 px banner and a 150 px action bar give a threshold of 450. Scrolling
            // to 451 fades the bar in and posts VISIBLE; scrolling back to 450 fades it out and
            // posts GONE.
            float height = bannerView.getMeasuredHeight() - actionBar.getHeight();
            if(y > height && !actionBarShowing) {
                animateActionBar(1);
                actionBarShowing = true;
                EventBus.getDefault().post(new ActionBarChangeEvent(View.VISIBLE));
            } else if(y <= height && actionBarShowing) {
                animateActionBar(0);
                actionBarShowing = false;
                EventBus.getDefault().post(new ActionBarChangeEvent(View.GONE));
            }
        }
        for(View v : parallaxViews) {
            // Example: a 100 px scroll translates the banner down 60 px, so on screen it rises
            // only 40 px while the content rises 100.
            ObjectAnimator.ofFloat(v, "translationY", y * 0.6F).setDuration(0).start();
        }
    }

    private void init() {
        bannerView = findViewById(R.id.banner);
        addParallax(R.id.banner);
        initDetailsActionBarDrawable();
    }

    private void initDetailsActionBarDrawable() {
        DetailsContext parentContext = (DetailsContext) getContext();
        Context baseContext = parentContext.getBaseContext();
        if(baseContext instanceof DetailsActivity && !TextUtils.isEmpty(((DetailsContext) parentContext).getImage())) {
            Link videoLink = VideoUtil.getVideoLink((DetailsContext) parentContext);
            if (videoLink == null) {
                activity = (DetailsActivity) baseContext;
                detailsActionBarDrawable = new ColorDrawable(navbarBgd);
                actionBar = activity.getSupportActionBar();
                detailsActionBarDrawable.setCallback(drawableCallback);
                // The title is saved and cleared so it appears only once setActionBarAlpha passes
                // the halfway point; the background starts fully transparent over the image.
                title = actionBar.getTitle() == null ? "" : actionBar.getTitle().toString();
                actionBar.setTitle("");
                detailsActionBarDrawable.setAlpha(0);
                actionBar.setBackgroundDrawable(detailsActionBarDrawable);
                // Posted so it runs after layout, when the action bar height is known; it does
                // nothing while keyline is null.
                post(addMargin);
            }
        }
    }

    private final Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            // Sets the drawable as the background again whenever it invalidates, such as on each
            // alpha change, so the new alpha is shown.
            activity.getSupportActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {

        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {

        }
    };

    private final Runnable addMargin = new Runnable() {
        public void run() {
            if(keyline!=null) {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) keyline.getLayoutParams();
                mLayoutParams.topMargin = actionBar.getHeight();
                keyline.setLayoutParams(mLayoutParams);
            }
        }
    };

    private boolean notGingerbread() {
        return Build.VERSION.SDK_INT >= 11;
    }

    private void setAlpha(@Nullable View v, float alpha) {
        if(v!=null) ObjectAnimator.ofFloat(v, "alpha", alpha).setDuration(0).start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(isInEditMode()) return;
        // Only API 11 and above get the parallax and fade; older versions skip the setup here and
        // in onScrollChanged.
        if(notGingerbread()) {
            init();
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Passing 0 for both maximum over-scroll distances stops scrolling past either end.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, 0, 0, isTouchEvent);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(notGingerbread()) doParallax(t);
    }

    public void animateActionBar(float alpha) {
        // ObjectAnimator drives the two properties below by name through their setters, which is
        // why those setters carry @Keep; alpha 1 shows the bar and 0 hides it.
        ObjectAnimator.ofFloat(this, "actionBarAlpha", alpha).setDuration(200).start();
        ObjectAnimator.ofFloat(this, "actionBarElevation", alpha).setDuration(200).start();
    }

    @Keep
    public void setActionBarAlpha(float progress) {
        // Example: progress 0.5 gives alpha 127 and no title yet; above 0.5 the saved title is
        // restored.
        detailsActionBarDrawable.setAlpha((int)(255 * progress));
        actionBar.setTitle(progress > 0.5F ? title : "");
        setAlpha(keyline, progress);
    }

    @TargetApi(19)
    public float getActionBarAlpha() {
        // Lets the animator start from the current alpha; before API 19 the drawable alpha cannot
        // be read, so 0 is reported.
        return Build.VERSION.SDK_INT >= 19 ? detailsActionBarDrawable.getAlpha() / 255F : 0;
    }

    @Keep
    public void setActionBarElevation(float progress) {
        if (SdkUtil.supportsElevation()) {
            // At progress 1 the bar gets the full toolbar_elevation dimension; below 1 it gets
            // that fraction of it.
            actionBar.setElevation(progress * actionBarMaxElevation);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        this.navbarBgd = theme.get(ThemeColor.NAVBAR_BGD);
    }
}
