/*
 * A pager adapter that decides, per search mode, which pages appear and in what order. It inflates
 * each page's layout on demand and returns the inflated view itself as the page key.
 */
package com.sydato.android.home.searchcontainer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.sydato.persistence.spaces.SpacesManager
import com.sydato.ui.util.AppThemeUtil

class SearchViewPagerAdapter(val context: Context, val mode: SearchContainer.MODE) : PagerAdapter() {

    private val pages: Array<SearchPageItem>

    init {
        // In FIND_GUIDES mode there are two pages, and the global search page comes first only
        // when the current space counts as a guidebook space. Otherwise the current-space page
        // leads. The other modes each have one page, which matches the page count the presenter
        // sets in setMode.
        pages = when (mode) {
            SearchContainer.MODE.FIND_GUIDES -> {
                if (AppThemeUtil.isGuidebookSpace(context, SpacesManager.get().currentSpace)) {
                    arrayOf(GlobalGuideSearchItem(), CurrentSpaceGuideSearchItem())
                } else {
                    arrayOf(CurrentSpaceGuideSearchItem(), GlobalGuideSearchItem())
                }
            }
            SearchContainer.MODE.SPACE_SEARCH -> {
                arrayOf(SpaceSearchItem())
            }
            SearchContainer.MODE.CURRENT_SPACE_GUIDES_ONLY -> {
                arrayOf(CurrentSpaceGuideSearchItem())
            }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.getString(pages[position].title)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated with attachToRoot false and then added explicitly, so the add goes through
        // SearchContainer.addView and registers the page.
        val layout = LayoutInflater.from(container.context).inflate(pages[position].layout, container, false)
        container.addView(layout)
        return layout
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // instantiateItem returns the view itself, so a page's view and its key are the same
        // object.
        return view == o
    }

}
