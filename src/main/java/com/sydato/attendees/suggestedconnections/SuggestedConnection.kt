package com.sydato.attendees.suggestedconnections

import com.google.gson.annotations.SerializedName
import com.sydato.models.Attendee

/** An attendee the back end suggests connecting with, and the interests the two share. */
class SuggestedConnection(
    @SerializedName("user")
    var user: Attendee = Attendee(),
    @SerializedName("matching_interests")
    var matchingInterests: List<String> = ArrayList()
)
