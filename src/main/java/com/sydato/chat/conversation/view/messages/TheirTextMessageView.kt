package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.util.AttributeSet

import com.sydato.chat.R
import com.sydato.chat.conversation.messages.TheirTextMessage
import com.sydato.chat.util.UserMetadata
import com.sydato.models.util.UserUtil
import com.sydato.ui.component.CircularUserImageView

/**
 * Shows a text message from another chat member, adding an optional avatar on top of the shared
 * text binding. Each bind stores UserMetadata from the sending member's attributes in a lateinit
 * field. setAvatarVisible depends on that field whenever it is asked to show the avatar, so the
 * view must be bound first. Otherwise the first access throws
 * UninitializedPropertyAccessException.
 */
class TheirTextMessageView(context: Context, attrs: AttributeSet) : TextMessageView<TheirTextMessage>(context, attrs) {
  override fun bindObject(message: TheirTextMessage) {
    super.bindObject(message)

    val twilioMessage = message.twilioMessage

    val member = twilioMessage.member
    val attributes = member.attributes
    userMetadata = UserMetadata(attributes)
  }

  fun setAvatarVisible(isAvatarVisible: Boolean) {
    // Hiding only sets GONE and skips the metadata, so passing false is valid even before binding.
    findViewById<CircularUserImageView>(R.id.messageAvatar).visibility = if (isAvatarVisible) VISIBLE else GONE

    if (isAvatarVisible) {
      // Only a non-null, non-empty URL loads an image. Anything else shows the first name returned
      // by UserUtil.getFirstNameForDisplay.
      if (userMetadata.avatar?.isNotEmpty() == true) {
        findViewById<CircularUserImageView>(R.id.messageAvatar).setUrl(userMetadata.avatar, UserUtil.getName(userMetadata.firstName, userMetadata.lastName))
      } else {
        val firstName: String = UserUtil.getFirstNameForDisplay(userMetadata.firstName, userMetadata.lastName)
        findViewById<CircularUserImageView>(R.id.messageAvatar).setName(firstName)
      }
    }
  }

  private lateinit var userMetadata: UserMetadata
}
