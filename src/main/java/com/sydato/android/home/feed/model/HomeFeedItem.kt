package com.sydato.android.home.feed.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type

/** A card of the home feed; its card type says which. */
abstract class HomeFeedItem(@SerializedName("card_type") val cardType: String) {

    /** Reads a card as the kind its card type names; a card of a type this app doesn't know is read as null. */
    class Deserializer : JsonDeserializer<HomeFeedItem> {
        /**
         * asJsonObject throws if the card isn't a JSON object.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): HomeFeedItem? {
            // A missing card_type also gives null, and so do footer and no_connection, which the
            // map lacks.
            val kind = TYPES[json.asJsonObject.get("card_type")?.asString] ?: return null
            return context.deserialize(json, kind)
        }
    }

    companion object {
        /**
         * Each key must match its class's cardType. A new card type needs an entry here, or it is
         * read as null.
         */
        private val TYPES = mapOf(
            "featured_guide" to FeaturedGuideItem::class.java,
            "categories" to CategoriesItem::class.java,
            "upcoming_guides" to UpcomingGuidesItem::class.java,
            "happening_now_guides" to HappeningNowGuidesItem::class.java,
            "invite_only_guides" to InviteOnlyGuidesItem::class.java,
            "public_guides" to PublicGuidesItem::class.java,
            "nearby_guides" to NearbyGuidesItem::class.java,
            "my_guides" to MyGuidesItem::class.java,
            "login" to LoginItem::class.java,
            "passphrase" to PassphraseItem::class.java,
            "request_location_access" to RequestLocationAccessItem::class.java
        )
    }
}
