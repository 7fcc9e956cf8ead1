/*
 * Bridges a Flutter method channel named "flutter_alralin" to VideoLauncher. Attaching to the
 * engine creates the channel and keeps the application context. The activity callbacks then set
 * and clear the current activity, so the two open calls get whatever activity is attached when
 * they run, possibly null. initSdk passes the Result along to be answered later. The open calls
 * are answered with success as soon as VideoLauncher returns.
 */
package alralin

import android.app.Activity
import android.app.Application
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

/** Receives the Dart side's "flutter_alralin" calls and hands them to VideoLauncher. */
class FlutterAlralinPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    private lateinit var channel: MethodChannel
    /**
     * Null before the first activity attach, after detach, and between a configuration-change
     * detach and the reattach; the open calls pass it on unchanged.
     */
    private var activity: Activity? = null
    private var application: Application? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "flutter_alralin")
        channel.setMethodCallHandler(this)
        // The cast expects the engine's application context to be the Application object itself;
        // initSdk is handed this value.
        application = binding.applicationContext as Application
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            // Answered later, from the SDK's start callback.
            "initSdk" -> VideoLauncher.initSdk(application, call, result)
            "openDrawVideoFullScreen" -> {
                VideoLauncher.openDrawVideoFullScreen(activity, call)
                result.success(null)
            }
            "openGridVideo" -> {
                VideoLauncher.openGridVideo(activity, call)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is cleared; the channel field keeps its last value until the next
        // engine attach replaces it.
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }
}
