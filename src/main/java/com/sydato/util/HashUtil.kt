/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters, two per byte.
 */
package com.sydato.util

import java.security.MessageDigest

object HashUtil {
  private fun toHexString(bytes: ByteArray): String {
    return bytes.joinToString("") { "%02x".format(it) }
  }

  fun hashString(input: String): String {
    return toHexString(MessageDigest
        .getInstance("MD5")
        .digest(input.toByteArray()))
  }
}
