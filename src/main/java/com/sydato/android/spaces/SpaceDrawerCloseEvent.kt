/*
 * A bus event with no data: subscribers recognise it by its class alone.
 */
package com.sydato.android.spaces

import com.sydato.util.eventbus.Event

class SpaceDrawerCloseEvent : Event()
