/*
 * Lists the guide set of the space that is current when the adapter is built, converted to
 * HomeGuides. The items are set only once, in init.
 */
package com.sydato.android.home.list

import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.home.HomeGuideFactory
import com.sydato.persistence.spaces.SpacesManager

/** The guides saved in the current space. */
class MyGuidesFeedAdapter : CategoryGuideAdapter(null, "my_guides", false) {
    init {
        setItems(HomeGuideFactory.utilGuidesToHomeGuides(GuideSet.forSpace(SpacesManager.get().currentSpace.uid)))
    }
}
