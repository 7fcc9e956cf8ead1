/*
 * Forwards each activity lifecycle event to Dart as a "log" message through
 * AppInitializer.logToChannel. AppInitializer registers one instance on the Application, so
 * activities created after that registration report here. Each callback depends on
 * FlutterBridge.setup having already assigned the channel.
 */
package app.bootstrap

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLogger : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The message is the event name, "->" and the activity's simple class name; for an
        // activity class HomeActivity this gives "onActivityCreated->HomeActivity".
        AppInitializer.logToChannel("log", "onActivityCreated->${activity.javaClass.simpleName}")
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppInitializer.logToChannel("log", "onActivityDestroyed->${activity.javaClass.simpleName}")
    }

    override fun onActivityPaused(activity: Activity) {
        AppInitializer.logToChannel("log", "onActivityPaused->${activity.javaClass.simpleName}")
    }

    override fun onActivityResumed(activity: Activity) {
        AppInitializer.logToChannel("log", "onActivityResumed->${activity.javaClass.simpleName}")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Only logs the event and leaves outState unchanged.
        AppInitializer.logToChannel("log", "onActivitySaveInstanceState->${activity.javaClass.simpleName}")
    }

    override fun onActivityStarted(activity: Activity) {
        AppInitializer.logToChannel("log", "onActivityStarted->${activity.javaClass.simpleName}")
    }

    override fun onActivityStopped(activity: Activity) {
        AppInitializer.logToChannel("log", "onActivityStopped->${activity.javaClass.simpleName}")
    }
}
