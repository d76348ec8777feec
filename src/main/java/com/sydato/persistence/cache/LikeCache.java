package com.sydato.persistence.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.Like;
import com.sydato.persistence.util.GlobalsUtil;

/** The signed-in user's likes, by the liked item. */
public class LikeCache {

    private static final Gson GSON = new Gson();

    private final SharedPreferences preferences;

    private LikeCache(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** The current user's likes, or null when no one is signed in. */
    public static LikeCache getLikeCacheForCurrentUser(Context context) {
        // Likes are stored per user, so without a user there is no file to use; callers must
        // handle null.
        if (GlobalsUtil.CURRENT_USER == null) {
            return null;
        }
        // The file name carries the user id: user 42 uses "likes_42".
        return new LikeCache(context.getSharedPreferences("likes_" + GlobalsUtil.CURRENT_USER.getId(), Context.MODE_PRIVATE));
    }

    public Like getLike(AlbumPhoto photo) {
        // Stored under "photo_<id>"; null when this photo has no stored like.
        String like = preferences.getString("photo_" + photo.getId(), null);
        return like == null ? null : GSON.fromJson(like, Like.class);
    }

    /** Keeps the back end's like (as its JSON) of a photo. */
    public void putPhotoLike(long photoId, String like) {
        // The JSON is stored as given and parsed only in getLike, so it must deserialize as Like.
        preferences.edit().putString("photo_" + photoId, like).apply();
    }
}
