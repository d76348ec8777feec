package com.sydato.testing;

import com.squareup.picasso.Picasso;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Picasso takes one singleton per process, which the app's start sets. Each test starts the app anew in the same
 * process, so its start replaces the last test's one.
 */
@Implements(Picasso.class)
public class ShadowPicasso {

    @Implementation
    protected static void setSingletonInstance(Picasso picasso) {
        // Sets the field directly, so a second set replaces the first instead of hitting Picasso's
        // own check against one that already exists.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", picasso);
    }
}
