/*
 * A QuickInfoView that fills itself from the quick info of the hosting context each time it is
 * attached to a window. The context may be either a PoiDetailsContext or a GuideDetailsContext;
 * any other context leaves the adapter unset.
 */
package com.sydato.android.app.activity.guide.details.poi

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.app.activity.guide.details.QuickInfoView
import com.sydato.android.app.activity.guide.details.guide.GuideDetailsContext

class PoiQuickInfoView (context: Context, attrs: AttributeSet)
    : QuickInfoView(context, attrs) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setAdapter()
    }

    fun setAdapter() {
        // The poi case is checked first, so a context that is both a PoiDetailsContext and a
        // GuideDetailsContext uses the poi quick info.
        when(context) {
            is PoiDetailsContext -> setAdapter((context as PoiDetailsContext).getQuickInfo())
            is GuideDetailsContext -> setAdapter((context as GuideDetailsContext).getQuickInfo())
        }
    }
}
