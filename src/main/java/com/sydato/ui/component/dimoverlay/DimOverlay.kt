/*
 * Keeps itself hidden until a DimOverlayEvent arrives on the default EventBus, then shows or hides
 * itself from the event's shouldDim flag. It is subscribed only while attached to a window, so
 * events posted while it is detached never reach it.
 */
package com.sydato.ui.component.dimoverlay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.sydato.ui.util.DimBackgroundUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DimOverlay(
    context: Context,
    attributeSet: AttributeSet
) : FrameLayout(context, attributeSet) {

    val onClickListener = View.OnClickListener { }

    override fun onAttachedToWindow() {
        EventBus.getDefault().register(this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DimOverlayEvent) {
        if (event.shouldDim) visibility = View.VISIBLE
        else visibility = View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Starts hidden so nothing is dimmed before the first event with shouldDim true; the empty
        // click listener makes the overlay clickable so it takes taps itself.
        visibility = View.GONE
        outlineProvider = null
        background = DimBackgroundUtil.getAppBgdDimDrawable(this)
        setOnClickListener(onClickListener)
    }
}
