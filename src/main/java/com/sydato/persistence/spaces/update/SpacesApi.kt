/*
 * Retrofit calls that fetch one space by uid and search spaces by name, one page per call.
 */
package com.sydato.persistence.spaces.update

import com.sydato.models.PaginatedResponse
import com.sydato.models.Subspace
import com.sydato.persistence.Space
import com.sydato.rest.rest.BuilderAPI
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface SpacesApi {

    @BuilderAPI
    @GET("/api/spaces/{uid}/")
    fun getSpace(@Path("uid") uid: String?): Call<Space>

    /** The spaces whose name holds the query, page by page. */
    @BuilderAPI
    @GET("/api/spaces/")
    fun searchSpaces(@Query("q") query: String): Call<PaginatedResponse<Subspace>>

    @BuilderAPI
    @GET
    fun searchSpacesNextPage(@Url url: String?): Call<PaginatedResponse<Subspace>>
}
