package com.sydato.android.app.activity.guide.details.poi

import com.sydato.android.app.fragment.TodoDialogFragment

open class PoiActionPresenter constructor(
        private val view: View,
        private val model: Model,
        private var isAddedSet: MutableSet<Long>
) : TodoDialogFragment.TodoListener {

    /**
     * Holds the id from the latest startAddToTodoFlow; while it is still null, onPositive only
     * dismisses the dialog.
     */
    private var lastPoiId: Long? = null

    private fun addToTodo(poiId: Long, title: String) {
        // An empty title leaves the model, the set and the list untouched and only reports the
        // error.
        if (title.isNotEmpty()) {
            model.savePoiToTodo(poiId, title)
            isAddedSet.add(poiId)
            view.refresh()
        } else {
            view.showEmptyTitleError()
        }
    }

    private fun removeFromTodo(poiId: Long) {
        model.removePoiFromTodo(poiId)
        isAddedSet.remove(poiId)
        view.refresh()
    }

    private fun startAddToTodoFlow(poiId: Long, title: String?, subtitle: String?) {
        lastPoiId = poiId

        view.showDialog(title, subtitle)
    }

    fun isAdded(poiId: Long): Boolean {
        return isAddedSet.contains(poiId)
    }

    fun onAddOrRemoveClick(poiId: Long, title: String?, subtitle: String?) {
        if (isAdded(poiId)) {
            removeFromTodo(poiId)
        } else {
            startAddToTodoFlow(poiId, title, subtitle)
        }
    }

    override fun onNegative() {
        view.dismissDialog()
    }

    override fun onPositive(poiTitle: String) {
        lastPoiId?.let { addToTodo(it, poiTitle) }
        // The dialog is dismissed whether or not the add happened, including after an empty-title
        // error.
        view.dismissDialog()
    }

    fun updateAddedSet(isAddedSet: MutableSet<Long>) {
        // Replaces the set reference rather than its contents, so later adds and removes go to the
        // new set.
        this.isAddedSet = isAddedSet
    }

    interface Model {

        fun removePoiFromTodo(poiId: Long)

        fun savePoiToTodo(poiId: Long, poiTitle: String)
    }

    interface View {

        fun dismissDialog()

        fun refresh()

        fun showDialog(title: String?, subtitle: String?)

        fun showEmptyTitleError()
    }
}
