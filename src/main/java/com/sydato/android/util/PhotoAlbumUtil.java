/*
 * Sorts album photos in place by descending creation time, reordering the caller's own list.
 */
package com.sydato.android.util;

import com.sydato.models.AlbumPhoto;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PhotoAlbumUtil {

    private PhotoAlbumUtil() {
    }

    /** Newest first. */
    public static void sortByMostRecentlyUploaded(List<AlbumPhoto> photos) {
        // Reversing the ascending comparator puts the largest timestamp first. Equal timestamps
        // keep their order because the sort is stable.
        Collections.sort(photos, Collections.reverseOrder(Comparator.comparingLong(AlbumPhoto::getCreatedAt)));
    }
}
