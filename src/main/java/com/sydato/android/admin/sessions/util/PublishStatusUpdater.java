/*
 * Fetches whether the current guide is published and broadcasts that the check finished. update
 * cancels any earlier call, then enqueues a new one with this object as the callback. A reply with
 * a body stores isPublished in GlobalsUtil. Any reply, and any failure that was not a cancel,
 * posts a PublishStatusUpdate on the default EventBus so subscribers can reread GlobalsUtil.
 */
package com.sydato.android.admin.sessions.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.admin.util.AdminApi;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Asks the back end whether the current guide has unpublished changes, keeps it in GlobalsUtil and posts a {@link PublishStatusUpdate}. */
public class PublishStatusUpdater implements Callback<AdminApi.PublishStatus> {

    /** The guide's publish state ({@code GlobalsUtil.GUIDE_IS_PUBLISHED}) was checked. */
    public static class PublishStatusUpdate {
    }

    private final AdminApi api = RetrofitProvider.newBuilderApi(AdminApi.class);
    private Call<AdminApi.PublishStatus> pending;

    public PublishStatusUpdater(Context context) {
    }

    public void update() {
        cancelPending();
        pending = api.getPublishStatus((int) GlobalsUtil.GUIDE_ID);
        pending.enqueue(this);
    }

    /**
     * Clearing pending makes a second call harmless; the cancelled call ends in onFailure, which
     * posts nothing for it.
     */
    public void cancelPending() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }

    @Override
    public void onResponse(@NonNull Call<AdminApi.PublishStatus> call, @NonNull Response<AdminApi.PublishStatus> response) {
        if (response.body() != null) {
            GlobalsUtil.setGuideIsPublished(response.body().isPublished);
        }
        // This is posted even when there is no body, so subscribers hear of every finished check;
        // in that case GlobalsUtil keeps its previous value.
        EventBus.getDefault().post(new PublishStatusUpdate());
    }

    @Override
    public void onFailure(@NonNull Call<AdminApi.PublishStatus> call, @NonNull Throwable t) {
        if (!call.isCanceled()) {
            EventBus.getDefault().post(new PublishStatusUpdate());
        }
    }
}
