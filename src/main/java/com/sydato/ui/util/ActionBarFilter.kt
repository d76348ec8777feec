/*
 * Adds a collapsible search item to an options menu and passes its text changes and open and close
 * events to one Listener. Call onCreateOptionsMenu from the host's menu callback. setListener may
 * come before or after it, since each event reads the listener at that moment; events that arrive
 * before a listener is set are dropped.
 */
package com.sydato.ui.util

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.annotation.StringRes
import androidx.appcompat.widget.SearchView
import com.sydato.ui.R

/** A search field in the toolbar (the menu item R.id.no_action) that filters a list as the user types. */
class ActionBarFilter(private val context: Context, @StringRes private val hint: Int) {

    interface Listener {
        fun filter(text: String)
        fun expand()
        fun collapse()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Returns early when the item is already there, so a rebuilt menu gets no second search
        // field.
        if (menu.findItem(R.id.no_action) != null) return
        val searchView = SearchView(context)
        searchView.queryHint = context.getString(hint)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false lets the SearchView take its default submit action; the list was
            // already filtered on each change.
            override fun onQueryTextSubmit(query: String) = false
            override fun onQueryTextChange(newText: String): Boolean {
                listener?.filter(newText)
                return true
            }
        })
        // ALWAYS keeps the icon in the bar, and COLLAPSE_ACTION_VIEW shows it as an icon that
        // expands into the field when tapped.
        menu.add(Menu.NONE, R.id.no_action, 0, hint)
            .setIcon(R.drawable.ic_search_24)
            .setActionView(searchView)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            .setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    listener?.expand()
                    // Returning true lets the expand go ahead; the collapse handler works the same
                    // way.
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    listener?.collapse()
                    return true
                }
            })
    }
}
