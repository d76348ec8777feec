/*
 * Builds a GuideBundle for a product identifier, rooted at that product's folder under the app's
 * files directory.
 */
package com.sydato.persistence;

import android.content.Context;

public class GuideBundleFactory {

    public static GuideBundle get(String productIdentifier, Context context) {
        return new GuideBundle(productIdentifier, GuideBundle.getGuideBundleRootDirectory(productIdentifier, context));
    }
}
