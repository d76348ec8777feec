/*
 * Header for the guide download screen. After inflation it looks up its child views once, and
 * bindObject then fills them from a GuideDownloadData: title, start-date subtitle, logo, cover,
 * preview pill and bullet, and a space badge. The title and subtitle are hidden when their text is
 * empty. The space icon and name appear only when the guide lists spaces and the resolved space
 * differs from the current one. bindObject relies on onFinishInflate having run first, since the
 * view fields are set only there.
 */
package com.sydato.android.home.guide_download;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.home.feed.view.CoverImageView;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.android.spaces.view.SpaceIconView;
import com.sydato.android.spaces.view.SpacePillView;
import com.sydato.apps.gac.android.R;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.SpaceResolver;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.DateUtil;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DownloadDetailsHeaderView extends RelativeLayout implements Bindable<GuideDownloadData> {
    private final SpaceResolver spaceResolver = new SpaceResolver(SpacesManager.get());

    private TextView title;
    private TextView date;
    private GuideIconView guideIcon;
    private SpaceIconView spaceIcon;
    private CoverImageView cover;
    private TextView pill;
    private View bullet;
    private SpacePillView spaceName;

    public DownloadDetailsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindView() {
        this.title = (TextView) findViewById(R.id.guideTitle);
        // Ids come from two R classes, the imported one and com.sydato.android.R; each must be
        // present in the inflated layout, or the field stays null and binding fails.
        this.date = (TextView) findViewById(com.sydato.android.R.id.guideDate);
        this.guideIcon = (GuideIconView) findViewById(R.id.guideImage);
        this.spaceIcon = (SpaceIconView) findViewById(com.sydato.android.R.id.spaceImage);
        this.cover = (CoverImageView) findViewById(com.sydato.android.R.id.cover);
        this.pill = (TextView) findViewById(com.sydato.android.R.id.pill);
        this.bullet = findViewById(com.sydato.android.R.id.bullet);
        this.spaceName = (SpacePillView) findViewById(R.id.spaceName);
    }

    private String makeDateString(HomeGuide guide) {
        // Returns an empty string when the guide or either date is missing, which makes
        // setSubTitle hide the date line. The end date is only checked here, never formatted.
        if (guide == null || guide.getStartDate() == null || guide.getEndDate() == null) {
            return "";
        }

        DateTime dateTime = DateUtil.builderTimeStringToDateTime(guide.getStartDate());

        // The start time is moved into the guide's own time zone before formatting, so the shown
        // date is local to the guide.
        return DateUtil.formatStartDate(dateTime.withZone(DateTimeZone.forID(guide.getTimezone())));
    }

    private void setCover(HomeGuide guide) {
        this.cover.setImageSet(guide.getCover());
    }

    private void setLogo(HomeGuide guide) {
        ImageSet iconSet;

        // A non-empty raw icon is shown without a frame; otherwise the standard icon is used with
        // a frame.
        if (guide.getIconRaw() != null && !guide.getIconRaw().isEmpty()) {
            iconSet = guide.getIconRaw();
            this.guideIcon.setImageHasFrame(false);
        } else {
            iconSet = guide.getIcon();
            this.guideIcon.setImageHasFrame(true);
        }

        this.guideIcon.setImageSet(iconSet);
    }

    private void setSubTitle(String text) {
        // Hidden with GONE when the text is null or empty, so it takes no layout space.
        this.date.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        this.date.setText(text);
    }

    private void setTitle(String text) {
        this.title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        this.title.setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.bindView();
    }

    @Override
    public void bindObject(GuideDownloadData guideDownloadData) {
        HomeGuide guide = guideDownloadData.getGuide();
        String dateString = this.makeDateString(guide);

        this.setTitle(guide.getName());
        this.setSubTitle(dateString);
        this.setLogo(guide);
        this.setCover(guide);

        this.pill.setVisibility(guide.isPreview() ? View.VISIBLE : View.GONE);
        // The bullet separates the pill from the date, so it shows only when the guide is a
        // preview and a date string exists.
        this.bullet.setVisibility(guide.isPreview() && !TextUtils.isEmpty(dateString) ? View.VISIBLE : View.GONE);

        // If the guide has spaces, show the resolved space's image and name unless it is the current space.
        if (guide.getSpaces() != null && !guide.getSpaces().isEmpty()) {
            Subspace currentSpace = SpacesManager.get().getCurrentSpace().toSubspace();
            Subspace resolvedSpace = this.spaceResolver.resolveOptimalSpace(guide, guideDownloadData.getDownloadExtras().getPreferredSpace());
            // A null current subspace also counts as the current space, which hides the badge.
            boolean isCurrentSpace = (currentSpace == null || currentSpace.getUid().equals(resolvedSpace.getUid()));

            this.spaceIcon.setVisibility(isCurrentSpace ? GONE : VISIBLE);
            // The image and space are set even while hidden, so these views always reflect the
            // last bound guide.
            this.spaceIcon.setImageSet(resolvedSpace.getIconImage());
            this.spaceName.setVisibility(isCurrentSpace ? GONE : VISIBLE);
            this.spaceName.setSpace(resolvedSpace);
        }
        else {
            // Guides with no spaces, or a null list, hide both space views.
            this.spaceIcon.setVisibility(GONE);
            this.spaceName.setVisibility(GONE);
        }
    }
}
