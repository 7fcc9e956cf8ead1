package app.notify;

import android.os.Looper;
import android.text.TextUtils;

import app.log.Logger;
import bridge.BridgeParams;
import config.EnvUtil;
import task.TaskRunner;

/**
 * The one channel of merchant-visible states: the result callback of the bridge params.
 */
public class EventNotifier {

    private static final String TAG = "EventNotifier";

    /**
     * Calls the result callback with code and data (msg when data is empty), on the main thread.
     */
    public static void send(BridgeParams p, final String code, String msg, String data) {
        final BridgeParams.ResultCallback callback = p == null ? null : p.getResultCallback();
        if (callback == null) {
            Logger.info(TAG, "no result callback for " + code + ": " + msg);
            return;
        }
        final String detail = TextUtils.isEmpty(data) ? msg : data;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onResult(code, detail);
        } else {
            TaskRunner.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(code, detail);
                }
            });
        }
    }

    /**
     * Sends a loading state unless the SDK draws its own loading (param showLoading "true") or no
     * callback is set. True when sent: the host then owns the loading UI.
     */
    public static boolean trySend(BridgeParams p, String code, String msg) {
        if (EnvUtil.needShadowImage(p) || p == null || p.getResultCallback() == null) {
            return false;
        }
        send(p, code, msg, null);
        return true;
    }
}
