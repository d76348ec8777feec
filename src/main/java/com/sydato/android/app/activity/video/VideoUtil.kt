/*
 * Finds the first link with a video URL among all link categories parsed from the details
 * context's JSON link string. Any exception while parsing or looking up the downloaded guide's
 * bundle gives an empty category list, so the caller gets null instead of an error.
 */
package com.sydato.android.app.activity.video

import com.sydato.android.app.activity.guide.details.DetailsContext
import com.sydato.android.app.activity.guide.details.Link
import com.sydato.android.app.activity.guide.details.LinkCategory
import com.sydato.persistence.guideset.GuideSet
import org.json.JSONArray

object VideoUtil {
    @JvmStatic
    fun getVideoLink(detailsContext: DetailsContext): Link? {
        val links = detailsContext.links
        val linkCategoryList = try {
            val jsonArray = JSONArray(links)
            val guideBundle = GuideSet.get().getDownloadedWithId(detailsContext.guide.id.toInt()).bundle
            LinkCategory.parseList(jsonArray, guideBundle, detailsContext)
        } catch(e: Exception) {
            listOf()
        }

        val linkList = ArrayList<Link>()
        linkCategoryList.forEach {
            linkList.addAll(it.links)
        }

        // Categories are flattened in their parsed order, so the earliest category's first video
        // link wins; null when no link has one.
        return linkList.firstOrNull { it.hasVideoUrl() }
    }
}
