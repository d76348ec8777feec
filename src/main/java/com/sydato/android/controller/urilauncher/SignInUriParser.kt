package com.sydato.android.controller.urilauncher

import android.content.Context

import java.util.regex.MatchResult

/*
Parses the following Uri strings:

    <scheme://<host(s)>><appidsegment>/<spacesegment>/<loginsegment>/<keysegment>

    all groups optional

    <scheme://<host(s)> -> the scheme host segment of the URI (including scheme and host)
    <appidsegment> -> "/" followed by one or more number chars
    <spacesegment> -> "/space" optionally followed by "/" and one or more alphanumeric chars
    <loginsegment> -> "/login"
    <keysegment> -> "/" followed by one or more alphanumeric chars
 */
class SignInUriParser(context: Context) : GBUriParser(context) {

    override fun createPatternString(): String {
        return createSchemePattern() +
                createHostPattern() +
                PATTERN_OPTIONAL_SEPARATOR +
                PATTERN_APP_ID +
                PATTERN_OPTIONAL_SEPARATOR +
                PATTERN_SPACE +
                PATTERN_OPTIONAL_SEPARATOR +
                PATTERN_LOGIN_SEGMENT +
                PATTERN_OPTIONAL_SEPARATOR +
                PATTERN_TOKEN +
                PATTERN_OPTIONAL_SEPARATOR
    }

    fun parse(uriString: String): SignInUri {
        // The pattern is compiled again on every call.
        val pattern = createPattern()
        val match = match(pattern, uriString)
        val uriMatch = SignInUriMatch(match)
        return SignInUri(uriMatch.loginSegment, uriMatch.token)
    }

    private class SignInUriMatch(matchResult: MatchResult) {

        val loginSegment = matchResult.group(INDEX_LOGIN_SEGMENT)
        val token = matchResult.group(INDEX_TOKEN)

    }

    companion object {

        val LOGIN_SEGMENT = "login"

        private val PATTERN_OPTIONAL_SEPARATOR = "(?:/)?"
        private val PATTERN_APP_ID = "([0-9]+)?"

        /**
         * The slash after "space" is part of the group, so "space/" with no id still matches.
         */
        private val PATTERN_SPACE = "(space/([a-zA-Z0-9]+)?)?"
        private val PATTERN_LOGIN_SEGMENT = "($LOGIN_SEGMENT)?"
        private val PATTERN_TOKEN = "([a-zA-Z0-9]+)?"
        /**
         * Group numbers follow the capturing groups in order: app id 1, space 2, space id 3, login
         * 4, token 5. Scheme, host and separators are non-capturing, so adding a capturing group
         * before these shifts both indexes.
         */
        private val INDEX_LOGIN_SEGMENT = 4
        private val INDEX_TOKEN = 5

    }

}
