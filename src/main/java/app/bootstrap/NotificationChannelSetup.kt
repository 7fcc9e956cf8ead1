/*
 * Creates one notification channel group and one low-importance channel inside it. This happens
 * only on API 26 and later with a non-null NotificationManager, and otherwise the method does
 * nothing.
 */
package app.bootstrap

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.platform.ApkInstaller

object NotificationChannelSetup {

    private var channelId = "Playlet_channel_id"

    private var groupId = "Playlet_groupId"

    fun createNotificationChannels(application: Application) {
        val mManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mManager != null) {
            val group = NotificationChannelGroup(groupId, ApkInstaller.groupName(application))
            mManager.createNotificationChannelGroup(group)

            // IMPORTANCE_LOW makes notifications on this channel appear without sound.
            val channelInstall = NotificationChannel(channelId, "XIANXIN", NotificationManager.IMPORTANCE_LOW)
            channelInstall.setShowBadge(false)
            // The group is set before creation, so the channel is created inside the group made
            // above.
            channelInstall.group = groupId
            mManager.createNotificationChannel(channelInstall)
        }
    }
}
