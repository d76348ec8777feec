/*
 * Shows a header that tells an admin whether the current guide has unpublished updates, and offers
 * a button to publish them. The guide id and product identifier are read once from the hosting
 * Activity's intent when the view is built. While the view is attached, it listens for changes to
 * the GUIDE_PUBLISH permission, and each change re-renders through setUpdatesPending using the
 * last known pending flag. A click sends a publish request through AdminApi. The Retrofit
 * callbacks then hide the loading overlay and either switch to the published state or show an
 * error dialog. Detaching removes the listener and cancels any request still in flight.
 */
package com.sydato.android.admin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.admin.util.AdminApi;
import com.sydato.models.GBPermission;
import com.sydato.module_common.GuideParams;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.util.AppThemeUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminPublishHeaderView extends FrameLayout implements View.OnClickListener, Callback<ResponseBody>, PermissionManager.PermissionListener {
    private ImageView titleIcon;
    private TextView title;
    private TextView message;
    private View loadingOverlay;
    private View action;

    /**
     * Remembered so that a permission change can re-render the header with the last pending state
     * it was given.
     */
    private boolean updatesPending = false;
    /**
     * Starts false, so any setUpdatesPending call made before the permission listener reports will
     * hide the whole header.
     */
    private boolean userHasAccess = false;
    /**
     * Stays 0 when the intent carries no guide or its extras fail to parse.
     */
    private int guideId;
    private String productIdentifier;
    /**
     * Kept only so that onDetachedFromWindow can cancel the request; it is cleared there after
     * cancelling.
     */
    private Call<ResponseBody> publishCall;

    final private AdminApi api = RetrofitProvider.newBuilderApi(AdminApi.class);

    public AdminPublishHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor has no Activity intent to read, so edit mode skips extraction.
        if (isInEditMode()) return;
        extractIntentExtras();
    }

    private void extractIntentExtras() {
        // The context is cast to Activity, so this view must be inflated with an Activity context
        // or the cast throws.
        if (getContext() == null || ((Activity) getContext()).getIntent() == null) return;

        Bundle extras = ((Activity) getContext()).getIntent().getExtras();
        if (extras == null) return;

        // A RuntimeException from reading the extras is only logged, which leaves guideId at 0 and
        // productIdentifier unset.
        try {
            Guide guide = new GuideParams(extras).getGuide();
            guideId = guide != null ? guide.getGuideId() : 0;
            productIdentifier = guide != null ? guide.getProductIdentifier() : "";
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The registration here is paired with removePermissionListener in onDetachedFromWindow,
        // so callbacks only arrive while the view is attached.
        PermissionManager.getInstance().addPermissionListener(this, productIdentifier, GBPermission.GUIDE_PUBLISH);
    }

    @Override
    public void onClick(final View v) {
        // The overlay goes up before the request starts, and each outcome path in onResponse and
        // onFailure takes it down again.
        loadingOverlay.setVisibility(View.VISIBLE);
        publishCall = api.publish(guideId);
        publishCall.enqueue(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        PermissionManager.getInstance().removePermissionListener(this);
        // After this cancel, a failure callback for the call is filtered out by the isCanceled
        // check in onFailure, so no dialog appears for a detached view.
        if (publishCall != null) {
            publishCall.cancel();
            publishCall = null;
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The overlay is hidden before the cancel check, so it clears on every kind of failure.
        loadingOverlay.setVisibility(View.GONE);
        if (call.isCanceled()) return;
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.UNABLE_TO_PUBLISH_TITLE)
                .setMessage(R.string.UNABLE_TO_PUBLISH_NO_INTERNET_MESSAGE)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingOverlay = findViewById(com.sydato.apps.gac.android.R.id.loadingOverlay);
        action = findViewById(R.id.action);
        title = (TextView) findViewById(androidx.media.R.id.title);
        titleIcon = (ImageView) findViewById(R.id.titleIcon);
        message = (TextView) findViewById(R.id.message);
        action.setOnClickListener(this::onClick);

        // Tints the published-state icon with the theme's primary icon colour.
        titleIcon.setColorFilter(AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_primary));
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean hasPermission) {
        // Only the access flag changes here; the pending flag is replayed unchanged so that
        // visibility and texts are recomputed together.
        userHasAccess = hasPermission;
        setUpdatesPending(updatesPending);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        loadingOverlay.setVisibility(View.GONE);
        // A non-2xx status shows the generic publish error. This keeps it separate from onFailure,
        // which is reached when no response arrives and shows the no-internet message.
        if (response.isSuccessful()) {
            setUpdatesPending(false);
            // Guide is published! Set the global variable
            GlobalsUtil.setGuideIsPublished(true);
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.UNABLE_TO_PUBLISH_TITLE)
                    .setMessage(R.string.UNABLE_TO_PUBLISH_MESSAGE)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    public void setUpdatesPending(final boolean updatesPending) {
        this.updatesPending = updatesPending;

        // Visibility depends only on permission, not on whether updates are pending.
        setVisibility(userHasAccess ? View.VISIBLE : View.GONE);

        // Any state change also clears a loading overlay that might still be showing.
        if (loadingOverlay.getVisibility() == View.VISIBLE) {
            loadingOverlay.setVisibility(View.GONE);
        }

        // When pending is true, the header shows the unpublished title and the "publish to make
        // them live" message, hides the icon and shows the action button. When pending is false,
        // it shows the published title and the up-to-date message, shows the icon and hides the
        // button.
        title.setText(updatesPending ? R.string.UNPUBLISHED_UPDATES_EXCLAMATION : R.string.PUBLISHED);
        message.setText(updatesPending ? R.string.PUBLISH_TO_MAKE_THEM_LIVE : R.string.THIS_GUIDE_IS_UP_TO_DATE);
        titleIcon.setVisibility(updatesPending ? View.GONE : View.VISIBLE);
        action.setVisibility(updatesPending ? View.VISIBLE : View.GONE);
    }
}
