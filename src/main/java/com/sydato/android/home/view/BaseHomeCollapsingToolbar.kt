package com.sydato.android.home.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.CollapsingToolbarLayout

/** The collapsing header of a home-like screen; screens subclass it for their own header. */
open class BaseHomeCollapsingToolbar(context: Context, attrs: AttributeSet?) : CollapsingToolbarLayout(context, attrs)
