/*
 * Hosts a horizontal list of suggested connections and serves as the View of a
 * SuggestedConnectionPresenter. init builds a RemovedSuggestionsCache and hands the presenter the
 * incoming list together with the stored removed set. The presenter calls back through
 * setSuggestedConnections, setVisibility and addRemovedSuggestionToCache. While attached, the view
 * listens for RemoveSuggestedConnectionEvent posted by the rows and forwards the user to the
 * presenter.
 */
package com.sydato.attendees.suggestedconnections

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.attendees.R
import com.sydato.models.User
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SuggestedConnectionView : LinearLayout, SuggestedConnectionPresenter.View {

    /**
     * Stays null when no current user or guide is set; in that case removals are not cached and
     * the presenter receives a null removed set.
     */
    private var removedSuggestionsCache: RemovedSuggestionsCache? = null

    private val adapter = SuggestedConnectionAdapter()

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    private val presenter = SuggestedConnectionPresenter(this)

    /**
     * The theme's primary button colour passed through adjustAlpha with a factor of 0.2.
     */
    private val backgroundColor = ColorUtil.adjustAlpha(
        AppThemeUtil.getColor(context, R.color.button_primary_bgd),
        0.2f)

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = this.adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        setBackgroundColor(backgroundColor)
    }

    /**
     * A Boolean overload, separate from View.setVisibility(Int); only hiding posts
     * HideSuggestedConnectionViewEvent.
     */
    override fun setVisibility(isSuggestionsViewVisible: Boolean) {
        if (isSuggestionsViewVisible) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
            HideSuggestedConnectionViewEvent().post()
        }
    }

    override fun addRemovedSuggestionToCache(user: User) {
        removedSuggestionsCache?.addToRemovedSuggestions(user)
    }

    override fun setSuggestedConnections(suggestedConnections: List<List<SuggestedConnection>>) {
        adapter.setItems(suggestedConnections)
    }

    fun init(suggestedConnections: List<SuggestedConnection>?) {
        val currentUser = GlobalsUtil.CURRENT_USER
        val currentGuide = GlobalsUtil.GUIDE
        if (currentUser != null && currentGuide != null) {
            // Assigned only when both globals exist, so a later init without them keeps any
            // earlier cache.
            removedSuggestionsCache = RemovedSuggestionsCache(
                context = context,
                currentGuide = currentGuide,
                currentUser = currentUser
            )
        }

        presenter.init(
            suggestedConnectionList = suggestedConnections,
            removedSuggestionsSet = removedSuggestionsCache?.getRemovedSuggestions()
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onEvent(event: RemoveSuggestedConnectionEvent) {
        presenter.removeSuggestedConnection(event.user)
    }
}
