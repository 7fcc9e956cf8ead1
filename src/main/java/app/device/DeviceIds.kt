package app.device

import android.content.Context
import android.provider.Settings
import java.util.Properties

object DeviceIds {
    /** build-info.properties is filled in by the build (Maven resource filtering). */
    private val buildInfo: Properties by lazy {
        Properties().apply {
            DeviceIds::class.java.getResourceAsStream("/build-info.properties")?.use { load(it) }
        }
    }

    /** Build time as yyyy-MM-dd HH:mm:ss. */
    fun buildTime(): String = buildInfo.getProperty("buildTime", "")

    /** The OAID needs a device-vendor SDK the app does not ship; without it the id is empty, as on devices lacking it. */
    fun oaid(context: Context): String = ""

    fun androidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
