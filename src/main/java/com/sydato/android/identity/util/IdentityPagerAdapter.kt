/*
 * Supplies the pages of a ViewPager: a scan page alone when logged out, or a my-code page followed
 * by a scan page when logged in. Each page is inflated when asked for, given the guide, added to
 * the container and returned as its own key.
 */
package com.sydato.android.identity.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.sydato.android.R
import com.sydato.android.identity.view.IdentityMyCodeView
import com.sydato.android.identity.view.IdentityScanView
import com.sydato.persistence.guideset.guide.Guide

class IdentityPagerAdapter(
        val guide: Guide,

        /**
         * Indicates if the current user is logged in
         *
         * If logged in, there will be 2 tabs
         * If logged out, there will only be 1 tab
         */
        val loggedIn: Boolean) : PagerAdapter() {

    override fun getCount(): Int {
        return if (loggedIn) 2 else 1
    }

    /**
     * Position 0 gives the my-code page only when logged in. Every other case, including position
     * 0 when logged out, inflates the scan page. Each layout's root view must be the type it is
     * cast to, or the cast throws.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val view = if (loggedIn && position == 0) {
            inflater.inflate(R.layout.identity_page_my_code, container, false)
                    .apply {
                        (this as IdentityMyCodeView).setGuide(guide)
                    }
        } else {
            inflater.inflate(R.layout.identity_page_scan, container, false)
                    .apply {
                        (this as IdentityScanView).run {
                            setGuide(guide)

                            // Add bottom inset if logged in
                            if (loggedIn) {
                                // The toolbar height, in pixels, becomes the bottom inset only in
                                // the two-page case.
                                setInsetBottom(resources.getDimensionPixelSize(R.dimen.toolbar_height))
                            }

                            this.loggedIn = this@IdentityPagerAdapter.loggedIn
                        }
                    }
        }

        container.addView(view)
        return view
    }

    /**
     * This works because instantiateItem returns the page view itself as the key.
     */
    override fun isViewFromObject(view: View, key: Any) = view == key

}
