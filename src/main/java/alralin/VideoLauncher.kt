/*
 * Opens the native full-screen draw video screen and the grid video screen from Flutter calls, and
 * forwards SDK initialisation to the shared wrapper. The call argument is never read when opening
 * a screen.
 */
package alralin

import android.app.Activity
import android.app.Application
import android.content.Intent

import com.example.flutter_alralin.video.pages.DrawVideoFullScreenActivity
import com.example.flutter_alralin.video.pages.GridVideoActivity

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 视频启动器
 * 用于处理Flutter端的视频页面跳转
 */
object VideoLauncher {

    fun openDrawVideoFullScreen(activity: Activity?, call: MethodCall) {
        // With no attached activity nothing is launched and no error is reported.
        activity?.let { act ->
            val intent = Intent(act, DrawVideoFullScreenActivity::class.java)
            act.startActivity(intent)
        }
    }

    fun openGridVideo(activity: Activity?, call: MethodCall) {
        activity?.let { act ->
            val intent = Intent(act, GridVideoActivity::class.java)
            act.startActivity(intent)
        }
    }

    /**
     * `!!` throws when application is null, before any arguments are read, so result is never
     * answered.
     */
    fun initSdk(
        application: Application?,
        call: MethodCall,
        result:MethodChannel.Result
    ) = AlralinSdkWrapper.instance.initSdk(
        application!!,
        call,
        result
    )
}
