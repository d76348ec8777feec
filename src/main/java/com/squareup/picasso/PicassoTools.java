package com.squareup.picasso;

/** Reaches Picasso's memory cache, which Picasso keeps package-private. */
public class PicassoTools {

    /**
     * This only compiles from package com.squareup.picasso, because the cache field is
     * package-private.
     */
    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
