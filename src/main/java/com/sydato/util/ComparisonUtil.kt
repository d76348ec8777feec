/*
 * Compares two values with Kotlin equality, so two nulls are equal and null never equals non-null.
 */
package com.sydato.util

object ComparisonUtil {

    /** Null-safe equality. */
    @JvmStatic
    fun equals(a: Any?, b: Any?): Boolean = a == b
}
