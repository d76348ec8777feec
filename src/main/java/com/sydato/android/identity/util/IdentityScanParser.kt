/*
 * Turns a scanned string into an IdentityScanResult. The whole string is checked against a regex,
 * split into a key map, and the chosen values are URL-decoded. Every rejection surfaces as
 * ParseException.
 */
package com.sydato.android.identity.util

import com.sydato.models.scanning.IdentityScanResult

import java.net.URLDecoder
import java.util.regex.Pattern

/**
 * Parses result data as an ampersand-delimited collection of key-value pairs
 * (ie key0=value0&key1=value1&key2) where the values may be omitted.
 */
class IdentityScanParser {

    val pattern: Pattern = Pattern.compile("(?:&*[^/]+=.+)+")

    @Throws(ParseException::class)
    fun parse(result: String): IdentityScanResult {
        if (pattern.matcher(result).matches().not()) {
            throw ParseException()
        }

        val lookup: MutableMap<String, String?> = HashMap()
        // The string is split before decoding, so %26 or %3D inside a value stays in it. Fields
        // with two or more '=' are dropped, and a repeated key keeps its last value.
        for (field in result.split("&")) {
            val split = field.split("=")

            when (split.size) {
                1 -> lookup[split[0]] = null
                2 -> lookup[split[0]] = split[1]
            }
        }

        val firstName = decode(lookup["f"])
        val lastName = decode(lookup["l"])

        // Example: "i=42&ii=abc&f=Ann" gives attendee 42, import id "abc", first name "Ann" and
        // last name null. A missing or non-numeric i, or a missing ii, throws.
        val attendeeId = (decode(lookup["i"])?.toIntOrNull() ?: throw ParseException())
        val accountId = (decode(lookup["ii"]) ?: throw ParseException())

        return IdentityScanResult(
                attendeeId = attendeeId,
                importId = accountId,
                firstName = firstName,
                lastName = lastName,
                rawResult = result)
    }

    private fun decode(string: String?): String? {
        return if (string == null) {
            null
        } else {
            try {
                // This also turns '+' into a space. A malformed % escape throws
                // IllegalArgumentException, which is rethrown as ParseException.
                URLDecoder.decode(string, Charsets.UTF_8.name())
            } catch (e: IllegalArgumentException) {
                throw ParseException()
            }
        }
    }

    class ParseException: RuntimeException()
}
