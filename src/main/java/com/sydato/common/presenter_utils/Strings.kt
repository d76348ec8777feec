/*
 * Looks up string resources by id; the second overload fills in format arguments.
 */
package com.sydato.common.presenter_utils

import androidx.annotation.StringRes

interface Strings {
    fun getString(@StringRes res: Int): String
    fun getString(@StringRes res: Int, vararg formatArgs: String): String
}
