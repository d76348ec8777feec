package com.sydato.ui.component

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.sydato.models.User
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.ui.R
import com.sydato.ui.util.ActionBarUtil

/** A user's avatar in a circle; a circle of the user's placeholder colour when the user has none. */
open class CircularUserImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    init {
        outlineProvider = object : ViewOutlineProvider() {
            // The oval follows the view's current size, so a view that is not square clips to an
            // oval rather than a circle.
            override fun getOutline(view: View, outline: Outline) = outline.setOval(0, 0, view.width, view.height)
        }
        // Without clipToOutline the oval shapes only the shadow, and the image keeps its square
        // corners.
        clipToOutline = true
        // Fills the circle by cropping the image's edges instead of leaving gaps.
        scaleType = ScaleType.CENTER_CROP
    }

    fun setSize(size: Int) {
        // These are minimums only: a larger size from the layout still wins.
        minimumWidth = size
        minimumHeight = size
    }

    fun setUser(user: User) = ActionBarUtil.setAvatar(context, this, user.avatar, user.firstName)

    fun setScanAttendeeUser(user: ScanAttendeeUser) = ActionBarUtil.setAvatar(context, this, user.avatar, user.firstName)

    fun setUrl(url: String, placeholderName: String?) = ActionBarUtil.setAvatar(context, this, url, placeholderName)

    /** The placeholder of a user of this name (no avatar). */
    fun setName(name: String) = ActionBarUtil.setAvatar(context, this, null, name)

    /** The avatar of a user whose name is not known. */
    fun setAnonymousAvatar() = setImageResource(R.drawable.ic_anon_avatar)
}
