/*
 * Builds a card in code: a close button pinned to the top-start corner and, over it, a centered
 * vertical column holding an avatar, a title, a subtitle and a loading button. The init block
 * creates each view through its factory method, fills the column, then adds the close button and
 * the column to the card. The views are public so callers can fill in content and attach click
 * handlers after construction. In the layout editor preview the card shows sample content. All
 * sizes come from dpToPx, which scales by screen density.
 */
package com.sydato.ui.component

import android.animation.LayoutTransition
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.sydato.chameleon.core.StyleUtil
import com.sydato.ui.R
import com.sydato.ui.themeable.ChameleonGBCardView
import com.sydato.ui.themeable.ChameleonGBCompatImageView
import com.sydato.ui.themeable.ChameleonGBCompatTextView
import android.content.Context

open class ComponentActionableUserCard(context: Context, attrs: AttributeSet?) : ChameleonGBCardView(context, attrs) {

    val userAvatar: CircularUserImageView
    val title: TextView
    val subtitle: TextView
    val action: ComponentLoadingButton
    /**
     * Property initializers and init blocks run in declaration order, so this button already
     * exists when the init block below adds it.
     */
    val closeButton: ImageView = makeCloseButton()

    init {
        val linearLayoutContainer = makeLinearLayoutContainer()
        userAvatar = makeUserAvatar()
        title = makeTitleTextView()
        subtitle = makeSubtitleTextView()
        action = makeLoadingButton()

        linearLayoutContainer.addView(userAvatar)
        linearLayoutContainer.addView(title)
        linearLayoutContainer.addView(subtitle)
        linearLayoutContainer.addView(action)

        // Adding the close button first gives the column the higher child index, so by default the
        // column draws above the button where their areas overlap.
        this.addView(closeButton)
        this.addView(linearLayoutContainer)

        // isInEditMode is true only inside the layout editor, where sample content stands in for
        // real data.
        if (isInEditMode) {
            userAvatar.setImageResource(R.drawable.ic_anon_avatar)
            title.text = "Sample title"
            subtitle.text = "A subtitle goes here."
            action.setText("Call to action")
        }
    }

    private fun makeCloseButton(): ImageView {
        val theme = R.style.Icon_Card_Secondary
        val closeButton = ChameleonGBCompatImageView(ContextThemeWrapper(context, theme))
        StyleUtil.setStyle(closeButton, theme)
        closeButton.setImageResource(R.drawable.ic_cancel_24)
        closeButton.setBackgroundResource(R.drawable.ripple_round)
        closeButton.contentDescription = resources.getString(R.string.CLOSE)
        closeButton.scaleType = ImageView.ScaleType.CENTER_INSIDE

        // Gives a 56 dp square touch area, for example 112 px at density 2.0, with the icon
        // centered inside and not stretched.
        val size = dpToPx(56)
        val layoutParams = LayoutParams(size, size)
        layoutParams.gravity = Gravity.TOP or Gravity.START
        closeButton.layoutParams = layoutParams
        return closeButton
    }

    private fun makeLinearLayoutContainer(): LinearLayout {
        val linearLayoutContainer = LinearLayout(this.context)
        linearLayoutContainer.orientation = LinearLayout.VERTICAL
        linearLayoutContainer.gravity = Gravity.CENTER
        // LayoutTransition animates the column's children as they are added or removed or change
        // visibility, for example when a caller hides the subtitle.
        linearLayoutContainer.layoutTransition = LayoutTransition()

        // Insets the column 32 dp from every card edge, for example 84 px at density 2.625.
        val marginParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        marginParams.setMargins(
                dpToPx(32), dpToPx(32),
                dpToPx(32), dpToPx(32))
        linearLayoutContainer.layoutParams = marginParams
        return linearLayoutContainer
    }

    private fun makeLoadingButton(): ComponentLoadingButton {
        val loadingButton = ComponentLoadingButton(context, null)
        // The button fills the column's width at a fixed 48 dp height, with a 24 dp gap above it.
        val buttonParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(48))
        buttonParams.topMargin = dpToPx(24)
        loadingButton.layoutParams = buttonParams
        return loadingButton
    }

    private fun makeSubtitleTextView(): TextView {
        val theme = R.style.Text_Card_Sub
        val subtitleTextView = ChameleonGBCompatTextView(ContextThemeWrapper(context, theme))
        StyleUtil.setStyle(subtitleTextView, theme)
        subtitleTextView.gravity = Gravity.CENTER
        subtitleTextView.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        return subtitleTextView
    }

    private fun makeTitleTextView(): TextView {
        val theme = R.style.Text_Card_Large
        val titleTextView = ChameleonGBCompatTextView(ContextThemeWrapper(context, theme))
        StyleUtil.setStyle(titleTextView, R.style.Text_Card_Large)
        // Limits the title to two lines. The 8 dp bottom margin below separates it from the
        // subtitle.
        titleTextView.maxLines = 2
        titleTextView.gravity = Gravity.CENTER
        val titleParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        titleParams.bottomMargin = dpToPx(8)
        titleTextView.layoutParams = titleParams
        return titleTextView
    }

    private fun makeUserAvatar(): CircularUserImageView {
        val userAvatar = CircularUserImageView(this.context, null)
        val avatarSize = dpToPx(80)
        // Passes the same pixel size to setSize and to the layout params.
        userAvatar.setSize(avatarSize)
        val avatarParams = LinearLayout.LayoutParams(avatarSize, avatarSize)
        avatarParams.bottomMargin = dpToPx(16)
        userAvatar.layoutParams = avatarParams
        return userAvatar
    }

    /**
     * Multiplies by the display density and truncates toward zero, for example 24 dp at density
     * 1.33125 gives 31.95 and becomes 31 px.
     */
    fun dpToPx(dp: Int): Int {
        val densityMultiplier = this.resources.displayMetrics.density
        return (dp * densityMultiplier).toInt()
    }
}
