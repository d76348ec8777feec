/*
 * A ViewPager that hides page changes made in code from its listeners. Each added listener is
 * wrapped in a MutingOnPageChangeListener and tracked. setCurrentItem mutes every wrapper before
 * delegating, so scroll callbacks are dropped until the next onPageSelected. That callback is
 * swallowed and clears the mute, so listeners see only user-driven selections.
 */
package com.sydato.android.schedule

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

open class UserAwareViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
	private val listeners = ArrayList<MutingOnPageChangeListener>()
	private fun muteListeners() {
		for (listener: MutingOnPageChangeListener in listeners) {
			listener.mute = true
		}
	}

	private fun validRequest(item: Int): Boolean {
		// Rejecting the current page matters because the pager would not call onPageSelected,
		// which would leave mute set. With count 5 and currentItem 2, items 2, 5 and -1 are
		// ignored, while 4 is accepted.
		return item >= 0 && adapter != null && item != currentItem && item < adapter!!.count
	}

	override fun addOnPageChangeListener(listener: OnPageChangeListener) {
		val muting: MutingOnPageChangeListener = MutingOnPageChangeListener(listener)
		listeners.add(muting)
		super.addOnPageChangeListener(muting)
	}

	override fun removeOnPageChangeListener(listener: OnPageChangeListener) {
		var muting: MutingOnPageChangeListener? = null
		for (l in listeners) {
			// Wrappers are matched by the wrapped listener. If the same listener was added twice,
			// this removes only the last match.
			if (l.wrapped == listener) {
				muting = l
			}
		}
		if (muting != null) {
			listeners.remove(muting)
			super.removeOnPageChangeListener(muting)
		}
	}

	override fun setCurrentItem(item: Int) {
		if (!validRequest(item)) return

		muteListeners()
		super.setCurrentItem(item)
	}

	override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
		if (!validRequest(item)) return

		muteListeners()
		super.setCurrentItem(item, smoothScroll)
	}

	inner class MutingOnPageChangeListener (val wrapped: OnPageChangeListener): OnPageChangeListener {

		var position = 0
		var wait = false
		var notify = false
		var mute = false

		override fun onPageScrollStateChanged(state: Int) {
			if (mute) return
			wrapped.onPageScrollStateChanged(state)
		}

		override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
			if (mute) return
			wrapped.onPageScrolled(position, positionOffset, positionOffsetPixels)
		}

		override fun onPageSelected(position: Int) {
			// The first selection after muting is consumed and resets the flag.
			if (mute) {
				mute = false
				return
			}

			wrapped.onPageSelected(position)
		}
	}
}
