/*
 * Declares two Retrofit calls on a guide's albums. One reads an album's photos as a list. The
 * other sends a multipart form that adds a photo to an album and returns the resulting Post.
 * Nothing is sent until the returned Call is executed or enqueued.
 */
package com.sydato.android.rest.api;

import com.sydato.models.AlbumPhoto;
import com.sydato.models.feed.card.Post;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/** A guide's photo albums: list an album's photos, post a photo to one. */
public interface PhotoApi {

    /**
     * The album is addressed both by the guide's product identifier and by its numeric id.
     */
    @GET("service/v5/guides/{productIdentifier}/albums/{albumId}/photos/")
    Call<List<AlbumPhoto>> getAlbum(@Path("productIdentifier") String productIdentifier, @Path("albumId") int albumId);

    /**
     * The guide identifier travels as a form part here, not in the path. The session string goes
     * out unchanged as the Authorization header.
     */
    @Multipart
    @POST("service/v5/albums/{albumId}/photos/")
    Call<Post> uploadPhotoCard(@Header("Authorization") String session, @Part("guide") RequestBody productIdentifier,
                               @Path("albumId") int albumId, @Part MultipartBody.Part image,
                               @Part("caption") RequestBody caption, @Part("tags") RequestBody tags);
}
