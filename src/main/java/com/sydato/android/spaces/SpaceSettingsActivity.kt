/*
 * Shows one stored space, found by the uid that start puts into the launching intent. The icon
 * view gets the space, the name view its name, and a third view the number of guides that GuideSet
 * lists for it.
 */
package com.sydato.android.spaces

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.sydato.android.R
import com.sydato.android.spaces.view.SpaceIconView
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.persistence.Space
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.ui.util.ActionBarUtil

/** A space's page, opened by a long press in the spaces drawer: its icon, its name and how many guides it holds here. */
class SpaceSettingsActivity : GuidebookActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_space_settings)
        // If no stored space matches the extra, the activity finishes and nothing below runs; the
        // layout is already set by then.
        val space = SpacesManager.get().getSpace(intent.getStringExtra(KEY_SPACE_UID)) ?: return finish()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        ActionBarUtil.setHomeButton(this, supportActionBar)
        findViewById<SpaceIconView>(R.id.spaceIcon).setSpace(space)
        findViewById<TextView>(R.id.spaceName).text = space.name
        // Only the list's size is used, e.g. 4 guides formats SPACE_GUIDE_COUNT with 4.
        val guides = GuideSet.forSpace(space.uid).size
        findViewById<TextView>(R.id.spaceGuides).text = getString(R.string.SPACE_GUIDE_COUNT, guides)
    }

    companion object {
        /**
         * Extra key shared by start and onCreate; the space travels as its uid, not as the object.
         */
        private const val KEY_SPACE_UID = "spaceUid"

        /**
         * Lets Java callers write SpaceSettingsActivity.start(context, space) without going
         * through Companion.
         */
        @JvmStatic
        fun start(context: Context, space: Space) {
            context.startActivity(Intent(context, SpaceSettingsActivity::class.java).putExtra(KEY_SPACE_UID, space.uid))
        }
    }
}
