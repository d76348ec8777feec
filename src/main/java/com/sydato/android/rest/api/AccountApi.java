package com.sydato.android.rest.api;

import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.rest.response.GetUserProfileResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/** The user's account: signing in with an account's credentials, and the profile of a session's user. */
public interface AccountApi {

    /** Answers 404 with {@link com.sydato.models.ErrorResponse.ErrorDoesNotExistData} when no account has them. */
    @FormUrlEncoded
    @POST("service/v5/login/")
    Call<UserSignInResponse> signIn(@Field("provider") String provider, @Field("credentials") String credentials);

    @GET("service/v5/users/me/")
    Call<GetUserProfileResponse> getUserProfile(@Header("Authorization") String jwt);
}
