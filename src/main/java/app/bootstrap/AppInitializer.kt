package app.bootstrap

import android.app.Application
import android.os.Process
import androidx.fragment.app.FragmentActivity
import io.flutter.embedding.engine.FlutterEngine

object AppInitializer {

    private val pluginSetup = PluginStub()
    private val bridge = FlutterBridge()

    private fun handleUncaught(thread: Thread, e: Throwable) {
        // A send that throws (before bridge setup, or off the main thread) does not stop the kill.
        runCatching {
            logToChannel("logE", "Thread:${thread.name} exception:${e.message}")
            logToChannel("logE", e.stackTraceToString())
        }
        // The previous default handler is not chained; the process is killed right after both
        // messages are handed to the bridge, sent or not.
        Process.killProcess(Process.myPid())
    }

    fun logToChannel(method: String, params: String) {
        bridge.sendToDart(method, params)
    }

    fun init(activity: FragmentActivity, flutterEngine: FlutterEngine) {
        // Crash reports and lifecycle logs go through the bridge, which can only send once
        // bridge.setup below has run.
        installExceptionHandler()
        
        val application = activity.application
        registerLifecycle(application)

        pluginSetup.attach(activity, flutterEngine)
        bridge.setup(activity, flutterEngine)
    }

    private fun installExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler { t, e -> handleUncaught(t, e) }
    }

    private fun registerLifecycle(application: Application) {
        application.registerActivityLifecycleCallbacks(ActivityLogger())
    }
}
