/*
 * Home page that shows the current space's guide feed and, while its search field is active,
 * searches those guides in the same recycler view. Search text events go to
 * MyGuidesSearchResultsViewPresenter, which calls back through setSearchResults and resetView.
 * setSearchResults swaps in the search adapter, and resetView installs a fresh feed adapter and
 * clears the field. While attached, the view listens on the default EventBus: a space change
 * resets the view, and a guide set update reruns the active search or resets. When the current
 * space has no guide sets, the search field is hidden, toolbar scrolling is turned off and the
 * space-aware empty state is shown.
 */
package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.sydato.android.R
import com.sydato.android.feature.alert.AnchorViewInfo
import com.sydato.android.feature.alert.NotificationAlertView
import com.sydato.android.home.list.MyGuidesFeedAdapter
import com.sydato.android.home.list.MyGuidesSearchAdapter
import com.sydato.android.home.view.HomePage
import com.sydato.android.home.view.HomeWindowInsetsAppBarLayout
import com.sydato.android.home.view.MyGuidesRecyclerView
import com.sydato.android.spaces.view.ComponentTextFieldBoxSearchView
import com.sydato.android.view.HomeBottomNavigationView
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.events.GuideSetUpdated
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.events.SpaceChangedEvent
import com.sydato.ui.component.CurrentUserView
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.ui.component.search.SearchViewPresenter
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.ui.util.DrawableUtil
import com.sydato.util.DimensionUtil
import com.sydato.util.DisplayUtil
import com.sydato.util.router.UriLauncher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyGuidesSearchView: CoordinatorLayout, SearchViewPresenter.SearchFocusListener, HomePage, HomeBottomNavigationView.TabSelectionListener, SearchViewPresenter.QueryLengthListener, MyGuidesSearchResultsViewPresenter.View {

    /**
     * Created along with this view, so the presenter's callbacks land on the
     * MyGuidesSearchResultsViewPresenter.View overrides below.
     */
    private val searchResultsPresenter = MyGuidesSearchResultsViewPresenter(this)
    /**
     * One search adapter is reused for every query, while a new feed adapter is built on each
     * reset.
     */
    private val adapter = MyGuidesSearchAdapter()

    /**
     * Each child getter calls findViewById on every access, so these can only be used once the
     * layout is inflated, from onFinishInflate on.
     */
    private val emptySearchResultsMsg: LinearLayout get() = findViewById(R.id.emptySearchResultsMsg)
    private val primaryEmptyStateMsg: TextView get() = findViewById(R.id.primaryEmptyStateMsg)
    private val secondaryEmptyStateMsg: TextView get() = findViewById(R.id.secondaryEmptyStateMsg)
    private val searchTextField: ComponentTextFieldBoxSearchView get() = findViewById(R.id.searchTextField)
    private val myGuidesRecyclerView: MyGuidesRecyclerView get() = findViewById(R.id.myGuidesRecyclerView)
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val emptyState: SpaceAwareEmptyState get() = findViewById(R.id.emptyState)
    private val searchAppBar: HomeWindowInsetsAppBarLayout get() = findViewById(R.id.searchAppBar)
    private val myGuidesAlertView: NotificationAlertView get() = findViewById(R.id.myGuidesAlertView)

    /**
     * When hasResults is true, the message is hidden but keeps its space (INVISIBLE). With no
     * results in a space that has zero guide sets, only the my-guides empty subtitle shows.
     * Otherwise the primary line formats the current search text into NO_MATCHES_FOUND and the
     * secondary line asks about spelling.
     */
    private fun refreshEmptySearchResultsMsg(hasResults: Boolean) {
        if (hasResults) {

            emptySearchResultsMsg.visibility = View.INVISIBLE

        } else {
            emptySearchResultsMsg.visibility = View.VISIBLE
            val currentSpace = SpacesManager.get().currentSpace
            if (GuideSet.forSpace(currentSpace.uid).size == 0) {
                primaryEmptyStateMsg.visibility = View.GONE
                secondaryEmptyStateMsg.text = context.getString(R.string.EMPTY_STATE_MY_GUIDES_SUBTITLE)

            } else {
                primaryEmptyStateMsg.visibility = View.VISIBLE
                primaryEmptyStateMsg.text = String.format(context.getString(R.string.NO_MATCHES_FOUND), searchTextField.searchText)
                secondaryEmptyStateMsg.text = context.getString(R.string.HAVE_YOU_SPELLED_IT_CORRECTLY)
            }
        }
    }

    /**
     * Called when the page becomes visible or guide sets change. An active field reruns its
     * current text so the results reflect new data, and an inactive one goes back to the feed.
     */
    private fun refreshPage() {
        if (searchTextField.active) {
            val query: String = searchTextField.searchText
            setSearchResults(query, false)

        } else {
            resetView()
        }
    }

    /**
     * Loads the drop-down layout animation and schedules it for the recycler's next layout, so the
     * items animate in.
     */
    private fun runLayoutAnimation() {
        myGuidesRecyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_drop_down)
        myGuidesRecyclerView.scheduleLayoutAnimation()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    /**
     * When disableScroll is true, all scroll flags are cleared so the toolbar stays pinned. When
     * false, the toolbar scrolls off and re-enters as soon as the user scrolls back up.
     */
    private fun setScrollFlags(disableScroll: Boolean) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val params = toolbar.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = if (disableScroll) 0 else AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        toolbar.layoutParams = params
    }

    /**
     * Zero guide sets in the current space counts as empty: the toolbar is pinned, search is
     * hidden and the empty state is shown. Any guide set reverses all three.
     */
    private fun updateEmptyState() {
        val currentSpace = SpacesManager.get().currentSpace
        val shouldDisableScroll = GuideSet.forSpace(currentSpace.uid).size == 0
        setScrollFlags(shouldDisableScroll)
        if (shouldDisableScroll) {
            searchTextField.visibility = View.GONE
            emptyState.visibility = View.VISIBLE
        } else {
            searchTextField.visibility = View.VISIBLE
            emptyState.visibility = View.GONE
        }
    }

    override fun expandAppBar() {
        searchAppBar.setExpanded(true, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with unregister in onDetachedFromWindow, so the @Subscribe handlers below run
        // only while attached, on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onBackPressed(): Boolean {
        // Read before resetView clears it, so the back press is reported as handled only when a
        // search was in progress.
        val isSearching = searchTextField.active
        resetView()
        return isSearching
    }

    override fun onPageHidden() {
        emptyState.visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SpaceChangedEvent) {
        resetView()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        searchTextField.addSearchListener(searchResultsPresenter)
        searchTextField.addSearchFocusListener(this)
        // Zero debounce and a one-character minimum mean every keystroke reaches the presenter as
        // a query callback.
        searchTextField.setDebounceMillis(0)
        searchTextField.setMinCharacters(1)

        // Set up toolbar.
        if (Build.isNormal(context)) {
            // Normal builds get a spaces icon whose click posts ToggleSpaceListEvent, and other
            // builds show no navigation icon.
            toolbar.navigationIcon = DrawableUtil.tint(context, R.drawable.ic_spaces_filled, R.color.navbar_icon_primary)
            toolbar.navigationContentDescription = context.getString(R.string.SPACES)
            toolbar.setContentInsetsRelative(0, 0)
            toolbar.setNavigationOnClickListener {
                EventBus.getDefault().post(ToggleSpaceListEvent())
            }

        } else {
            toolbar.navigationIcon = null
        }

        if (Build.isLoginEnabled(context)) {
            toolbar.inflateMenu(R.menu.avatar_menu)

            // Notification alert view is positioned relative to the avatar view.
            val avatarView = toolbar.menu.findItem(R.id.avatarMenu).actionView.findViewById<CurrentUserView>(R.id.currentUserAvatarView)
            // Recomputed on each avatar layout so the alert follows the avatar. The alert is
            // anchored at the avatar's right edge with a 16dp minimum horizontal margin, a 24dp
            // vertical margin and a 34dp count margin.
            avatarView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                val anchorAlignment = AnchorViewInfo.ALIGNMENT.END
                val minHorizontalMargin = DimensionUtil.dpToPx(v.context.applicationContext, 16f).toFloat()
                val verticalMargin = DimensionUtil.dpToPx(v.context.applicationContext, 24f)
                val countHorizontalMargin = DimensionUtil.dpToPx(v.context.applicationContext, 34f)
                val anchorViewInfo = AnchorViewInfo(anchorAlignment, right, minHorizontalMargin, verticalMargin, countHorizontalMargin)
                myGuidesAlertView.anchorViewInfo = anchorViewInfo

                // Margin from the right edge of the display to the avatar's content edge
                val coords = DisplayUtil.getAbsoluteViewCoords(v)
                // For example, on a 1080px-wide display with the avatar's content edge at 1040px,
                // the 40px gap is converted to dp and then 4 is subtracted.
                myGuidesAlertView.setHorizontalMarginDp(DimensionUtil.pxToDp(context,
                        DisplayUtil.getDisplay(context).width - (coords[0] + v.width - v.paddingRight)) - 4)

                myGuidesAlertView.refresh(false)
            }
        }

        // Starts the page in feed mode, which also applies the empty-state and scroll setup for
        // the current space.
        resetView()

        emptyState.button.setOnClickListener {
            val currentSpace = SpacesManager.get().currentSpace
            // Opens the current space's home URI with page=search.
            UriLauncher.launch("gb://space/" + currentSpace.uid + "/home/?page=search", context)
        }
    }

    override fun onPageVisible() {
        refreshPage()
    }

    override fun onQueryLengthChanged(length: Int) {
        // Ignores length and checks the field's text instead: any text marks the field active, and
        // none marks it inactive.
        searchTextField.searchText.run {
            setActiveStateIndicator(this.isNotEmpty())
        }
    }

    override fun onKeyboardDeployed() {}

    override fun onKeyboardDismissed() {}

    override fun onSearchFocused() {
        // On focus, shows the results for an empty query with the layout animation, marks the
        // field active and collapses the app bar.
        setSearchResults("", true)

        setActiveStateIndicator(true)
        searchAppBar.setExpanded(false, true)
    }

    /**
     * Returns to feed mode: expands the app bar, clears and unfocuses the field, installs a new
     * MyGuidesFeedAdapter, hides the no-results message and reapplies the empty state. The
     * recycler background is the app background shifted by 0.03 through
     * lightenOrDarkenColorByAmount.
     */
    override fun resetView() {
        expandAppBar()
        setActiveStateIndicator(false)
        searchTextField.searchText = null
        searchTextField.unfocusEditText()

        myGuidesRecyclerView.adapter = MyGuidesFeedAdapter()

        emptySearchResultsMsg.visibility = View.INVISIBLE

        updateEmptyState()
        requestLayout()

        var bgdColor = AppThemeUtil.getColor(context, R.color.app_bgd)
        bgdColor = ColorUtil.lightenOrDarkenColorByAmount(bgdColor, 0.03f, true)
        myGuidesRecyclerView.setBackgroundColor(bgdColor)
    }

    override fun setActiveStateIndicator(isActive: Boolean) {
        searchTextField.active = isActive
    }

    override fun setSearchResults(query: String, showEmptyState: Boolean) {
        // Results are fetched for the current space. The animation is scheduled before the adapter
        // swap so that it applies to the new items, and the no-results message then follows
        // whether the set is empty.
        val resultSet = adapter.getResultSet(query, SpacesManager.get().currentSpace.uid)
        if (showEmptyState) runLayoutAnimation()
        myGuidesRecyclerView.adapter = adapter
        adapter.setItems(resultSet)

        refreshEmptySearchResultsMsg(!resultSet.isEmpty())
    }

    override fun smoothScrollToTop() {
        // Scrolls to the first item and re-expands the app bar, so the toolbar comes back into
        // view as well.
        myGuidesRecyclerView.smoothScrollToPosition(0)
        expandAppBar()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GuideSetUpdated) {
        refreshPage()
    }
}
