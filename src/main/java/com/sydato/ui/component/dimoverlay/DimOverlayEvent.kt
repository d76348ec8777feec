package com.sydato.ui.component.dimoverlay

import com.sydato.util.eventbus.Event

/** Asks the screen's dim overlay to show (dim) or hide. */
class DimOverlayEvent(val shouldDim: Boolean) : Event()
