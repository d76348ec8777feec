package com.sydato.util

/**
 * White space alone counts as empty.
 */
object StringUtil {

    /** Null, empty or only white space. */
    @JvmStatic
    fun isEmpty(string: String?): Boolean = string.isNullOrBlank()
}
