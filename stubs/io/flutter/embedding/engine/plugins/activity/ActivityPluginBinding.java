// Stand-in for Flutter's io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding (the activity only).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
