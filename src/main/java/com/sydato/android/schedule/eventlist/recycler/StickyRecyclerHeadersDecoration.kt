package com.sydato.android.schedule.eventlist.recycler

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

/** The section headers of a list, each kept at the top while its section scrolls under it. */
class StickyRecyclerHeadersDecoration(adapter: StickyRecyclerHeadersAdapter<*>) :
        com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration(adapter)
