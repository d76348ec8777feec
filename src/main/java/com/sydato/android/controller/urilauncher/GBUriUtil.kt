/*
 * Supplies the host and scheme alternatives that GBUriParser joins into its regexes. The hosts are
 * regex fragments, not literal names.
 */
package com.sydato.android.controller.urilauncher

import android.content.Context

import com.sydato.android.R

class GBUriUtil {
    companion object {

        fun getDefaultHosts(): Set<String> {
            val defaultHostsList: MutableList<String> = mutableListOf()
            defaultHostsList.add("") //Allows empty hosts in the pattern
            defaultHostsList.add("m\\.sample-events\\.example") //Backslashes escape the periods
            defaultHostsList.add("sample-events\\.example")
            defaultHostsList.add("dev\\.sample-events\\.example")
            defaultHostsList.add("applinks\\.sample-events\\.example")
            defaultHostsList.add("staging-applinks\\.sample-events\\.example")
            // Returned as a set, so duplicates collapse and iteration order, and with it
            // alternation order, is unspecified.
            return HashSet<String>(defaultHostsList)
        }

        @JvmStatic
        fun getDefaultSchemes(context: Context): Set<String> {
            // The last scheme comes from app resources, so it needs a Context and is not
            // regex-escaped here.
            val defaultSchemes = arrayOf("http", "https", "gb", "guidebook", context.getString(R.string.app_scheme))
            return HashSet<String>(defaultSchemes.asList())
        }
    }

}
