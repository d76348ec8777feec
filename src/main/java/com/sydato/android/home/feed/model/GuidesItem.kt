package com.sydato.android.home.feed.model

import com.google.gson.annotations.SerializedName
import com.sydato.persistence.home.HomeGuide

/** A card of guides: its title, the guides, and the URL of all of them ("view all"), if there are more. */
abstract class GuidesItem(cardType: String) : HomeFeedItem(cardType) {
    @SerializedName("title")
    val title: String? = null
    @SerializedName("guides")
    val guides: List<HomeGuide> = emptyList()
    @SerializedName("view_all_url")
    val viewAllUrl: String? = null

    /**
     * Compares type, title and guide ids in order. viewAllUrl and guide details are ignored.
     */
    override fun equals(other: Any?) = other is GuidesItem && other.cardType == cardType && other.title == title &&
            other.guides.map { it.id } == guides.map { it.id }

    /**
     * Hashes guide ids only. Equal items have the same ids, so this agrees with equals.
     */
    override fun hashCode() = guides.map { it.id }.hashCode()
}

class FeaturedGuideItem : GuidesItem("featured_guide")
class UpcomingGuidesItem : GuidesItem("upcoming_guides")
class HappeningNowGuidesItem : GuidesItem("happening_now_guides")
class InviteOnlyGuidesItem : GuidesItem("invite_only_guides")
class PublicGuidesItem : GuidesItem("public_guides")
class NearbyGuidesItem : GuidesItem("nearby_guides")
class MyGuidesItem : GuidesItem("my_guides")
