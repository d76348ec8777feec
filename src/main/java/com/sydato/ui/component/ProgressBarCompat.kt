package com.sydato.ui.component

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The app's horizontal progress bar. */
class ProgressBarCompat(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal)
