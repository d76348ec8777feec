/*
 * Shows a small, initially hidden capacity badge on the scanning screen, driven by an RxJava
 * stream of SessionCapacityUpdate values. Each update goes to the inherited bindObject, which sets
 * the 40dp progress circle and the white message; the first update also fades the badge in. Every
 * subscription handed to onSubscribe is kept so that unsubscribe can dispose of them all.
 */
package com.sydato.android.session_verification.view.capacity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.android.R
import com.sydato.models.scanning.SessionCapacityUpdate
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ScanSessionCapacityView(context: Context, attrs: AttributeSet?) : BaseSessionCapacityView(context, attrs),
    Observer<SessionCapacityUpdate> {
    private val disposables: MutableList<Disposable> = ArrayList()

    /**
     * True until the first update arrives; only that update starts the fade-in.
     */
    private var first: Boolean = true

    override val progressView: SessionCapacityProgressView
    override val messageView: TextView

    init {
        // Hidden until the first onNext, so no empty badge is shown before data exists.
        visibility = GONE
        orientation = VERTICAL

        progressView = makeProgressView()
        messageView = makeMessageView()
        addView(progressView)
        addView(messageView)

        // At density 2.0 the padding is 32px left and right, 20px top and 24px bottom.
        val marginHorizontal = (16 * getResources().getDisplayMetrics().density).toInt()
        val marginTop = (10 * getResources().getDisplayMetrics().density).toInt()
        val marginBottom = (12 * getResources().getDisplayMetrics().density).toInt()
        setPadding(marginHorizontal, marginTop, marginHorizontal, marginBottom)
        gravity = Gravity.CENTER

        setBackgroundResource(R.drawable.scan_capacity_container_bgd)
    }

    //region Layout Helpers
    private fun makeProgressView(): SessionCapacityProgressView {
        val newView = SessionCapacityProgressView(getContext(), null)
        val desiredSize = (40 * getResources().getDisplayMetrics().density).toInt()
        newView.setLayoutParams(LinearLayout.LayoutParams(desiredSize, desiredSize))
        return newView
    }

    private fun makeMessageView(): TextView {
        val newView = AppCompatTextView(getContext())
        newView.setTextColor(Color.WHITE)
        newView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.toFloat())
        newView.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return newView
    }
    //endregion

    //region Observer Implementation
    override fun onSubscribe(d: Disposable) {
        disposables.add(d)
    }

    override fun onNext(value: SessionCapacityUpdate) {
        // Binds before fading in, so the badge becomes visible already showing the first values.
        bindObject(value)
        if (first) {
            first = false
            fadeIn()
        }
    }

    override fun onError(e: Throwable) {
        // Errors are only logged; the badge keeps its last bound values.
        e.printStackTrace()
    }

    override fun onComplete() {
    }
    //endregion

    //region Misc
    fun unsubscribe() {
        for (disposable in disposables) {
            disposable.dispose()
        }
    }
    //endregion

    //region Animations
    private fun fadeIn() {
        // Animates alpha from 0 to 1 over 300ms; visibility switches to VISIBLE when the animation
        // starts, so the badge appears transparent and decelerates to full opacity.
        val anim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                visibility = View.VISIBLE
            }
        })
        anim.setDuration(300)
        anim.interpolator = DecelerateInterpolator()
        anim.start()
    }
    //endregion
}
