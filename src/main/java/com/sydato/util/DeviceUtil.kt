package com.sydato.util

import android.content.Context
import com.sydato.rest.ApiUtils

/**
 * Reads the id through ApiUtils.getUUID and keeps nothing here.
 */
object DeviceUtil {

    /** This install's device id, as the back end knows it (X-GB-UID). */
    @JvmStatic
    fun getDeviceId(context: Context): String = ApiUtils.getUUID(context)
}
