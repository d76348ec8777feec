package com.sydato.android.home.searchcontainer

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.sydato.android.R

/** A page of a SearchContainer: its tab's title and the layout of its SearchPage. */
open class SearchPageItem(@StringRes val title: Int, @LayoutRes val layout: Int)

class GlobalGuideSearchItem : SearchPageItem(R.string.ALL, R.layout.view_global_guide_search_page)

class CurrentSpaceGuideSearchItem : SearchPageItem(R.string.THIS_SPACE, R.layout.view_space_guide_search_page)

class SpaceSearchItem : SearchPageItem(R.string.SPACES, R.layout.view_space_search_page)
