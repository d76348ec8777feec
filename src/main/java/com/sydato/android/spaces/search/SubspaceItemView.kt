/*
 * List row for a subspace search result that either opens a space already stored locally or
 * fetches a new one. bindObject fills in the icon and name and wires both the action button and
 * the whole row to openSpace or fetchSpace, depending on SpacesManager.spaceExists. openSpace
 * loads the local Space and runs an update check, whose LaunchSpaceUpdateListener switches to the
 * space and then calls onSpaceSwitchComplete to finish the host activity. fetchSpace hands a space
 * URI to UriLauncher and finishes the activity at once.
 */
package com.sydato.android.spaces.search

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.sydato.android.R
import com.sydato.android.spaces.LaunchSpaceUpdateListener
import com.sydato.android.spaces.view.SpaceIconView
import com.sydato.android.spaces.view.SwitchSpaceInteractor
import com.sydato.bindableadapter.Bindable
import com.sydato.common.presenter_utils.DebugLogger
import com.sydato.models.Subspace
import com.sydato.persistence.Space
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.update.SpaceUpdater
import com.sydato.persistence.spaces.update.SpacesApi
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.theme.NotAppThemeThemeable
import com.sydato.util.router.UriLauncher

class SubspaceItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?
) : LinearLayout(context, attrs), Bindable<Subspace>,
        NotAppThemeThemeable, SwitchSpaceInteractor.SwitchSpaceListener {

    /**
     * Set only in openSpace; reading it before a row has been opened would throw.
     */
    private lateinit var launchSpace: Space
    private var space: Subspace? = null
    val manager: SpacesManager = SpacesManager.get()
    /**
     * One updater per row, created with this view as the switch listener, so completion comes back
     * to onSpaceSwitchComplete.
     */
    private val spaceUpdater: SpaceUpdater =
            SpaceUpdater(
                    RetrofitProvider.newBuilderApi(SpacesApi::class.java),
                    LaunchSpaceUpdateListener(context, this),
                    DebugLogger()
            )

    override fun bindObject(space: Subspace) {
        findViewById<SpaceIconView>(R.id.spaceIcon).setSpace(space)
        findViewById<TextView>(R.id.spaceName).text = space.name

        this.space = space

        // Rows are reused on scroll, so each bind resets both the button text and the click
        // listeners for the current subspace.
        if (manager.spaceExists(space.uid)) {
            findViewById<ComponentButton>(R.id.spaceActionButton).text = resources.getString(R.string.OPEN_BUTTON)
            findViewById<ComponentButton>(R.id.spaceActionButton).setOnClickListener(object : OnClickListener {
                override fun onClick(view: View?) {
                    openSpace()
                }
            })
            setOnClickListener(object : OnClickListener {
                override fun onClick(view: View?) {
                    openSpace()
                }
            })
        }
        else {
            findViewById<ComponentButton>(R.id.spaceActionButton).text = resources.getString(R.string.GET)

            findViewById<ComponentButton>(R.id.spaceActionButton).setOnClickListener(object : OnClickListener {
                override fun onClick(view: View?) {
                    fetchSpace()
                }
            })

            setOnClickListener(object : OnClickListener {
                override fun onClick(view: View?) {
                    fetchSpace()
                }
            })

        }
    }

    private fun fetchSpace() {
        // The URI carries the subspace uid; the activity finishes right after launching, without
        // waiting for a result.
        UriLauncher.launch(
                "gb://space/${space?.uid}",
                context
        )
        (context as Activity).finish()
    }

    private fun openSpace() {
        // Looks up the stored space by uid; the update check then switches to the updated or the
        // unchanged space.
        launchSpace = SpacesManager.get().getSpace(space?.uid)
        spaceUpdater.checkForUpdate(launchSpace)
    }

    /**
     * The switch finishes asynchronously through the updater's listener, so the activity stays
     * open until this callback.
     */
    override fun onSpaceSwitchComplete(uid: String?) {
        // close once the space switch has completed.
        (context as Activity).finish()
    }

    override fun onCancelSSOFlow() {
    }

}
