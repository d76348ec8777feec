package com.sydato.ui.component.search

import com.sydato.common.presenter_utils.HandlerWrapper

/**
 * What a search field's typing means: a query once it is long enough and the user paused ([debounceMillis]),
 * a cleared search when the text is emptied, a submitted query, and going back out of the search.
 */
class SearchViewPresenter(private val handler: HandlerWrapper) {

    interface SearchListener {
        fun onQueryChanged(newQuery: String)
        fun onQuerySubmitted(newQuery: String)
        fun onClear()
        fun onBack()
    }

    /** Told when the search field takes the focus. */
    interface SearchFocusListener {
        fun onSearchFocused()
    }

    /** Told the text's length at each change. */
    interface QueryLengthListener {
        fun onQueryLengthChanged(length: Int)
    }

    var queryLengthListener: QueryLengthListener? = null
    private val listeners = mutableListOf<SearchListener>()
    private var pendingQuery: Runnable? = null

    var minCharacters = 0
    var debounceMillis = 0L

    fun addSearchListener(listener: SearchListener) {
        listeners.add(listener)
    }

    private fun cancelPendingQuery() {
        // removeCallbacks needs the very Runnable that was posted, which is why it is kept in
        // pendingQuery.
        pendingQuery?.let { handler.removeCallbacks(it) }
        pendingQuery = null
    }

    fun onTextChanged(text: String) {
        // Each keystroke drops the query still waiting, so listeners hear only the text left after
        // the user pauses.
        cancelPendingQuery()
        queryLengthListener?.onQueryLengthChanged(text.length)
        // Empty text clears at once, and non-empty text shorter than minCharacters sends nothing.
        // With minCharacters 3 and debounceMillis 300, "ab" sends nothing and "abc" arrives 300 ms
        // after the last keystroke.
        if (text.isEmpty()) {
            listeners.forEach { it.onClear() }
        } else if (text.length >= minCharacters) {
            val query = Runnable { listeners.forEach { it.onQueryChanged(text) } }
            pendingQuery = query
            handler.postDelayed(query, debounceMillis)
        }
    }

    fun onSubmit(text: String) {
        // Cancelled first, so a debounced query cannot reach listeners after the submitted one.
        cancelPendingQuery()
        listeners.forEach { it.onQuerySubmitted(text) }
    }

    fun onBack() {
        cancelPendingQuery()
        listeners.forEach { it.onBack() }
    }
}
