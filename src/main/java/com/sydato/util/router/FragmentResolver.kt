package com.sydato.util.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Shows a module inside the guide's container instead of its own activity: a module registers, for the
 * activity that its URI opens, a provider of the same screen as a fragment.
 */
object FragmentResolver {

    interface FragmentProvider {
        fun createFragment(intent: Intent, guideId: Int, title: String?): Fragment
    }

    /**
     * Keyed by the activity's class name, which is compared with the component of the URI's
     * intent; registering the same activity again replaces its provider.
     */
    private val providers = HashMap<String, FragmentProvider>()

    @JvmStatic
    fun registerProvider(activity: Class<out Activity>, provider: FragmentProvider) {
        providers[activity.name] = provider
    }

    private fun find(url: String?, context: Context): Pair<Intent, FragmentProvider>? {
        if (url == null) return null
        val intent = try {
            UriLauncher.getIntent(url, context)
        } catch (e: UriLauncher.LauncherNotFoundException) {
            // A URI that no launcher opens, or that fails validation, counts as unresolvable
            // rather than failing.
            return null
        }
        // An intent with no explicit component never resolves to a fragment.
        val provider = intent.component?.className?.let { providers[it] } ?: return null
        return intent to provider
    }

    @JvmStatic
    fun canResolve(url: String?, context: Context): Boolean = find(url, context) != null

    /** The module of the URL as a fragment, or null when none is registered for it. */
    @JvmStatic
    fun resolve(url: String?, context: Context, guideId: Int, title: String?): Fragment? =
        find(url, context)?.let { (intent, provider) -> provider.createFragment(intent, guideId, title) }
}
