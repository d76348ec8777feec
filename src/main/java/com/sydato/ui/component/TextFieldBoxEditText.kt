package com.sydato.ui.component

import android.content.Context
import android.util.AttributeSet

/** The app's text field drawn as a box. */
class TextFieldBoxEditText(context: Context, attrs: AttributeSet?) : ComponentEditText(context, attrs)
