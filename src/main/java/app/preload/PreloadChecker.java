package app.preload;

import app.prerender.WebPreRenderManager;
import bridge.BridgeParams;
import runtime.RuntimeConfig;

/**
 * Drops stale pre-render tasks: at start-up, and when the session will not render a page.
 */
public class PreloadChecker {

    public static void check(BridgeParams bridgeParams) {
        WebPreRenderManager.getInstance().clearTasks();
    }

    public static void handleResult(RuntimeConfig config, BridgeParams bridgeParams) {
        if (config == null || !config.isRenderable()) {
            WebPreRenderManager.getInstance().clearTasks();
        }
    }
}
