/*
 * Turns a given space's guide set into HomeGuides and keeps those whose name contains the query,
 * ignoring case. It returns the list without setting it as the adapter's items.
 */
package com.sydato.android.home.list

import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.home.HomeGuideFactory

/** The space's saved guides whose names hold the query. */
class MyGuidesSearchAdapter : CategoryGuideAdapter(null, "my_guides", false) {

    /**
     * An empty query keeps every guide, because every name contains "".
     */
    fun getResultSet(query: String, spaceUid: String): List<HomeGuide> =
        HomeGuideFactory.utilGuidesToHomeGuides(GuideSet.forSpace(spaceUid)).filter { it.name.contains(query, ignoreCase = true) }
}
