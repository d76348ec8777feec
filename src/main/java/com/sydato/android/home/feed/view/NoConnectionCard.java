/*
 * Fills the home feed's no-connection slot; binding does nothing, and the empty-state view's retry
 * button requests a home refresh.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.NoConnectionItem;
import com.sydato.apps.gac.android.R;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.util.HomeRefreshEvent;

public class NoConnectionCard extends HomeCard<NoConnectionItem> {

    public NoConnectionCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(NoConnectionItem object) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ComponentEmptyState emptyState = findViewById(R.id.emptyWifiView);
        View retryButton = emptyState.getButton();
        // Each tap posts a new HomeRefreshEvent with true, so subscribers reload the home feed.
        retryButton.setOnClickListener(view -> new HomeRefreshEvent(true).post());
    }
}
