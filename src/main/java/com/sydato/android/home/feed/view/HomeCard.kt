package com.sydato.android.home.feed.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.sydato.bindableadapter.Bindable

/** A card of the home feed, laid out in its own layout. */
abstract class HomeCard<T>(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Bindable<T>
