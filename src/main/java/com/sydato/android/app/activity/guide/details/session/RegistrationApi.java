package com.sydato.android.app.activity.guide.details.session;

import com.google.gson.annotations.SerializedName;
import com.sydato.rest.rest.BuilderAuthAPI;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** Registration for limited-capacity sessions: register (or join the waitlist when full), unregister, the user's registrations. */
public interface RegistrationApi {

    /**
     * These are the values of Registration.status. The helper only checks for WAITLISTED, so any
     * other status is shown as registered.
     */
    String REGISTERED = "registered";
    String WAITLISTED = "waitlisted";

    /** A limited session's capacity, and where the user stands in it ({@link #REGISTERED}, {@link #WAITLISTED} or none). */
    class Registration {
        @SerializedName("session")
        public long session;
        @SerializedName("status")
        public String status;
        /** 0: no limit */
        @SerializedName("max_capacity")
        public int maxCapacity;
        /** how many are registered */
        @SerializedName("registered")
        public int registered;
        /** whether a full session takes a waitlist */
        @SerializedName("waitlist")
        public boolean waitlist;
    }

    /**
     * Register and unregister share one path and differ only in the HTTP method. The guide is
     * named by its product identifier, not its numeric id.
     */
    @BuilderAuthAPI
    @POST("service/v5/guides/{productIdentifier}/sessions/{sessionId}/registration/")
    Call<Registration> register(@Path("productIdentifier") String productIdentifier, @Path("sessionId") long sessionId);

    @BuilderAuthAPI
    @DELETE("service/v5/guides/{productIdentifier}/sessions/{sessionId}/registration/")
    Call<Void> unregister(@Path("productIdentifier") String productIdentifier, @Path("sessionId") long sessionId);

    /**
     * Returns all of the user's registrations in the guide in one call.
     */
    @BuilderAuthAPI
    @GET("service/v5/guides/{productIdentifier}/registrations/")
    Call<List<Registration>> getRegistrations(@Path("productIdentifier") String productIdentifier);
}
