/*
 * Full-screen space search that shows an empty-state panel until results arrive. Text field query
 * events go to the SearchContainer in space-search mode, which reports back through
 * onLoadingComplete and onLoadingError. setEmptyState swaps the empty panel and the results
 * container and expands or collapses the app bar. The text field's active flag serves as the
 * loading indicator: a query sets it and a successful load clears it.
 */
package com.sydato.android.spaces.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.home.searchcontainer.SearchContainer
import com.sydato.android.home.searchcontainer.SearchContainerListener
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.ui.component.search.SearchViewPresenter
import com.sydato.ui.util.ActionBarUtil
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.util.KeyboardUtil

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import com.google.android.material.appbar.AppBarLayout
import com.sydato.android.spaces.view.ComponentTextFieldBoxSearchView

class SpaceSearchActivity : GuidebookActivity(), SearchContainerListener, SearchViewPresenter.SearchListener {
    /**
     * Starts true to match the layout after onCreate, where the empty state shows and the
     * container is invisible, so an early setEmptyState(true) does nothing.
     */
    private var lastEmptyState = true
    /**
     * Holds the last error snackbar, so a burst of load errors shows one message instead of
     * stacking several.
     */
    private var errorSnackbar: Snackbar? = null
    /**
     * Lazy lookups resolve on first access, so none may be touched before setContentView below.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val spaceSearchEmptyState by lazy { findViewById<NestedScrollView>(R.id.spaceSearchEmptyState) }
    private val searchContainer by lazy { findViewById<SearchContainer>(R.id.searchContainer) }
    private val searchTextField by lazy { findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField) }
    private val searchAppBar by lazy { findViewById<AppBarLayout>(R.id.searchAppBar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_space_search)

        val moduleRetIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrowback_24)
        ActionBarUtil.setBackButtonIcon(
                toolbar,
                moduleRetIcon,
                R.color.navbar_icon_primary
        )
        setSupportActionBar(toolbar)
        toolbar.setContentInsetsRelative(0, 0)

        val color = AppThemeUtil.getColor(this, R.color.app_bgd)
        // The empty state gets the app background color shifted by 0.03, setting it slightly apart
        // from the rest of the screen.
        spaceSearchEmptyState.setBackgroundColor(ColorUtil.lightenOrDarkenColorByAmount(color, 0.03f, true))

        searchContainer.setMode(SearchContainer.MODE.SPACE_SEARCH)
        // make the search container hidden, but measurable.
        searchContainer.visibility = View.INVISIBLE
        searchContainer.setListener(this)

        searchTextField.addSearchListener(this)
        // A query needs at least one character, and text changes are debounced by 500 ms, so fast
        // typing does not start a search for each keystroke.
        searchTextField.minCharacters = 1
        searchTextField.setDebounceMillis(500)
    }

    override fun isTranslucentStatus(): Boolean {
        return false
    }

    override fun usesChameleon(): Boolean {
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return false
    }

    /**
     * hasNextPage is ignored; any successful page ends loading and shows results.
     */
    override fun onLoadingComplete(hasNextPage: Boolean) {
        // we got a successful response, so dismiss loading state
        searchTextField.setActive(false)
        setEmptyState(false)
    }

    override fun onLoadingError() {
        // While an earlier error snackbar is still on screen, a new error adds nothing.
        errorSnackbar?.let { snackbar ->
            if (snackbar.isShown) {
                return
            }
        }

        errorSnackbar = Snackbar.make(searchContainer, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT)
        errorSnackbar!!.show()
    }

    override fun onBack() {
        KeyboardUtil.hideKeyboard(this)
        finish()
    }

    /**
     * Clearing returns to the empty state, hiding the container again.
     */
    override fun onClear() {
        searchContainer.clear()
        setEmptyState(true)
    }

    /**
     * Typed and submitted queries take the same path, marking the field active until loading
     * finishes.
     */
    override fun onQueryChanged(newQuery: String) {
        searchTextField.setActive(true)
        searchContainer.search(newQuery)
    }

    override fun onQuerySubmitted(newQuery: String) {
        searchTextField.setActive(true)
        searchContainer.search(newQuery)
    }

    private fun setEmptyState(isEmptyState: Boolean) {
        // Returns early when the state is unchanged, so repeated successful loads do not re-run
        // the visibility change or the app bar animation.
        if (lastEmptyState == isEmptyState) {
            return
        }

        spaceSearchEmptyState.visibility = if (isEmptyState) View.VISIBLE else View.GONE
        // The container uses INVISIBLE, not GONE, when hidden, matching the setup in onCreate.
        searchContainer.visibility = if (isEmptyState) View.INVISIBLE else View.VISIBLE

        // expand the app bar while the empty state shows, collapse it once results show.
        if (isEmptyState != lastEmptyState) {
            searchAppBar.setExpanded(isEmptyState, true)
        }

        lastEmptyState = isEmptyState
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SpaceSearchActivity::class.java)
            context.startActivity(intent)
        }
    }
}
