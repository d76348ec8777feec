package com.sydato.ui.component

import android.content.Context
import android.util.AttributeSet

/** The empty state of a screen shown inside a space: title, subtitle, image and button as declared in its layout. */
open class SpaceAwareEmptyState(context: Context, attrs: AttributeSet?) : ComponentEmptyState(context, attrs)
