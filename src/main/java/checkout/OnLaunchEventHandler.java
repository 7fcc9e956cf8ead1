/*
 * Handles the page's "onLaunch" event. Every call registers the event center's web view with
 * BusManager and logs the time since the log service's last update. The rest runs only while the
 * event center still permits "onLaunch": it marks a performance step, registers the API whitelist
 * and, in drop-in mode, cancels the container's timeout.
 */
package checkout;

import app.bridge.PluginRegistry;
import app.log.Logger;
import app.service.LogService;
import app.service.PerformanceReporter;
import app.service.ServiceRegistry;
import bridge.BridgeEvent;
import bridge.BridgeListener;
import bridge.EventCenter;
import app.bus.BusManager;
import web.container.WebContainer;

import java.util.HashMap;
import java.util.Map;

public class OnLaunchEventHandler extends BridgeListener {
    private final LogService sdkService;
    private final WebContainer uiService;

    private final EventCenter eventCenter;

    private final String appId;

    public OnLaunchEventHandler(String appId) {
        this.appId = appId;
        sdkService = ServiceRegistry.getInstance(appId).getService(LogService.serviceTag, LogService.class);
        uiService = ServiceRegistry.getInstance(appId).getService(WebContainer.TAG, WebContainer.class);
        eventCenter = ServiceRegistry.getInstance(appId).getService("EventCenter", EventCenter.class);
    }

    @Override
    public boolean handleEvent(BridgeEvent event) {
        BusManager.addWebView(eventCenter.getWebView());
        Map<String, Object> args = new HashMap<>();
        args.put("duration", System.currentTimeMillis() - sdkService.getLastUpdateTime());
        sdkService.logEvent("a3753.b101271.c388189.d512359", args);
        // This check comes after the web view registration and the timing log, so a repeated
        // launch is still recorded before it returns false.
        if (!eventCenter.isPermitted("onLaunch")) {
            Logger.error("OnLaunchEventHandlers", "Event: onLaunch already consumed");
            return false;
        }
        ServiceRegistry.getInstance(appId).getService(PerformanceReporter.serviceTag, PerformanceReporter.class).markStep("sdk_onLaunch");
        Logger.info("OnLaunchEventHandlers", "Event: onLaunch");
        PluginRegistry.registerApiWhitelist();
        // Outside drop-in mode the container's timeout is left running here.
        if (uiService.isDropIn()) {
            uiService.cancelTimeout();
        }
        return true;
    }

    @Override
    public String getEventName() {
        return "onLaunch";
    }
}
