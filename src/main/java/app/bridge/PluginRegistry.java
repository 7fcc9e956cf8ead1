/*
 * Wires JavaScript-facing handlers into the app's message bus. Plugins are registered with the
 * EventBus singleton and wrapped in a JsPluginAction bound to one action string. Event handlers
 * are attached to the per-instance EventCenter and wrapped in an EventHandlerAction. Any other
 * BusAction is subscribed as given. registerApiWhitelist hands groups of API names to
 * BusManager.notifyWebViews, and unregisterPlugin removes bus handlers by action.
 */
package app.bridge;

import app.bus.BusAction;
import app.bus.BusManager;
import app.service.LogService;
import app.service.ServiceRegistry;
import bridge.BridgeListener;
import bridge.EventCenter;
import app.event.EventBus;
import jsapi.EventHandlerAction;
import jsplugin.JsPluginAction;

import com.alipay.plus.webview.base.jsapi.JSPlugin;

import java.util.HashMap;

public class PluginRegistry {
  /**
   * Sixteen separate calls, each handing one array of names. Related names, such as the three
   * global-data calls, share an array.
   */
  public static void registerApiWhitelist() {
    BusManager.notifyWebViews(new String[]{"reportAnalytics"});
    BusManager.notifyWebViews(new String[]{"getRemoteText"});
    BusManager.notifyWebViews(new String[]{"getOption"});
    BusManager.notifyWebViews(new String[]{"httpRequest"});
    BusManager.notifyWebViews(new String[]{"setGlobalData", "getGlobalData", "clearGlobalData"});
    BusManager.notifyWebViews(new String[]{"popupWindow"});
    BusManager.notifyWebViews(new String[]{"onRedirect"});
    BusManager.notifyWebViews(new String[]{"sendMuitiAppEventToSdk"});
    BusManager.notifyWebViews(new String[]{"onDestroy"});
    BusManager.notifyWebViews(new String[]{"onEventCallback"});
    BusManager.notifyWebViews(new String[]{"showLoading", "dismissLoading"});
    BusManager.notifyWebViews(new String[]{"showCommonDialog"});
    BusManager.notifyWebViews(new String[]{"saveStringResourceCache", "getStringResourceCache", "removeStringResourceCache"});
    BusManager.notifyWebViews(new String[]{"preloadApp", "manifestOfflineApp"});
    BusManager.notifyWebViews(new String[]{"showPermissionDialog"});
    BusManager.notifyWebViews(new String[]{"getRemoteConfig", "getPaymentSessionData", "getMerchantConfiguration"});
  }

  public static void registerPlugin(final JSPlugin jsPlugin, final String action) {
    // Plain registration, with the callback-subscription flag set to false.
    registerPluginWithEvents(jsPlugin, action, false);
  }

  public static void registerPluginWithEvents(final JSPlugin jsPlugin, final String action, final boolean shouldSubscribeCallback) {
    // The plugin is registered with EventBus first. The anonymous action then captures action and
    // the flag as finals and returns them from its overrides.
    EventBus.getInstance().register(jsPlugin);
    BusManager.subscribe(new JsPluginAction(jsPlugin) {
      @Override
      public boolean shouldSubscribeCallback() {
        return shouldSubscribeCallback;
      }

      @Override
      public String getAction() {
        return action;
      }
    });
  }

  public static void unregisterPlugin(String action) {
    // Removes bus handlers by action string only; the plugin stays registered with EventBus.
    BusManager.removeByAction(action);
  }

  public static void registerEventHandler(String instanceId, BridgeListener bridgeListener, final String event) {
    // Both services are looked up per instanceId. If EventCenter is missing, the failure is logged
    // when there is a LogService, and no handler is subscribed for the event.
    EventCenter eventCenterService = ServiceRegistry.getInstance(instanceId).getService("EventCenter", EventCenter.class);
    LogService logService = ServiceRegistry.getInstance(instanceId).getService(LogService.serviceTag, LogService.class);
    if (eventCenterService == null) {
      HashMap<String, Object> hashMap = new HashMap<>();
      hashMap.put("errorMessage", "eventCenterService cannot be null!");
      // An instance id with no services (a popup's new id) has no LogService either.
      if (logService != null) {
        logService.logEvent("BusManagerUtils_registerEventHandlerToBus_error", hashMap);
      }
      return;
    }
    // The listener joins EventCenter before the bus subscription. The anonymous EventHandlerAction
    // reports the given event as its action.
    eventCenterService.addListener(bridgeListener);
    BusManager.subscribe(new EventHandlerAction(instanceId, bridgeListener) {
      @Override
      public String getAction() {
        return event;
      }
    });
  }

  /**
   * Subscribes a ready-made action as is, with no EventBus or EventCenter step.
   */
  public static void registerHandler(BusAction busAction) {
    BusManager.subscribe(busAction);
  }
}
