/*
 * Retrofit calls for one guide's sessions, each marked @BuilderAuthAPI and requiring the
 * MOBILE_ADMIN guide permission. getSessions lists the guide's sessions and filters them by search
 * unless search is null. updateSession PATCHes the given Session to that session's id, and
 * deleteSession removes a session by id. Both write calls return the raw response body.
 */
package com.sydato.android.admin.sessions.util;

import com.sydato.models.GBPermission;
import com.sydato.rest.rest.BuilderAuthAPI;
import com.sydato.rest.rest.UsesGuidePermissions;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** A guide admin's sessions: list (or search) them, change one, delete one. */
public interface ScheduleApi {

    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = {GBPermission.MOBILE_ADMIN})
    @GET("service/v5/guides/{guideId}/sessions/")
    Call<List<Session>> getSessions(@Path("guideId") int guideId, @Query("search") String search);

    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = {GBPermission.MOBILE_ADMIN})
    @PATCH("service/v5/sessions/{id}/")
    Call<ResponseBody> updateSession(@Path("id") Integer id, @Body Session session);

    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = {GBPermission.MOBILE_ADMIN})
    @DELETE("service/v5/sessions/{id}/")
    Call<ResponseBody> deleteSession(@Path("id") Integer id);
}
