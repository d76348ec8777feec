/*
 * Fetches the signed-in user's attendee record for a downloaded guide. GetPublicVisibility runs
 * the blocking call on whatever thread runs it, then posts the result to the main thread through
 * onSuccess or onError. Callers override these two, which do nothing by default. An unknown guide,
 * an unsuccessful response and an I/O failure each end in onError.
 */
package com.sydato.attendees.checkin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sydato.models.Attendee;
import com.sydato.models.ErrorResponse;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.BuilderAuthAPI;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The signed-in user's visibility in a guide's attendee list: whether they are checked in there. */
public class UpdatePublicVisibilityRequest {

    public interface Api {
        /** The user's attendee data in the guide, if they are one. */
        @BuilderAuthAPI
        @GET("/service/v5/attendee-list/{product_identifier}/me/")
        Call<Attendee> get(@Path("product_identifier") String productIdentifier);
    }

    /** Asks for the user's attendee in a downloaded guide, for {@link com.sydato.rest.RequestQueue}; answers on the main thread. */
    public static class GetPublicVisibility implements Runnable {

        private final int guideId;
        /**
         * Bound to the main looper, so the callbacks run on the main thread whatever thread runs
         * run.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * The context is not kept.
         */
        public GetPublicVisibility(Context context, int guideId) {
            this.guideId = guideId;
        }

        @Override
        public void run() {
            // Only guides already downloaded count; any other id ends in onError without a
            // request.
            Guide guide = GuideSet.get().getDownloadedWithId(guideId);
            if (guide == null) {
                handler.post(() -> onError(new ErrorResponse(ErrorResponse.TYPE.SERVER_ERROR, "no such guide")));
                return;
            }
            try {
                // execute blocks the calling thread until the response arrives.
                Response<Attendee> response = RetrofitProvider.newBuilderApi(Api.class).get(guide.getProductIdentifier()).execute();
                if (response.isSuccessful()) {
                    // The body may be null even on success and is passed on as is.
                    handler.post(() -> onSuccess(response.body()));
                } else {
                    handler.post(() -> onError(new ErrorResponse(ErrorResponse.TYPE.SERVER_ERROR, response.message())));
                }
            } catch (IOException e) {
                // Only IOException is caught; a runtime exception from the call is not turned into
                // onError.
                handler.post(() -> onError(new ErrorResponse(ErrorResponse.TYPE.NETWORK_ERROR, e.getMessage())));
            }
        }

        public void onSuccess(Attendee attendee) {
        }

        public void onError(ErrorResponse errorResponse) {
        }
    }
}
