/*
 * Runs the home search page. It connects the search text field and the paged result container to a
 * SearchContainerPresenter, which calls back through the View methods to set loading, empty state,
 * scroll flags and errors. A camera scanner panel opens and closes over the content, and the
 * scannerShowing flag records which. A scanner menu click posts a ScanSelectedEvent that this same
 * view receives, because it registers with the default EventBus only while attached to a window.
 * Scan-ended and space-changed events close the scanner, and a space change also resets the search
 * mode and text.
 */
package com.sydato.android.home.search

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.sydato.android.R
import com.sydato.android.feature.alert.AnchorViewInfo
import com.sydato.android.feature.alert.NotificationAlertView
import com.sydato.android.home.event.ScanEndedEvent
import com.sydato.android.home.event.ScanSelectedEvent
import com.sydato.android.home.event.SpaceDrawerOpenEvent
import com.sydato.android.home.passphrase.EnterPassphraseActivity
import com.sydato.android.home.searchcontainer.SearchContainer
import com.sydato.android.home.view.HomeAppBarLayout
import com.sydato.android.home.view.HomePage
import com.sydato.android.home.view.HomeScannerView
import com.sydato.android.home.view.HomeWindowInsetsAppBarLayout
import com.sydato.android.spaces.view.ComponentTextFieldBoxSearchView
import com.sydato.android.util.PermissionsUtil
import com.sydato.android.view.HomeBottomNavigationView
import com.sydato.android.view.Overlay
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.events.SpaceChangedEvent
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.component.CurrentUserView
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.ui.util.MenuUtil
import com.sydato.util.CameraUtil
import com.sydato.util.DimensionUtil
import com.sydato.util.DisplayUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The constructor takes a non-null AttributeSet, so the view is built by layout inflation, and
 * every findViewById here expects the inflated layout to contain the referenced ids.
 */
class HomeSearchView(context: Context, attrs: AttributeSet) : CoordinatorLayout(context, attrs), SearchContainerPresenter.View, HomePage, HomeBottomNavigationView.TabSelectionListener, AppThemeThemeable {

    /**
     * Read once at construction; it decides the toolbar navigation icon, whether tabs are linked,
     * and which search mode and tab visibility apply.
     */
    private val normalBuild: Boolean = Build.isNormal(context)

    /**
     * True only between expandScannerView and collapseScannerView; dispatchTouchEvent,
     * onBackPressed and onPageHidden all read it.
     */
    private var scannerShowing: Boolean = false
    /**
     * Kept so onError can tell whether a previous snackbar is still on screen.
     */
    private var errorSnackbar: Snackbar? = null
    /**
     * The presenter gets this view as its callback target and is also attached as search listener
     * and container listener in onFinishInflate.
     */
    private val presenter = SearchContainerPresenter(this)
    /**
     * Starts true, so a first setEmptyState(true) does not move the app bar; a change true→false
     * collapses it and false→true expands it.
     */
    private var lastEmptyState: Boolean = true

    /**
     * Hides overlay and scanner, stops the camera and tags the scanner as not expanded, then
     * notifies CoordinatorLayout so behaviors that depend on the scanner lay out again.
     */
    private fun collapseScannerView() {
        scannerShowing = false
        findViewById<Overlay>(R.id.scannerOverlay).setVisibility(View.GONE)
        findViewById<HomeScannerView>(R.id.scanner).visibility = View.GONE
        findViewById<HomeScannerView>(R.id.scanner).setTag(R.id.scannerExpanded, false)
        findViewById<HomeScannerView>(R.id.scanner).stopCamera()
        dispatchDependentViewsChanged(findViewById(R.id.scanner))
    }

    /**
     * The keyboard is hidden and the camera started before the scanner becomes visible; the
     * dependent-views dispatch mirrors collapseScannerView.
     */
    private fun expandScannerView() {
        scannerShowing = true
        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).hideKeyboard()
        findViewById<Overlay>(R.id.scannerOverlay).setVisibility(View.VISIBLE)
        findViewById<HomeScannerView>(R.id.scanner).startCamera()
        findViewById<HomeScannerView>(R.id.scanner).visibility = View.VISIBLE
        findViewById<HomeScannerView>(R.id.scanner).setTag(R.id.scannerExpanded, true)
        dispatchDependentViewsChanged(findViewById(R.id.scanner))
    }

    /**
     * Only the scanner item is consumed, returning true whether or not permission was already
     * granted; any other item returns false so the toolbar handles it normally.
     */
    private fun onMenuItemClicked(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == com.sydato.apps.gac.android.R.id.scanner) {
            if (PermissionsUtil.hasCameraPermission(context)) {
                ScanSelectedEvent().post()
            } else {
                // Casting context to Activity requires this view to be inflated with an Activity
                // context.
                PermissionsUtil.showCameraRequest(context as Activity, R.string.QR_SCANNER_CAMERA_PERMISSION_MESSAGE, false)
            }

            return true
        }

        return false
    }

    /**
     * Guide-finding mode applies only to normal builds in a guidebook space; every other case
     * limits search to the current space.
     */
    private fun updateSearchMode() {
        if (normalBuild && AppThemeUtil.isGuidebookSpace(context, SpacesManager.get().getCurrentSpace())) {
            findViewById<SearchContainer>(R.id.viewPager).setMode(SearchContainer.MODE.FIND_GUIDES)
        } else {
            findViewById<SearchContainer>(R.id.viewPager).setMode(SearchContainer.MODE.CURRENT_SPACE_GUIDES_ONLY)
        }
    }

    /**
     * Does nothing if the empty-state view is not found; otherwise it applies the same 0.03 tint
     * as onFinishInflate but takes the colour from AppThemeUtil.
     */
    override fun applyTheme(appTheme: AppTheme) {
        if (findViewById<NestedScrollView>(R.id.guideSearchEmptyState) != null) {
            val bgdColor = AppThemeUtil.getColor(context, R.color.app_bgd)
            findViewById<NestedScrollView>(R.id.guideSearchEmptyState).setBackgroundColor(ColorUtil.lightenOrDarkenColorByAmount(bgdColor, 0.03f, true))
        }
    }

    /**
     * Expands the app bar, empties the results, then pins the toolbar with scroll flags of 0.
     */
    override fun clear() {
        smoothScrollToTop()
        findViewById<SearchContainer>(R.id.viewPager).clear()
        setScrollFlags(true)
    }

    /**
     * While the scanner is open, move events are swallowed so drags cannot scroll the content or
     * app bar underneath; down and up events still dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (scannerShowing && event.action == MotionEvent.ACTION_MOVE) {
            return true
        } else {
            return super.dispatchTouchEvent(event)
        }
    }

    override fun finishActivity() {
        (context as Activity).finish()
    }

    /**
     * Paired with the unregister in onDetachedFromWindow; events posted while detached are not
     * delivered here.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onBackPressed(): Boolean {
        if (scannerShowing) {
            collapseScannerView()
            return true
        }
        return false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * At most one error snackbar is shown at a time; repeated errors during its short display are
     * dropped.
     */
    override fun onError() {
        if (errorSnackbar?.isShown == true) {
            return
        }

        errorSnackbar = Snackbar.make(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT)
        errorSnackbar?.show()

    }

    /**
     * Opens the scanner only after the app bar has finished its animated expansion, so the panel
     * appears below a fully shown toolbar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ScanSelectedEvent) {
        findViewById<HomeAppBarLayout>(R.id.searchAppBar).setExpanded(true, true, HomeAppBarLayout.OnAnimationCompleteListener {
            expandScannerView()
        })
    }

    /**
     * Searches fire after a 500 ms pause in typing and once at least one character is entered.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).addSearchListener(presenter)
        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).setDebounceMillis(500L)
        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).setMinCharacters(1)

        updateSearchMode()

        if (normalBuild) {
            findViewById<Toolbar>(R.id.toolbar).navigationIcon = VectorDrawableCompat.create(resources, R.drawable.ic_spaces_filled, null)
            findViewById<Toolbar>(R.id.toolbar).navigationContentDescription = context.getString(R.string.SPACES)
            findViewById<Toolbar>(R.id.toolbar).setContentInsetsRelative(0, 0)
            findViewById<Toolbar>(R.id.toolbar).setContentInsetStartWithNavigation(0)
            findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(NavigationClickListener)
            findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
        } else {
            findViewById<Toolbar>(R.id.toolbar).navigationIcon = null
        }

        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener { it ->
            return@OnMenuItemClickListener onMenuItemClicked(it)
        })

        findViewById<SearchContainer>(R.id.viewPager).setListener(presenter)
        findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
        findViewById<Overlay>(R.id.scannerOverlay).setOnClickListener(OverlayClickListener)

        // The scanner menu item exists only on devices with a camera, so onMenuItemClicked never
        // sees it otherwise.
        if (CameraUtil.hasCamera(context)) {
            MenuUtil.buildMenuItem(findViewById<Toolbar>(R.id.toolbar).menu, context, com.sydato.apps.gac.android.R.id.scanner, 10, R.string.SCAN_CODE_DESCRIPTION, R.drawable.ic_scan)
        }

        if (Build.isLoginEnabled(context)) {
            findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.avatar_menu)
            val avatarView: CurrentUserView = findViewById<Toolbar>(R.id.toolbar).getMenu().findItem(R.id.avatarMenu).getActionView().findViewById(R.id.currentUserAvatarView)
            // Each time the avatar is laid out, the find-guides alert is re-anchored to the
            // avatar's right edge and refreshed.
            avatarView.addOnLayoutChangeListener(View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                findViewById<NotificationAlertView>(R.id.findGuidesAlertView).setAnchorViewInfo(AnchorViewInfo(AnchorViewInfo.ALIGNMENT.END, right, DimensionUtil.dpToPx(v.context.applicationContext, 16f).toFloat(), DimensionUtil.dpToPx(v.context.applicationContext, 24f), DimensionUtil.dpToPx(v.context.applicationContext, 34f)))
                val viewCoordinates = DisplayUtil.getAbsoluteViewCoords(v)
                // Margin is display width minus the avatar's content right edge, in dp, minus 4.
                // E.g. 1080 px display, x=900, width 120, paddingRight 12 gives 1080−1008=72 px,
                // which is 24 dp at density 3, so the margin is 20 dp.
                findViewById<NotificationAlertView>(R.id.findGuidesAlertView).setHorizontalMarginDp(DimensionUtil.pxToDp(context, DisplayUtil.getDisplay(context).width - (viewCoordinates[0] + v.width - (v.paddingRight))) - 4)
                findViewById<NotificationAlertView>(R.id.findGuidesAlertView).refresh(false)
            })
        }

        // Both listeners return the insets unchanged and so replace the views' default inset
        // handling.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<SearchContainer>(R.id.viewPager), SearchContainerInsetsListener)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<NestedScrollView>(R.id.guideSearchEmptyState), EmptyStateInsetsListener)
        findViewById<ComponentButton>(R.id.passphraseButton).setOnClickListener {
            EnterPassphraseActivity.start(context)
        }

        // Ensures the page starts with the scanner hidden and the camera stopped.
        collapseScannerView()

        val bgdColor = ContextCompat.getColor(context, R.color.app_bgd)
        findViewById<NestedScrollView>(R.id.guideSearchEmptyState).setBackgroundColor(ColorUtil.lightenOrDarkenColorByAmount(bgdColor, 0.03f, true))
    }

    /**
     * Cancels any running slide so the button is moved at once below its own height and made
     * invisible.
     */
    override fun onKeyboardDeployed() {
        findViewById<ComponentButton>(R.id.passphraseButton).animate().cancel()
        findViewById<ComponentButton>(R.id.passphraseButton).translationY = findViewById<ComponentButton>(R.id.passphraseButton).height.toFloat()
        findViewById<ComponentButton>(R.id.passphraseButton).alpha = 0f
    }

    /**
     * Slides the button back and fades it in over 300 ms, starting from wherever
     * onKeyboardDeployed left it.
     */
    override fun onKeyboardDismissed() {
        findViewById<ComponentButton>(R.id.passphraseButton).animate().cancel()
        findViewById<ComponentButton>(R.id.passphraseButton).animate().translationY(0f).alpha(1f).setDuration(300).setInterpolator(DecelerateInterpolator()).start()
    }

    /**
     * Leaving the page releases the camera through collapseScannerView.
     */
    override fun onPageHidden() {
        if (scannerShowing) {
            collapseScannerView()
        }
    }

    override fun onPageVisible() {
    }

    override fun search(query: String) {
        findViewById<SearchContainer>(R.id.viewPager).search(query)
    }

    /**
     * Tabs appear only for non-empty results in a normal-build guidebook space; the empty state
     * and passphrase button show exactly when the results container is hidden.
     */
    override fun setEmptyState(empty: Boolean) {
        if (normalBuild && AppThemeUtil.isGuidebookSpace(context, SpacesManager.get().getCurrentSpace())) {
            findViewById<TabLayout>(R.id.tabLayout).visibility = if (empty) View.GONE else View.VISIBLE
        } else {
            findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
        }

        findViewById<NestedScrollView>(R.id.guideSearchEmptyState).visibility = if (empty) View.VISIBLE else View.GONE
        findViewById<ComponentButton>(R.id.passphraseButton).visibility = if (empty) View.VISIBLE else View.GONE
        findViewById<SearchContainer>(R.id.viewPager).visibility = if (empty) View.GONE else View.VISIBLE

        // The app bar animates only when emptiness actually changes, which avoids restarting the
        // animation on repeated calls.
        if (empty != lastEmptyState) {
            findViewById<HomeWindowInsetsAppBarLayout>(R.id.searchAppBar).setExpanded(empty, true)
        }

        this.lastEmptyState = empty
    }

    override fun setLoading(loading: Boolean) {
        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).setActive(loading)
    }

    /**
     * Fixed means flags 0 and the toolbar stays; otherwise it scrolls off and re-enters on any
     * downward scroll. Reassigning layoutParams applies the change.
     */
    override fun setScrollFlags(fixed: Boolean) {
        val params = findViewById<Toolbar>(R.id.toolbar).layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = if (fixed) {
            0
        } else {
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        }

        findViewById<Toolbar>(R.id.toolbar).layoutParams = params
    }

    override fun smoothScrollToTop() {
        findViewById<HomeWindowInsetsAppBarLayout>(R.id.searchAppBar).setExpanded(true, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ScanEndedEvent) {
        collapseScannerView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SpaceChangedEvent) {
        collapseScannerView()
        updateSearchMode()
        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).setSearchText(null)
    }
}

/**
 * Opens the spaces drawer through an event rather than a direct call.
 */
private val NavigationClickListener = View.OnClickListener { SpaceDrawerOpenEvent().post() }

// Consumes clicks so touches do not reach the views behind the scanner overlay
private val OverlayClickListener = View.OnClickListener { }

// Passes the insets through unchanged instead of letting the view apply them
private val SearchContainerInsetsListener = OnApplyWindowInsetsListener { _, insets -> insets }

/**
 * Same pass-through as SearchContainerInsetsListener, used for the empty-state scroll view.
 */
private val EmptyStateInsetsListener = OnApplyWindowInsetsListener { _, insets -> insets }
