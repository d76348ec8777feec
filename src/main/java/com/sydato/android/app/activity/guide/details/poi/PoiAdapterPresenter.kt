package com.sydato.android.app.activity.guide.details.poi

import com.sydato.android.app.fragment.TodoDialogFragment
import com.sydato.android.model.PoiItem

class PoiAdapterPresenter(
        private val adapterView: View,
        private val adapterModel: PoiAdapterModel,
        actionView: PoiActionPresenter.View,
        actionModel: PoiActionModel) {

    /**
     * Constructing this presenter queries the to-do tables once, through getTodoHashSet.
     */
    private val actionPresenter = PoiActionPresenter(actionView, actionModel, adapterModel.getTodoHashSet())
    private var thumbnailsExist: Boolean = false

    var currentSearchTerm = ""
        private set

    val count: Int
        get() = adapterModel.getCount()

    fun getItem(position: Int): PoiItem {
        return adapterModel.getItem(position)
    }

    fun getItemId(position: Int): Long {
        // The row id is the poi id, so getting it moves the model's cursor to that position.
        return getItem(position).poiId
    }

    fun isAdded(poiId: Long): Boolean {
        return actionPresenter.isAdded(poiId)
    }

    fun onAddOrRemoveClick(poiId: Long, title: String?, subtitle: String?) {
        actionPresenter.onAddOrRemoveClick(poiId, title, subtitle)
    }

    fun onClick(poiId: Long) {
        adapterView.navigateToDetails(poiId)
    }

    fun refresh(searchTerm: String) {
        // The added set is reloaded before searching, so the view redraw at the end of search sees
        // the current to-do state.
        actionPresenter.updateAddedSet(adapterModel.getTodoHashSet())
        search(searchTerm)
    }

    fun search(searchTerm: String) {
        currentSearchTerm = searchTerm
        adapterModel.search(searchTerm)
        adapterView.refresh()
    }

    fun setActionPresenterToFragment(fragment: TodoDialogFragment) {
        fragment.setListener(actionPresenter)
    }

    interface Model {

        fun getCount(): Int

        fun getItem(position: Int): PoiItem

        fun getTodoHashSet(): MutableSet<Long>

        fun search(searchTerm: String)

        fun thumbnailsExist(): Boolean
    }

    interface View {

        fun navigateToDetails(poiId: Long)

        fun refresh()
    }
}
