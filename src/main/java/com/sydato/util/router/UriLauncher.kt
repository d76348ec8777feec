package com.sydato.util.router

import android.content.Context
import android.content.Intent

/**
 * Opens an app URI ("gb://chat?user=5", "gb://space/{uid}/guide/{id}", ...): the launcher that the app's
 * [LauncherProvider] picks for it checks the URI, reads it and makes the intent of its screen.
 */
abstract class UriLauncher<T>(protected val uriString: String) {

    /** The URI is not one this launcher can open. */
    class ValidationException(message: String, cause: Throwable? = null) : Exception(message, cause) {
        /**
         * Takes the cause's message, or its toString when it has none.
         */
        constructor(cause: Throwable) : this(cause.message ?: cause.toString(), cause)
    }

    /** No launcher opens the URI (or the one that would found it malformed). */
    class LauncherNotFoundException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)

    /** Picks the launcher of a URI, or null when the app has none. */
    interface LauncherProvider {
        fun getLauncher(uriString: String, context: Context): UriLauncher<*>?
    }

    @Throws(ValidationException::class)
    protected abstract fun validateInternal(uriString: String, context: Context)

    protected abstract fun parseLaunchObject(uriString: String, context: Context): T

    protected abstract fun getLaunchIntent(launchObject: T, context: Context): Intent

    @Throws(ValidationException::class)
    fun getIntent(context: Context): Intent {
        // Validation runs first, so parsing here only sees a URI the launcher accepted.
        validateInternal(uriString, context)
        return getLaunchIntent(parseLaunchObject(uriString, context), context)
    }

    companion object {

        /**
         * While this is null, every URI throws LauncherNotFoundException and launch returns false.
         */
        private var launcherProvider: LauncherProvider? = null

        @JvmStatic
        fun setLauncherProvider(provider: LauncherProvider?) {
            launcherProvider = provider
        }

        /** The intent that opens the URI; throws [LauncherNotFoundException] when nothing opens it. */
        @JvmStatic
        fun getIntent(uriString: String, context: Context): Intent {
            val launcher = launcherProvider?.getLauncher(uriString, context)
                ?: throw LauncherNotFoundException("No launcher for $uriString")
            try {
                return launcher.getIntent(context)
            } catch (e: ValidationException) {
                // Validation failures become the same unchecked exception as a missing launcher,
                // so callers handle both cases in one place.
                throw LauncherNotFoundException("Cannot open $uriString: ${e.message}", e)
            }
        }

        /** Opens the URI's screen; false when nothing opens it. */
        @JvmStatic
        fun launch(uriString: String, context: Context): Boolean {
            val intent = try {
                getIntent(uriString, context)
            } catch (e: LauncherNotFoundException) {
                return false
            }
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK, as there is no task to join.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            return true
        }
    }
}
