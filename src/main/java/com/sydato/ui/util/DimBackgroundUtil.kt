/*
 * Dims an activity's content by adding a translucent ColorDrawable to the overlay of the window
 * root's first child view group, or the root itself when there is none. applyDim and clearDim
 * resolve that same view group, so clearDim removes every overlay drawable there.
 */
package com.sydato.ui.util

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.sydato.ui.R

// super general utility for dimming a background/content behind dialogs, popups, side menus, etc.
object DimBackgroundUtil {
  private const val DEFAULT_DIM = 0.6f

  private fun getBaseViewGroup(activity: Activity): ViewGroup {
    val window = activity.window
    val rootView = window.decorView.rootView as ViewGroup
    return rootView.children.firstOrNull() as? ViewGroup
      ?: rootView
  }

  private fun getDimDrawable(view: View, color: Int, dim: Float): ColorDrawable {
    return ColorDrawable(color).apply {
      // Bounds come from the view's current size, so a view not yet laid out gives an empty
      // drawable.
      setBounds(0, 0, view.width, view.height)
      // Alpha scales dim to 0..255; DEFAULT_DIM 0.6 gives (255 * 0.6).toInt() = 153.
      alpha = (255 * dim).toInt()
    }
  }

  fun applyDim(activity: Activity, color: Int, dim: Float) {
    val dimParentViewGroup = getBaseViewGroup(activity)

    getDimDrawable(dimParentViewGroup,color, dim).also {
      dimParentViewGroup.overlay.add(it)
    }
  }

  fun applyAppBgdDim(activity: Activity) {
    applyDim(activity, AppThemeUtil.getColor(activity, R.color.app_bgd), DEFAULT_DIM)
  }

  fun clearDim(activity: Activity) {
    val dimParentViewGroup = getBaseViewGroup(activity)

    dimParentViewGroup.overlay.clear()
  }

  fun getAppBgdDimDrawable(view: View): ColorDrawable {
    return getDimDrawable(view, AppThemeUtil.getColor(view.context, R.color.app_bgd), DEFAULT_DIM)
  }
}
