/*
 * Base for regex URI parsers. A subclass builds its full pattern string from the scheme and host
 * fragments. It compiles that string with createPattern, then calls match, which throws
 * ParseException on any mismatch.
 */
package com.sydato.android.controller.urilauncher

import android.content.Context

import com.sydato.util.Util1

import java.util.regex.MatchResult
import java.util.regex.Pattern

abstract class GBUriParser(context: Context) {

    private val validHosts: Set<String> = GBUriUtil.getDefaultHosts()
    private val validSchemes: Set<String> = GBUriUtil.getDefaultSchemes(context)

    protected fun match(pattern: Pattern, uriString: String): MatchResult {
        val matcher = pattern.matcher(uriString)
        if (matcher.matches()) {
            return matcher.toMatchResult()
        } else {
            throw ParseException(String.format("String '%s' does not match pattern '%s'", uriString, pattern.pattern()))
        }
    }

    protected abstract fun createPatternString(): String

    protected fun createPattern(): Pattern {
        return Pattern.compile(createPatternString())
    }

    protected fun createSchemePattern(): String {
        // Non-capturing group, so it adds no group number that subclass group indexes must count.
        val schemePattern = "(?:" + Util1.joinCollection("|", validSchemes) + ")://"
        return schemePattern
    }

    protected fun createHostPattern(): String {
        // The trailing ? makes the whole host optional, on top of the empty entry that GBUriUtil
        // supplies.
        val patternString = "(?:" + Util1.joinCollection("|", validHosts) + ")?"
        return patternString
    }

    class ParseException(detailMessage: String) : RuntimeException(detailMessage)
}
