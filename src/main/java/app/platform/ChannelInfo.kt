package app.platform

import android.app.Application
import android.content.pm.PackageManager

object ChannelInfo {
    /** Distribution channel, from the manifest's CHANNEL meta-data. */
    fun channelName(application: Application): String? =
        application.packageManager
            .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL")
}
