/*
 * Shows one album's photos in a swipeable pager, either from a local album cache or, when that
 * cache was last checked more than a minute ago, from the photo API, whose result is then written
 * back to the cache. Cached loads run on a background task that merges the current user's like
 * states into the photos before handing them to setView, which sorts them, picks the starting page
 * and fills the adapter. Fragment arguments decide the album, the target photo, the guide and
 * whether only that one photo is shown. Pausing cancels any pending load, and every resume after a
 * pause reloads from the cache. Each page selection sends a view event.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.Like;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.cache.AlbumPhotoCache;
import com.sydato.persistence.cache.LikeCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryFragment extends ModuleFragment {

    /**
     * Cache age past which onViewCreated asks the network instead of the cache.
     */
    private static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    /**
     * Cleared on the first pause, so onResume reloads only when returning, not on the initial
     * resume that follows onViewCreated's own load.
     */
    private boolean firstEntry = true;

    private int photoId;
    private long guideId;
    private int albumId;
    private boolean singlePhoto;
    /**
     * Page to show; -1 from the arguments means it is found by photoId in the first list that
     * arrives.
     */
    private int selectedIndex;

    private ViewPager viewPager;
    private GalleryAdapter adapter;
    private View loadingOverlay;

    private PhotoApi photoApi;
    /**
     * Kept so onPause can cancel an in-flight request; set to null once a response arrives.
     */
    private Call<List<AlbumPhoto>> currentCall;

    private Callback<List<AlbumPhoto>> getAlbumCallback = new Callback<List<AlbumPhoto>>() {

        @Override
        public void onResponse(final Call<List<AlbumPhoto>> call, Response<List<AlbumPhoto>> response) {
            // Cleared first so a later onPause does not try to cancel a finished call.
            currentCall = null;

            if(response.body() != null) {
                List<AlbumPhoto> list = response.body();

                // The fresh list goes into the album cache, so later loads through
                // refreshFromCache see it.
                new AlbumPhotoCache(getContext(), albumId).updateCache(list, true);
                setView(list);
            } else {
                // A response without a body, which Retrofit gives for non-2xx statuses, closes the
                // whole activity.
                getActivity().finish();
            }

        }

        @Override
        public void onFailure(Call<List<AlbumPhoto>> call, Throwable t) {
            // Network failures fall back to whatever the cache holds.
            refreshFromCache(getActivity());
        }

    };

    /**
     * For example, a cache checked 90 seconds ago gives 90000 > 60000, so a network fetch is made.
     */
    private boolean needsCacheUpdate(AlbumPhotoCache cache) {
        return (System.currentTimeMillis() - cache.getLastTimeChecked()) > UPDATE_INTERVAL_MS;
    }

    private AsyncTask<Void, Void, List<AlbumPhoto>> loadFromCacheTask;
    /**
     * The task is stored in a field so onPause can cancel it; each call replaces the previous
     * reference.
     */
    private void refreshFromCache(final Context context) {
        loadFromCacheTask = new AsyncTask<Void, Void, List<AlbumPhoto>>() {

            @Override
            protected List<AlbumPhoto> doInBackground(Void... params) {
                List<AlbumPhoto> photos = null;
                if (!isCancelled()) {
                    photos = new AlbumPhotoCache(getContext(), albumId).getPhotos(true);

                    // Like states are merged only for a non-empty list and a signed-in user; a
                    // photo with no like record keeps its own flag.
                    if (photos != null && !photos.isEmpty() && GlobalsUtil.CURRENT_USER != null) {
                        LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(context);
                        // Without a like cache the photos are returned as loaded.
                        if (likeCache == null) return photos;

                        for (AlbumPhoto photo : photos) {
                            Like like = likeCache.getLike(photo);
                            if (like != null) {
                                photo.setIsLiked(like.getLiked());
                            }
                        }
                    }
                }
                return photos;
            }

            @Override
            protected void onPostExecute(List<AlbumPhoto> photos) {
                super.onPostExecute(photos);
                // Skips the view update once onPause has cancelled the task.
                if (!isCancelled()) setView(photos);
            }
        };

        loadFromCacheTask.execute();
    }


    /**
     * A null list is ignored and leaves the loading overlay visible; otherwise the list is sorted
     * newest first before any index is chosen, so indexes refer to the sorted order.
     */
    private void setView(List<AlbumPhoto> photos) {
        if (photos == null) {
            return;
        }

        PhotoAlbumUtil.sortByMostRecentlyUploaded(photos);
        loadingOverlay.setVisibility(View.GONE);

        // Single-photo mode gives the adapter just the entry matching photoId, always at page 0.
        if (singlePhoto) {
            selectedIndex = 0;
            for (AlbumPhoto photo : photos) {
                if (photo.getId() == photoId) {
                    adapter.setPhotos(Arrays.asList(photo), guideId);
                    break;
                }
            }
        } else {
            adapter.setPhotos(photos, guideId);
            // this should only be calculated once, on first open of the gallery
            if (selectedIndex < 0) {
                // Example: if photoId 42 sits at sorted position 3, selectedIndex becomes 3;
                // because it is then no longer negative, later loads keep that page instead of
                // searching again.
                for (int i = 0; i < photos.size(); i++) {
                    AlbumPhoto photo = photos.get(i);
                    if (photo == null) {
                        continue;
                    }

                    if (photoId == photo.getId()) {
                        selectedIndex = i;
                        break;
                    }
                }
            } else {
                viewPager.setCurrentItem(selectedIndex, false);
            }
        }

        viewPager.setCurrentItem(selectedIndex, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Logs a view for each newly selected page; a position outside the adapter is silently
        // ignored.
        @Override
        public void onPageSelected(int position) {
            try {
                AlbumPhoto photo = ((GalleryAdapter.PhotoPage) adapter.getItem(position)).getPhoto();
                trackPhotoView(photo);
            } catch (IndexOutOfBoundsException e) {
                // do nothing
            }
        }

    };

    /**
     * The event carries the photo and guide ids and is attributed to GlobalsUtil.GUIDE_OWNER_ID.
     */
    private void trackPhotoView(AlbumPhoto photo) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("PhotoView")
                .addProperty("photo_id", photo.getId())
                .addProperty("guide_id", guideId)
                .build(), GlobalsUtil.GUIDE_OWNER_ID);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so selectedIndex and firstEntry survive them.
        setRetainInstance(true);

        super.init(GlobalsUtil.GUIDE);

        // Arguments must be set; index falls back to -1 when absent.
        Bundle args = getArguments();

        albumId = args.getInt("album_id");
        photoId = args.getInt("photo_id");
        guideId = args.getLong("guide_id");
        singlePhoto = args.getBoolean("single_photo");
        selectedIndex = args.getInt("index", -1);

        photoApi = RetrofitProvider.newApi(PhotoApi.class, Settings.getAPIHost(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        firstEntry = false;
        // Stops pending cache and network loads so neither updates the view while paused.
        if (loadFromCacheTask != null) loadFromCacheTask.cancel(true);
        if (currentCall != null) currentCall.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!firstEntry) {
            refreshFromCache(getActivity());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.photo_gallery_view_pager);
        loadingOverlay = view.findViewById(com.sydato.apps.gac.android.R.id.loadingOverlay);

        adapter = new GalleryAdapter(getActivity());

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);

        // A recent cache is shown directly; otherwise the album is requested with the guide's
        // product identifier, or an empty string when there is no guide.
        if (!needsCacheUpdate(cache)) {
            refreshFromCache(getActivity());
        } else {
            currentCall = photoApi.getAlbum(
                    GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "",
                    albumId);
            currentCall.enqueue(getAlbumCallback);
        }
    }
}
