package com.sydato.android.home.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout

/** A home page's app bar, which the page expands or collapses as its list scrolls or searches. */
open class HomeWindowInsetsAppBarLayout(context: Context, attrs: AttributeSet?) : AppBarLayout(context, attrs)
