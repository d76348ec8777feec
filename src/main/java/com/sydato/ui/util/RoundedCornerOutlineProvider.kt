package com.sydato.ui.util

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.sydato.ui.R

/**
 * An [android.view.ViewOutlineProvider] that automatically sets the `clipToOutline` property to true on a [View]
 * that's been assigned this view outline provider.  The cornerRadiusDp parameter allows the client
 * code to specify the corner radius. The [Context] constructor pulls out
 * [R.dimen.base_corner_radius]
 */
class RoundedCornerOutlineProvider(private val cornerRadiusDp: Float) : ViewOutlineProvider() {
  override fun getOutline(
    view: View,
    outline: Outline
  ) {
    // The radius is used as pixels; the Context constructor supplies pixels from getDimension.
    outline.setRoundRect(
      0,
      0,
      view.width,
      view.height,
      cornerRadiusDp
    )
    // Set here so assigning the provider alone turns on clipping.
    view.clipToOutline = true
  }

  /**
   * Constructs a RoundedCornerOutlineProvider using the base_corner_radius dimen.
   */
  constructor(context: Context) : this(context.resources.getDimension(R.dimen.base_corner_radius))
}
