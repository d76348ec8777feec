package com.sydato.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    /** Whether the device has a network connection now. */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the info is null, which gives false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
