package com.sydato.util

import com.sydato.util.eventbus.Event

/** The home screen is to check its space and load its feed again; with showLoading, from the back end with the spinner. */
class HomeRefreshEvent(val showLoading: Boolean) : Event()
