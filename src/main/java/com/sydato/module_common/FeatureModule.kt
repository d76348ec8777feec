package com.sydato.module_common

import android.app.Activity
import com.sydato.util.router.FragmentResolver

/** A feature that shows its screen inside the guide's container too: the activity its URIs open, and its fragment. */
interface FeatureModule {
    fun getFragmentProviderClass(): Class<out Activity>

    fun createFragmentProvider(): FragmentResolver.FragmentProvider
}
