// Stand-in for Flutter's io.flutter.embedding.android.FlutterFragmentActivity: creates the engine stand-in, attaches it to
// this activity and lets the app configure it. No Dart UI is rendered (no content view).
package io.flutter.embedding.android;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {
    private static final String TAG = "FlutterFragmentActivity";
    private FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngine(this);
        engine.attachToActivity(this);
        configureFlutterEngine(engine);
    }

    /** As in Flutter: registers the app's plugins through the generated registrant, found by name. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (Exception e) {
            Log.w(TAG, "Could not register plugins through GeneratedPluginRegistrant", e);
        }
    }

    @Override
    protected void onDestroy() {
        engine.detachFromActivity();
        engine.destroy();
        super.onDestroy();
    }
}
