/*
 * Exposes native functions to Dart over the MethodChannel named "x_channel" and sends native
 * messages back over the same channel. setup has to run before sendToDart, because channel is
 * lateinit and is assigned only in setup. The handler keeps the activity passed to setup, and
 * handleCall dispatches each incoming call by its method name.
 */
package app.bootstrap

import androidx.fragment.app.FragmentActivity
import com.dorrovik.playlet.xxbb.view.TestActivity
import app.device.DeviceIds
import app.platform.ApkInstaller
import app.platform.ChannelInfo
import android.content.Intent
import android.util.Log
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterBridge {
    private lateinit var channel: MethodChannel

    fun setup(activity: FragmentActivity, flutterEngine: FlutterEngine) {
        // Dart must use this same channel name for its calls to reach handleCall.
        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "x_channel").also {
            it.setMethodCallHandler { call, result ->
                handleCall(activity, call, result)
            }
        }
    }

    private fun handleCall(activity: FragmentActivity, call: MethodCall, result: MethodChannel.Result) {
        // Each known method answers with success, and any other name gets notImplemented, so every
        // Dart call completes.
        when (call.method) {
            "getBuildTime" -> {
                result.success(mapOf("buildTime" to DeviceIds.buildTime()))
            }
            "getDeviceId" -> result.success(
                mapOf(
                    "oaid" to DeviceIds.oaid(activity),
                    "androidId" to DeviceIds.androidId(activity)
                )
            )
            "jump" -> {
                // If "params" is absent, call.argument returns null, and the interpolated message
                // shows "null".
                Log.i("ZHP", "正在执行原生方法，传入的参数是：「${call.argument<String>("params")}」")
                activity.startActivity(Intent(activity, TestActivity::class.java))
                // The params argument is only logged and is not put into the Intent, and the reply
                // is a fixed string.
                result.success("这是执行的结果")
            }
            "getChannel" -> {
                result.success(mapOf("channel" to ChannelInfo.channelName(activity.application)))
            }
            "install" -> {
                // call.argument returns null when "path" is absent, and that null is passed on
                // unchanged. The call is answered either way, so the Dart future completes.
                ApkInstaller.install(activity, call.argument<String>("path"))
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * If setup has not run yet, reading the lateinit channel throws
     * UninitializedPropertyAccessException.
     */
    fun sendToDart(method: String, params: String) {
        // The text goes under the single key "params", and because no result callback is passed,
        // any reply from Dart is dropped.
        channel.invokeMethod(method, mapOf("params" to params))
    }
}
