package com.sydato.android.util;

import android.content.Context;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.Post;
import com.sydato.persistence.cache.AlbumPhotoCache;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.Collections;
import java.util.List;

/** Posts of the guide's feed. */
public final class FeedUtil {

    private FeedUtil() {
    }

    /** The text as the back end reads it: a tag carries nothing to write in yet, so the text stays as typed. */
    public static String replaceTextWithTags(String text, List<Tag> tags) {
        return text;
    }

    public static void trackCreatedPost(long postId) {
        // The guide id and owner are read from GlobalsUtil when this runs, so the event belongs to
        // the guide open then.
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent(AnalyticsTrackerUtil.EVENT_NAME_INTERACT_FEED_POST_CREATED)
                .addProperty(AnalyticsTrackerUtil.EVENT_PROPERTY_GUIDE_ID, GlobalsUtil.GUIDE_ID)
                .addProperty(AnalyticsTrackerUtil.EVENT_PROPERTY_POST_ID, postId)
                .build(), GlobalsUtil.GUIDE_OWNER_ID);
    }

    /** A new post shows at once where posts are cached: a photo post in its album. */
    public static void updateFeedCache(Context context, Post post) {
        // A post without a photo changes no cache.
        if (post.getPhoto() != null) {
            new AlbumPhotoCache(context, post.getPhoto().getAlbumId()).updateCache(Collections.singletonList(post.getPhoto()), false);
        }
    }
}
