/*
 * syncLikes fetches the current user's likes in the background and writes each one into that
 * user's LikeCache. Each entry is keyed by its photo id and stored as the entry's full JSON text.
 * With no cache for the current user nothing is requested, and a failed request or status leaves
 * the cache as it was.
 */
package com.sydato.android.sync;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sydato.persistence.cache.LikeCache;
import com.sydato.rest.rest.BuilderAuthAPI;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/** Brings the signed-in user's photo likes from the back end into their {@link LikeCache}. */
public final class LikeSync {

    /** The user's likes: {"photo": photo id, "liked": boolean}. */
    public interface Api {
        @BuilderAuthAPI
        @GET("/service/v5/photo-likes/")
        Call<List<JsonObject>> getLikes();
    }

    private LikeSync() {
    }

    public static void syncLikes(Context context) {
        // Resolved before the request, so the likes go to the user who was current when the sync
        // began; final so the callback can use it.
        final LikeCache cache = LikeCache.getLikeCacheForCurrentUser(context);
        if (cache == null) {
            return;
        }
        // enqueue returns at once, and the cache is written later on the callback.
        RetrofitProvider.newBuilderApi(Api.class).getLikes().enqueue(new Callback<List<JsonObject>>() {
            @Override
            public void onResponse(Call<List<JsonObject>> call, Response<List<JsonObject>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    for (JsonObject like : response.body()) {
                        // Each entry needs a numeric photo field; the whole object, liked flag
                        // included, is what gets stored.
                        cache.putPhotoLike(like.get("photo").getAsLong(), like.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<List<JsonObject>> call, Throwable t) {
            }
        });
    }
}
