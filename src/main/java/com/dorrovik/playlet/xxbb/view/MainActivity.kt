/*
 * Hosts the Flutter UI. When the engine is configured, it creates the app's notification channels,
 * then passes this activity and the engine to AppInitializer.
 */
package com.dorrovik.playlet.xxbb.view

import app.bootstrap.AppInitializer
import app.bootstrap.NotificationChannelSetup
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterFragmentActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        NotificationChannelSetup.createNotificationChannels(this.application)
        AppInitializer.init(this, flutterEngine)
    }
}
