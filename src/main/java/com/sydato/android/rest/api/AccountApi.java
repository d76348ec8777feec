package com.sydato.android.rest.api;

import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.registration.create_user.SetPasswordBody;
import com.sydato.android.registration.create_user.SetPasswordResponse;
import com.sydato.android.rest.response.GetUserProfileResponse;
import com.sydato.models.User;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import okhttp3.ResponseBody;

/**
 * The user's account: signing in with an account's credentials, the profile of a session's user, a new password and
 * the email's verification.
 * Saving the profile is a call of the legacy form API ({@link com.sydato.rest.ApiUtil}), sent on the calling thread.
 */
public interface AccountApi {

    /** Answers 404 with {@link com.sydato.models.ErrorResponse.ErrorDoesNotExistData} when no account has them. */
    @FormUrlEncoded
    @POST("service/v5/login/")
    Call<UserSignInResponse> signIn(@Field("provider") String provider, @Field("credentials") String credentials);

    @GET("service/v5/users/me/")
    Call<GetUserProfileResponse> getUserProfile(@Header("Authorization") String jwt);

    /** Answers a new session (JWT and user) when the body asks for one. */
    @POST("service/v5/users/me/password/")
    Call<SetPasswordResponse> setPassword(@Header("Authorization") String jwt, @Body SetPasswordBody body);

    /** Mails a link that verifies the user's email: 200 when it was sent, 400 when the email is verified already. */
    @POST("service/v5/users/me/verify-email/")
    Call<ResponseBody> sendEmailVerification(@Header("Authorization") String jwt);

    /** The app profile is JSON; the avatar, when there is a new one, is the image's bytes in Base64. */
    @support_retrofit.http.FormUrlEncoded
    @support_retrofit.http.POST("/service/v5/users/me/profile/")
    User saveProfile(@support_retrofit.http.Header("Authorization") String jwt,
                     @support_retrofit.http.Field("first_name") String firstName,
                     @support_retrofit.http.Field("last_name") String lastName,
                     @support_retrofit.http.Field("phone_number") String phoneNumber,
                     @support_retrofit.http.Field("app_profile") String appProfile,
                     @support_retrofit.http.Field("avatar") String avatar);
}
