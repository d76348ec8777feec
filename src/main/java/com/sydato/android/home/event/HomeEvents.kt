package com.sydato.android.home.event

import com.google.android.gms.maps.model.LatLng
import com.sydato.util.eventbus.Event

/** The home feed began loading; with showLoading, its spinner shows. */
class HomeLoadingStartedEvent(val showLoading: Boolean) : Event()

/**
 * The home feed finished loading.
 */
class HomeLoadingCompleteEvent : Event()

/** The home feed is to load the guides near this place. */
class LoadNearbyGuidesEvent(val location: LatLng) : Event()

/** A card asks for the location, to show the guides nearby. */
class RequestLocationEvent : Event()

/**
 * Posted by the passphrase card's button.
 */
class EnterPassphraseEvent : Event()

class SpaceDrawerOpenEvent : Event()

/** Find Guides' scan action was chosen: the scanner opens. */
class ScanSelectedEvent : Event()

/** A scan opened what it found: the scanner closes. */
class ScanEndedEvent : Event()
