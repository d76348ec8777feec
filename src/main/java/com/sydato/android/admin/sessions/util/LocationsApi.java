/*
 * Retrofit calls for guide locations, each marked @BuilderAuthAPI and requiring the MOBILE_ADMIN
 * guide permission. One location is fetched by its own id. The list is fetched by guide id, and
 * the search parameter is left out of the URL when it is null.
 */
package com.sydato.android.admin.sessions.util;

import com.sydato.models.GBPermission;
import com.sydato.rest.rest.BuilderAuthAPI;
import com.sydato.rest.rest.UsesGuidePermissions;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The guide's locations, for a guide admin choosing a session's. */
public interface LocationsApi {

    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = {GBPermission.MOBILE_ADMIN})
    @GET("service/v5/locations/{id}/")
    Call<Location> getLocation(@Path("id") Integer id);

    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = {GBPermission.MOBILE_ADMIN})
    @GET("service/v5/guides/{guideId}/locations/")
    Call<List<Location>> getLocations(@Path("guideId") int guideId, @Query("search") String search);
}
