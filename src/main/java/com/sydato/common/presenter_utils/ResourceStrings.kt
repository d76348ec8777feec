/*
 * Implements Strings by resolving resource IDs through the given Resources, optionally formatting
 * the result with string arguments.
 */
package com.sydato.common.presenter_utils

import android.content.res.Resources

class ResourceStrings(private val resources: Resources) : Strings {

    override fun getString(res: Int): String =
        resources.getString(res)

    override fun getString(res: Int, vararg formatArgs: String): String =
        resources.getString(res, *formatArgs)
}
