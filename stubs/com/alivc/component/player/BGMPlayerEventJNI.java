// Stand-in for the Alivc engine's native BGM player event sink (BGMPlayerEventJNI): keeps the
// listener handle and logs every event with it instead of passing it to native code.
package com.alivc.component.player;

import android.util.Log;

public class BGMPlayerEventJNI {

    private static final String TAG = "BGMPlayerEventJNI";

    private static volatile long listenerHandle;

    public static void setListenerHandler(long handle) {
        listenerHandle = handle;
    }

    public static void onStateChangedEvent(int state) {
        Log.i(TAG, "[" + listenerHandle + "] state " + state);
    }

    public static void onErrorEvent(int code, String message, String extra) {
        Log.e(TAG, "[" + listenerHandle + "] error " + code + " " + message + " " + extra);
    }

    public static void onPlayProgressEvent(long positionMs) {
        Log.i(TAG, "[" + listenerHandle + "] progress " + positionMs);
    }

    public static void onRenderAudioFrameEvent(byte[][] planes, long ptsUs, int planeCount,
            int samplesPerChannel, int channels, int sampleRate) {
        Log.i(TAG, "[" + listenerHandle + "] frame pts " + ptsUs + " planes " + planeCount
                + " bytes " + planes[0].length + " samples " + samplesPerChannel + " channels "
                + channels + " rate " + sampleRate);
    }
}
