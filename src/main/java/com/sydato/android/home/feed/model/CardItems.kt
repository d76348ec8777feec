package com.sydato.android.home.feed.model

/** The cards that hold no data of their own. */
class LoginItem : HomeFeedItem("login")
class PassphraseItem : HomeFeedItem("passphrase")
class RequestLocationAccessItem : HomeFeedItem("request_location_access")
/**
 * Never read from JSON: the deserializer's map has no footer or no_connection.
 */
class NoConnectionItem : HomeFeedItem("no_connection")
class FooterItem : HomeFeedItem("footer")
