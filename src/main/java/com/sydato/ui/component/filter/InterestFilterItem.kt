/*
 * Adapts an Interest to FilterItem using its id and name and a fixed colour.
 */
package com.sydato.ui.component.filter

import com.sydato.models.Interest

class InterestFilterItem(
    interest: Interest
) : FilterItem {

    override val id = interest.id
    override val title = interest.name
    override val colorHexValue ="#ff0000"
}
