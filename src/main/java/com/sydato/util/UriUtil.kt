/*
 * Tells whether a URL's path, ignoring query and fragment, ends in lowercase .pdf; null or empty
 * gives false.
 */
package com.sydato.util

import android.net.Uri
import android.text.TextUtils

class UriUtil {
  companion object {
    @JvmStatic
    fun isPDF(url: String?): Boolean {
      if (TextUtils.isEmpty(url)) {
        return false
      }
      val uri = Uri.parse(url)
      return uri.path?.length != 0 && uri.path?.endsWith(".pdf") == true
    }
  }
}
