/*
 * Retrofit calls for a guide admin. publish POSTs to the guide's publish endpoint and needs
 * GUIDE_PUBLISH, while getPublishStatus GETs the same path and returns a PublishStatus. The other
 * three calls list, create and PATCH announcements in one of the guide's inboxes, and they need
 * MOBILE_ADMIN. PublishStatusUpdater copies the isPublished flag into GlobalsUtil.
 */
package com.sydato.android.admin.util;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.admin.notifications.util.Notification;
import com.sydato.models.GBPermission;
import com.sydato.rest.rest.BuilderAuthAPI;
import com.sydato.rest.rest.UsesGuidePermissions;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** A guide admin's calls: publishing the guide's changes, and the announcements of its inbox. */
public interface AdminApi {

    class PublishStatus {
        /**
         * If is_published is missing from the JSON, the primitive keeps its default, false.
         */
        @SerializedName("is_published")
        public boolean isPublished;
    }

    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = {GBPermission.GUIDE_PUBLISH})
    @POST("service/v5/guides/{guideId}/publish/")
    Call<ResponseBody> publish(@Path("guideId") int guideId);

    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = {GBPermission.MOBILE_ADMIN})
    @GET("service/v5/guides/{guideId}/publish/")
    Call<PublishStatus> getPublishStatus(@Path("guideId") int guideId);

    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = {GBPermission.MOBILE_ADMIN})
    @GET("service/v5/guides/{guideId}/inboxes/{inboxId}/notifications/")
    Call<List<Notification>> getNotifications(@Path("guideId") int guideId, @Path("inboxId") int inboxId);

    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = {GBPermission.MOBILE_ADMIN})
    @POST("service/v5/guides/{guideId}/inboxes/{inboxId}/notifications/")
    Call<ResponseBody> createNotification(@Path("guideId") int guideId, @Path("inboxId") int inboxId, @Body Notification notification);

    /**
     * Keyed by the announcement's own id, not by guide or inbox.
     */
    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = {GBPermission.MOBILE_ADMIN})
    @PATCH("service/v5/notifications/{id}/")
    Call<ResponseBody> updateNotification(@Path("id") int id, @Body Notification notification);
}
