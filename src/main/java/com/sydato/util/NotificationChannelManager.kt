/*
 * Registers a fixed set of notification channels with the system when constructed on Android O or
 * later. channelIds and channelNames are parallel arrays paired by index, and each pair becomes a
 * channel at default importance. The companion holds the channel id strings and name resources,
 * plus a lateinit instance that initialize fills; reading instance before initialize throws.
 */
package com.sydato.util

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.StringRes
import com.sydato.common.R

class NotificationChannelManager(context: Context) {

  /**
   * Must stay in the same order as channelNames; the init loop pairs entries by index.
   */
  private val channelIds = arrayOf(
      guideNotificationChannelId,
      messagesChannelId,
      alertsChannelId,
      connectionsChannelId,
      sessionRemindersChannelId,
      toursMediaChannelId,
      interactUploadsChannelId
  )

  private val channelNames = arrayOf(
      guideNotificationChannelNameRes,
      messagesChannelNameRes,
      alertsChannelNameRes,
      connectionsChannelNameRes,
      sessionRemindersChannelNameRes,
      toursMediaChannelNameRes,
      interactUploadsChannelNameRes
  )

  /**
   * Below API 26 channels do not exist, so nothing is created and the object only serves as a
   * holder.
   */
  init {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      // Indices come from channelIds, so channelNames needs at least as many entries.
      for (channel in channelIds.indices) {
        createChannel(channelIds[channel], channelNames[channel], context, notificationManager)
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.O)
  private fun createChannel(channelId: String, @StringRes channelNameRes: Int, context: Context, notificationManager: NotificationManager) {
    // Creating a channel whose id already exists does not add a second one; the system keeps it
    // and updates its name, so repeated initialization leaves one channel per id.
    val notificationChannel = NotificationChannel(channelId, context.getString(channelNameRes), NotificationManager.IMPORTANCE_DEFAULT)
    notificationManager.createNotificationChannel(notificationChannel)
  }

  companion object {
    @JvmStatic
    val guideNotificationChannelId : String = "guideNotificationChannel"

    @JvmStatic
    val messagesChannelId : String = "messagesChannel"

    @JvmStatic
    val alertsChannelId : String = "alertsChannel"

    @JvmStatic
    val connectionsChannelId : String = "connectionsChannel"

    @JvmStatic
    val sessionRemindersChannelId : String = "sessionReminders"

    @JvmStatic
    val toursMediaChannelId : String = "tourMedia"

    @JvmStatic
    val interactUploadsChannelId : String = "interactUploads"

    @StringRes
    val guideNotificationChannelNameRes = R.string.guide_notification_channel_name

    @StringRes
    val messagesChannelNameRes = R.string.messages_channel_name

    @StringRes
    val alertsChannelNameRes = R.string.alerts_channel_name

    @StringRes
    val connectionsChannelNameRes = R.string.connections_channel_name

    @StringRes
    val sessionRemindersChannelNameRes = R.string.session_reminders_channel_name

    @StringRes
    val toursMediaChannelNameRes = R.string.tours_audio_channel_name

    @StringRes
    val interactUploadsChannelNameRes = R.string.interact_uploads_channel_name

    lateinit var instance: NotificationChannelManager

    fun initialize(context: Context) {
      instance = NotificationChannelManager(context)
    }
  }
}
