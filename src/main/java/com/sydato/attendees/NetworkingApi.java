/*
 * Declares the Retrofit endpoints for interests, connection invitations, connections, and paged
 * attendee and suggested-connection lists. Each method returns an unexecuted Call, so the caller
 * chooses synchronous or asynchronous execution. Every method carries @BuilderAuthAPI.
 */
package com.sydato.attendees;

import com.sydato.attendees.suggestedconnections.SuggestedConnection;
import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.Interest;
import com.sydato.models.Invitation;
import com.sydato.models.PaginatedResponse;
import com.sydato.rest.rest.BuilderAuthAPI;

import okhttp3.ResponseBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NetworkingApi {

    @BuilderAuthAPI
    @GET("/api/guide-user-interests/")
    Call<List<Interest>> getInterests(@Query("guide") String guideId);

    @BuilderAuthAPI
    @GET("/api/connection-invitations/")
    Call<List<Invitation>> getInvitations();
    
    @BuilderAuthAPI
    @POST("/api/connection-invitations/")
    Call<Invitation> sendInvitation(@Body InvitationPayload payload);

    @DELETE("/api/connection-invitations/{id}/")
    @BuilderAuthAPI
    Call<ResponseBody> cancelInvitation(@Path("id") Long invitationId);

    /**
     * The id goes into the path as a Long; Retrofit rejects a null path value instead of sending
     * the request.
     */
    @BuilderAuthAPI
    @DELETE("/api/user-connections/{id}/")
    Call<ResponseBody> removeConnection(@Path("id") Long namedUser);

    @BuilderAuthAPI
    @POST("/api/connection-invitations/{id}/accept/")
    Call<Connection> acceptInvitation(@Path("id") Long invitationId, @Body AcceptInvitationPayload payload);

    @GET("/api/user-connections/")
    @BuilderAuthAPI
    Call<List<Connection>> getConnections();

    /**
     * Retrofit leaves out a query parameter whose value is null, so passing null for since sends
     * no since parameter at all.
     */
    @GET("/service/v5/attendee-list/{product_identifier}")
    @BuilderAuthAPI
    Call<PaginatedResponse<Attendee>> getAttendees(
            @Path("product_identifier") String productIdentifier,
            @Query("since") Long since);

    @GET
    @BuilderAuthAPI
    Call<PaginatedResponse<Attendee>> getMoreAttendees(@Url String nextUrl);

    @GET("/service/v5/recommended-attendee-list/{product_identifier}")
    @BuilderAuthAPI
    Call<PaginatedResponse<SuggestedConnection>> getSuggestedConnections(
            @Path("product_identifier") String productIdentifier);

    /**
     * Works the same way as getMoreAttendees, but the page is parsed as suggested connections.
     */
    @GET
    @BuilderAuthAPI
    Call<PaginatedResponse<SuggestedConnection>> getMoreSuggestedConnections(@Url String nextUrl);
}
