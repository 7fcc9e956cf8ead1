package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with the engine (the file Flutter's tooling generates for an app).
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.example.paylib.PayPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin paylib, com.example.paylib.PayPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new alralin.FlutterAlralinPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin flutter_alralin, alralin.FlutterAlralinPlugin", e);
        }
    }
}
