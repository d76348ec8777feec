/*
 * Holds the login path segment and the token parsed from a sign-in link.
 */
package com.sydato.android.controller.urilauncher

class SignInUri(val pathSegment: String, val token: String)
