package com.sydato.android.spaces.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.android.spaces.search.SpaceSearchActivity
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.persistence.Space
import com.sydato.persistence.spaces.SpacesManager

/** The home screen's drawer: the spaces on this device (a tap opens one) and a search for more. */
class SpaceDrawerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Each space is drawn by an OuterSpaceItemView inflated from view_outer_space_item.
     */
    private val adapter = DelegateAdapter<Space>(Delegate(Space::class.java, OuterSpaceItemView::class.java, R.layout.view_outer_space_item))

    override fun onFinishInflate() {
        super.onFinishInflate()
        val spaceList = findViewById<RecyclerView>(R.id.spaceList)
        spaceList.layoutManager = LinearLayoutManager(context)
        spaceList.adapter = adapter
        // The search opens in its own screen, SpaceSearchActivity.
        findViewById<View>(R.id.searchSpacesButton).setOnClickListener { SpaceSearchActivity.start(context) }
    }

    /** Lists the spaces, and again each time the drawer opens, as a search may have added one. */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The list fills on attach, so it is right before the first opening. The view must be a
        // direct child of a DrawerLayout, or the cast below throws.
        adapter.setItems(SpacesManager.get().spaces)
        (parent as DrawerLayout).addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) = adapter.setItems(SpacesManager.get().spaces)
        })
    }
}
