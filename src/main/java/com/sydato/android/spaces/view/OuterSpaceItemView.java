/*
 * A list row for one space: the inflated layout's child views are looked up once, bindObject fills
 * them for a Space, and a checkmark plus "active" label show only when that space is the current
 * one. A tap switches to the space through SwitchSpaceInteractor and closes the drawer when the
 * switch completes; a long press opens the space's settings and closes the drawer right away.
 * While attached to a window the view is registered on the default EventBus, so every
 * SpaceChangedEvent re-checks the selection.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sydato.android.spaces.SpaceDrawerCloseEvent;
import com.sydato.android.spaces.SpaceSettingsActivity;
import com.sydato.apps.gac.android.R;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.ui.component.CheckmarkView;
import com.sydato.ui.theme.NotAppThemeThemeable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OuterSpaceItemView extends LinearLayout implements Bindable<Space>, NotAppThemeThemeable, SwitchSpaceInteractor.SwitchSpaceListener {

    private SpaceIconView icon;
    private TextView spaceName;
    private CheckmarkView check;
    private TextView activeSpaceText;
    /**
     * Set only by bindObject; the click handlers and refreshSelected read it, so the row must be
     * bound before it is tapped or notified.
     */
    private Space space;

    public OuterSpaceItemView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Posting the close event after starting the activity dismisses the drawer behind
                // the settings screen; returning true stops a normal click from also firing.
                SpaceSettingsActivity.start(context, space);
                new SpaceDrawerCloseEvent().post();
                return true;
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchSpaceInteractor switchSpaceInteractor = new SwitchSpaceInteractor(getContext(), OuterSpaceItemView.this);
                switchSpaceInteractor.switchSpace(space);
            }
        });

    }

    /**
     * Compares UIDs rather than object identity, so a different Space instance with the same UID
     * still counts as selected.
     */
    private void refreshSelected() {
        if (space.getUid().equals(SpacesManager.get().getCurrentSpace().getUid())) {
            check.setVisibility(VISIBLE);
            activeSpaceText.setVisibility(VISIBLE);
        } else {
            check.setVisibility(GONE);
            activeSpaceText.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attach/detach so a recycled or removed row stops receiving
        // events and is not kept alive by the bus.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent spaceChangedEvent) {
        refreshSelected();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = (SpaceIconView) findViewById(R.id.spaceIcon);
        spaceName = (TextView) findViewById(R.id.spaceName);
        activeSpaceText = (TextView) findViewById(com.sydato.android.R.id.activeSpaceText);
        check = (CheckmarkView) findViewById(com.sydato.android.R.id.spaceSelectedCheck);
        // Caching is switched off on the icon view; what setCache does internally is defined in
        // SpaceIconView.
        icon.setCache(false);
        check.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSpaceSwitchComplete(String spaceId) {
        new SpaceDrawerCloseEvent().post();
    }

    @Override
    public void onCancelSSOFlow() {
    }

    public void bindObject(Space space) {
        icon.setSpace(space);
        spaceName.setText(space.getName());
        this.space = space;
        // The view references must already be set by onFinishInflate and the space assigned before
        // this call, since refreshSelected reads both.
        refreshSelected();
    }
}
