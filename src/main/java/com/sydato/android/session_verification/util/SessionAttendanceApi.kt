/*
 * Retrofit interface for the back end's attendance verification and session capacity endpoints of
 * one guide, addressed by product identifier in the path. Every call carries the builder auth
 * marker, the attendee-verification permission and the space uid as a query parameter. Records are
 * paged: the first page is fetched by session id, and later pages by the full URL the previous
 * page returned. Capacity is offered twice, as a Call to enqueue and as an RxJava Observable.
 */
package com.sydato.android.session_verification.util

import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.models.AttendanceRecordResponse
import com.sydato.android.session_verification.models.ManualVerificationBody
import com.sydato.android.session_verification.models.ManualVerificationResponse
import com.sydato.android.session_verification.models.UnverifyBody
import com.sydato.android.session_verification.models.UnverifyResponse
import com.sydato.models.GBPermission
import com.sydato.models.PaginatedResponse
import com.sydato.models.scanning.ScanAttendeeBody
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.SessionCapacityUpdate
import com.sydato.rest.rest.BuilderAuthAPI
import com.sydato.rest.rest.UsesGuidePermissions

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/** The back end's attendance verification of a guide's sessions; each call needs the attendee-verification permission. */
interface SessionAttendanceApi {

    /** Checks a scanned badge or an email against the session: the attendee is verified when they may be. */
    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @POST("/service/v5/guides/{product_identifier}/attendance-verifications/check/")
    fun checkAttendee(@Path("product_identifier") eventIdentifier: String,
                      @Body body: ScanAttendeeBody,
                      @Query("space_uid") spaceId: String): Call<ScanAttendeeResponse>

    /**
     * Verifies an attendee without a scan. The body comes first in the parameter list here, but
     * Retrofit binds parameters by annotation, not by position, so the request matches the other
     * calls.
     */
    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @POST("/service/v5/guides/{product_identifier}/attendance-verifications/")
    fun manuallyVerifyAttendee(@Body body: ManualVerificationBody,
                               @Path("product_identifier") eventIdentifier: String,
                               @Query("space_uid") spaceId: String): Call<ManualVerificationResponse>

    /** Deletes a verification record (the attendee is no longer verified). */
    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @PATCH("/service/v5/guides/{product_identifier}/attendance-verifications/{id}/")
    fun unverifyAttendee(@Path("product_identifier") eventIdentifier: String,
                         @Path("id") attendeeId: Long,
                         @Query("method") method: String,
                         @Query("space_uid") spaceId: String,
                         @Body body: UnverifyBody = UnverifyBody()): Call<UnverifyResponse>

    /**
     * First page of a session's verification records, with the session sent as a query parameter
     * rather than in the path.
     */
    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @GET("/service/v5/guides/{product_identifier}/attendance-verifications/")
    fun getAttendanceRecordForSession(@Path("product_identifier") eventIdentifier: String,
                                      @Query("session") sessionId: Long,
                                      @Query("space_uid") spaceId: String): Call<AttendanceRecordResponse>

    /** The next page of the records, from the previous page's "next". */
    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @GET
    fun getAttendanceRecordForSession(@Url url: String,
                                      @Query("space_uid") spaceId: String): Call<AttendanceRecordResponse>

    /**
     * Same endpoint as the record list, narrowed by a search query. The result is a generic
     * PaginatedResponse of AttendanceRecordItem rather than an AttendanceRecordResponse, so
     * callers read it differently.
     */
    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @GET("/service/v5/guides/{product_identifier}/attendance-verifications/")
    fun searchAttendanceRecordForSession(@Path("product_identifier") eventIdentifier: String,
                                         @Query("session") sessionId: Long,
                                         @Query("search") query: String,
                                         @Query("space_uid") spaceId: String): Call<PaginatedResponse<AttendanceRecordItem>>

    /**
     * The nullable type admits a response with no body, so callers must handle a missing capacity
     * update.
     */
    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @GET("/service/v5/guides/{product_identifier}/sessions/{session_id}/capacity/")
    fun getCapacityForSession(@Path("product_identifier") eventIdentifier: String,
                              @Path("session_id") sessionId: Long,
                              @Query("space_uid") spaceId: String): Call<SessionCapacityUpdate?>

    /**
     * Same request as getCapacityForSession, as an Observable that emits the update or an error.
     * This lets callers compose it with other streams instead of enqueueing a callback.
     */
    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @GET("/service/v5/guides/{product_identifier}/sessions/{session_id}/capacity/")
    fun getCapacityForSessionRx(@Path("product_identifier") eventIdentifier: String,
                                @Path("session_id") sessionId: Long,
                                @Query("space_uid") spaceId: String): Observable<SessionCapacityUpdate>
}
