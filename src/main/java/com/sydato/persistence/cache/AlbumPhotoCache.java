package com.sydato.persistence.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.models.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

/** An album's photos as last fetched (and photos posted since), with when the album was last fetched. */
public class AlbumPhotoCache {

    /**
     * One preferences file holds all albums: photos under "album_<id>", fetch time under
     * "album_<id>_checked".
     */
    private static final String PREFS = "album_photo_cache";
    private static final Gson GSON = new Gson();

    private final SharedPreferences preferences;
    private final String key;

    public AlbumPhotoCache(Context context, int albumId) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        key = "album_" + albumId;
    }

    /** With replace, the photos are the whole album as just fetched; else they are added to it. */
    public synchronized void updateCache(List<AlbumPhoto> photos, boolean replace) {
        // Appending reads the stored list and rewrites it whole. synchronized makes that read and
        // rewrite one step for calls on this instance.
        List<AlbumPhoto> album = replace ? new ArrayList<>() : getPhotos(false);
        album.addAll(photos);
        SharedPreferences.Editor editor = preferences.edit().putString(key, GSON.toJson(album));
        if (replace) {
            // Only a full replace counts as a check; appended photos leave the time as it was.
            editor.putLong(key + "_checked", System.currentTimeMillis());
        }
        editor.apply();
    }

    /** The cached photos, newest first if sorted. */
    public synchronized List<AlbumPhoto> getPhotos(boolean sorted) {
        // Nothing stored parses as "[]", an empty list.
        List<AlbumPhoto> photos = GSON.fromJson(preferences.getString(key, "[]"), new TypeToken<List<AlbumPhoto>>() { }.getType());
        if (sorted) {
            PhotoAlbumUtil.sortByMostRecentlyUploaded(photos);
        }
        return photos;
    }

    public long getLastTimeChecked() {
        // 0 when the album has never been fetched whole.
        return preferences.getLong(key + "_checked", 0);
    }
}
