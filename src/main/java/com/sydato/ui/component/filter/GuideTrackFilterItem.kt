/*
 * Adapts a GuideTrack to FilterItem; its id and title are copied at construction, and its colour
 * is read on first access.
 */
package com.sydato.ui.component.filter

import com.sydato.persistence.guide.GuideTrack

class GuideTrackFilterItem(
    guideTrack: GuideTrack
) : FilterItem {

    override val id = guideTrack.id
    override val title = guideTrack.name
    override val colorHexValue: String by lazy { guideTrack.hexValue }
}
