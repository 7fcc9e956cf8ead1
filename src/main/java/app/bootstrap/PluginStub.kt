/*
 * attach has an empty body, so AppInitializer.init's call to it changes nothing.
 */
package app.bootstrap

import androidx.fragment.app.FragmentActivity
import io.flutter.embedding.engine.FlutterEngine

class PluginStub {
    fun attach(activity: FragmentActivity, flutterEngine: FlutterEngine) {
    }
}
