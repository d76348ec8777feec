/*
 * Shows two identity pages, my code and scan code, in a pager. A bottom navigation bar switches
 * between them only when a user is logged in. The start page comes from saved state, or else from
 * the launch extra, defaulting to my code. onResume rebuilds the pager adapter, rewires the
 * navigation, reapplies cached insets and resumes the pager. onPause pauses the pager, and
 * onSaveInstanceState stores the pager's current page.
 */
package com.sydato.android.identity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import androidx.annotation.IntRange
import com.sydato.android.R
import com.sydato.android.identity.util.IdentityPagerAdapter
import com.sydato.android.identity.view.IdentityBottomNavigationView
import com.sydato.android.identity.view.IdentityStackViewPager
import com.sydato.module_common.activity.GuideActivity
import com.sydato.persistence.util.GlobalsUtil

class IdentityActivity : GuideActivity() {

    /**
     * Stays -1 until onCreate assigns it from saved state or from the intent.
     */
    private var currentPage = -1

    /**
     * Cached by the pager's insets listener so onResume can hand the insets back to the pager
     * after swapping its adapter.
     */
    private var currentInsets: WindowInsets? = null

    companion object {
        val PAGE_MY_CODE = 0
        val PAGE_SCAN_CODE = 1

        val CURRENT_PAGE_KEY = "currentPage"

        /**
         * With no extra, onCreate falls back to PAGE_MY_CODE.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, IdentityActivity::class.java))
        }

        /**
         * The 0..1 range is only an annotation. The value is put into the intent unchecked.
         */
        fun start(context: Context, @IntRange(from = 0, to = 1) page: Int) {
            val startIntent = Intent(context, IdentityActivity::class.java)
            startIntent.putExtra(CURRENT_PAGE_KEY, page)

            context.startActivity(startIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identity_scanner)

        // Saved state takes priority over the launch extra, so a recreated activity keeps the page
        // it saved.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(CURRENT_PAGE_KEY)
        } else {
            currentPage = intent.getIntExtra(CURRENT_PAGE_KEY, PAGE_MY_CODE)
        }
        // The listener only caches the insets and returns them unchanged.
        findViewById<IdentityStackViewPager>(R.id.identityViewPager).setOnApplyWindowInsetsListener { view, insets ->
            currentInsets = insets
            insets
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with the pager's onResume call at the end of onResume.
        findViewById<IdentityStackViewPager>(R.id.identityViewPager).onPause()
    }

    override fun onResume() {
        super.onResume()
        // Login is re-checked on every resume from the global current user.
        val hasLoggedInUser: Boolean = GlobalsUtil.CURRENT_USER != null

        // A new adapter is built on every resume from the guide and the login flag.
        findViewById<IdentityStackViewPager>(R.id.identityViewPager).setAdapter(IdentityPagerAdapter(guide, hasLoggedInUser))

        if (hasLoggedInUser) {
            findViewById<IdentityBottomNavigationView>(R.id.identityBottomNavigationView)
                    .setOnNavigationItemSelectedListener {
                        item ->
                        if (item.getItemId() == R.id.myCode) {
                            currentPage = PAGE_MY_CODE
                            findViewById<IdentityStackViewPager>(R.id.identityViewPager).setCurrentPage(currentPage)
                            findViewById<IdentityBottomNavigationView>(R.id.identityBottomNavigationView).isTranslucent = false
                        } else if (item.getItemId() == R.id.scanCode) {
                            currentPage = PAGE_SCAN_CODE
                            findViewById<IdentityStackViewPager>(R.id.identityViewPager).setCurrentPage(currentPage)
                            findViewById<IdentityBottomNavigationView>(R.id.identityBottomNavigationView).isTranslucent = true
                        }

                        true
                    }

            // Any page other than PAGE_MY_CODE selects the scan code item.
            findViewById<IdentityBottomNavigationView>(R.id.identityBottomNavigationView).setSelectedItemId(
                    if (currentPage == PAGE_MY_CODE) R.id.myCode else R.id.scanCode)
            findViewById<IdentityBottomNavigationView>(R.id.identityBottomNavigationView).setVisibility(View.VISIBLE)
        } else {
            findViewById<IdentityBottomNavigationView>(R.id.identityBottomNavigationView).setVisibility(View.GONE)
        }

        // Sets the pager to the scan page directly as well, so it does not depend on the selection
        // callback.
        if (currentPage == PAGE_SCAN_CODE && hasLoggedInUser) {
            findViewById<IdentityStackViewPager>(R.id.identityViewPager).setCurrentPage(currentPage)
            findViewById<IdentityBottomNavigationView>(R.id.identityBottomNavigationView).setSelectedItemId(R.id.scanCode)
        }

        // Skipped while no insets have been captured yet.
        currentInsets?.let { findViewById<IdentityStackViewPager>(R.id.identityViewPager).onApplyWindowInsets(it) }
        findViewById<IdentityStackViewPager>(R.id.identityViewPager).onResume()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // Saves the pager's own page rather than currentPage.
        savedInstanceState.putInt(CURRENT_PAGE_KEY, findViewById<IdentityStackViewPager>(R.id.identityViewPager).getCurrentPage())
    }

    override fun isTranslucentStatus(): Boolean {
        return true
    }

    override fun usesChameleon(): Boolean {
        return true
    }
}
