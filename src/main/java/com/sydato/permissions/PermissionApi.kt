package com.sydato.permissions

import com.sydato.models.PermissionResponse
import com.sydato.rest.rest.BuilderAuthAPI
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PermissionApi {

    @BuilderAuthAPI
    @GET("/service/v5/guides/{product_identifier}/permissions/")
    fun getPermissionsForGuide(@Path("product_identifier") productIdentifier: String,
                               @Query("space_uid") spaceUid: String): Call<PermissionResponse>
}
