/*
 * Retrofit endpoints for the home feed and guide lists. The feed comes back as an RxJava
 * Observable; the guide lists are paged Calls. A list's first page comes from a call built from a
 * path. Later pages come from a full URL passed through @Url.
 */
package com.sydato.android.home.feed

import com.sydato.android.home.feed.model.HomeFeedItem
import com.sydato.models.PaginatedResponse
import com.sydato.persistence.home.HomeGuide
import com.sydato.rest.rest.BuilderAuthAPI
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/** The home feed of a space, its categories and "view all" lists, and guide search, each page by page. */
interface HomeFeedApi {

    /**
     * Retrofit leaves out a null query parameter. With both coordinates null, this asks for the
     * same thing as the overload below.
     */
    @BuilderAuthAPI
    @GET("/service/v5/spaces/{space_uid}/home/")
    fun getFeedRx(@Path("space_uid") spaceUid: String, @Query("latitude") latitude: Double?, @Query("longitude") longitude: Double?): Observable<List<HomeFeedItem>>

    @BuilderAuthAPI
    @GET("/service/v5/spaces/{space_uid}/home/")
    fun getFeedRx(@Path("space_uid") spaceUid: String): Observable<List<HomeFeedItem>>

    @BuilderAuthAPI
    @GET("/service/v5/spaces/{space_uid}/categories/{category_id}/guides/")
    fun getCategory(@Path("space_uid") spaceUid: String, @Path("category_id") categoryId: Int): Call<PaginatedResponse<HomeGuide>>

    /**
     * Takes an absolute URL in place of a path, such as a card's view-all URL or a next-page link.
     */
    @BuilderAuthAPI
    @GET
    fun getMoreGuides(@Url url: String): Call<PaginatedResponse<HomeGuide>>

    /**
     * Same endpoint as the next overload, with the global flag left out.
     */
    @BuilderAuthAPI
    @GET("/service/v5/guides/search/")
    fun searchGuides(@Query("q") query: String, @Query("space_uid") spaceUid: String): Call<PaginatedResponse<HomeGuide>>

    /** With global, the guides of every space; else those of the space only. */
    @BuilderAuthAPI
    @GET("/service/v5/guides/search/")
    fun searchGuides(@Query("q") query: String, @Query("space_uid") spaceUid: String, @Query("global") global: Boolean?): Call<PaginatedResponse<HomeGuide>>

    /**
     * The next-page link from an earlier search response goes in as it is.
     */
    @BuilderAuthAPI
    @GET
    fun searchGuidesNextPage(@Url url: String?): Call<PaginatedResponse<HomeGuide>>
}
