package com.sydato.chameleon

import com.sydato.models.ThemeColor

/** A theme: a colour (ARGB) for each themed role that it sets. */
open class Theme : HashMap<ThemeColor, Int>()
