/*
 * Categories card read by Gson. Equality and hash depend only on the category ids in order, so a
 * renamed category still counts as the same card.
 */
package com.sydato.android.home.feed.model

import com.google.gson.annotations.SerializedName

/** The card of the space's guide categories. */
class CategoriesItem : HomeFeedItem("categories") {
    @SerializedName("categories")
    val categories: List<Category> = emptyList()

    class Category(@SerializedName("id") val id: Int, @SerializedName("name") val name: String)

    override fun equals(other: Any?) = other is CategoriesItem && other.categories.map { it.id } == categories.map { it.id }

    override fun hashCode() = categories.map { it.id }.hashCode()
}
