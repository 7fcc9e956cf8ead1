/*
 * Shows the checkout pop-up web view for "showPopup" and guards its close button. The event is
 * accepted while the event center permits "showPopup" and refused in drop-in mode. When accepted,
 * the container's timeout and loading are cleared and the pop-up is opened. A close-button
 * listener either shows a confirmation dialog or just sends the render event.
 */
package checkout;

import android.app.Activity;

import app.dialog.AmsDialogManager;
import app.log.Logger;
import app.service.ServiceRegistry;
import bridge.BridgeEvent;
import bridge.BridgeListener;
import bridge.EventCenter;
import amsdialog.AmsDialog;
import app.event.WebEngine;
import app.event.EventCallback;
import monitor.ErrorLogger;
import payment.PaymentCore;
import tracking.EventTracker;
import util.ActivityUtils;
import web.container.WebContainer;

import org.json.JSONObject;

public class ShowPopupHandler extends BridgeListener {

    private final PaymentCore paymentCore;

    private final WebContainer uiService;

    private final EventCenter eventCenter;

    public ShowPopupHandler(PaymentCore paymentCore, Activity activity, String appId) {
        this.paymentCore = paymentCore;
        uiService = ServiceRegistry.getInstance(appId).getService(WebContainer.TAG, WebContainer.class);

        eventCenter = ServiceRegistry.getInstance(appId).getService("EventCenter", EventCenter.class);
    }

    @Override
    public boolean handleEvent(BridgeEvent event) {
        ErrorLogger.logInfo("ShowPopupHandler", "showPopup");
        if (!eventCenter.isPermitted("showPopup")) {
            Logger.error("ShowPopupHandler", "Event: showPopup already consumed");
            return false;
        }
        // Drop-in mode returns false after the permission check, so nothing is opened.
        if(uiService.isDropIn()) {
            return false;
        }
        uiService.cancelTimeout();
        uiService.hideLoading("showPopup");
        uiService.openPopupWebView();
        WebEngine.registerEvent("EVENT_POPUP_CLOSE_BUTTON_CLICK", new EventCallback() {
            @Override
            public boolean onEvent(String name, JSONObject data) {
                EventTracker.create("a3753.b101271.c388193.d512445").send();
                Activity currentActivity = null;
                // The dialog's activity comes from the event center web view's context; a null
                // context leaves it null, which leads to the plain render path.
                if (eventCenter.getWebView().getContext() != null) {
                    currentActivity = ActivityUtils.findActivity(eventCenter.getWebView().getContext());
                }
                // A dialog needs a config, such as one set from "closeDialogData" by
                // declareCheckoutInfo, the manager's permission, no dialog already showing, and an
                // activity.
                if (AmsDialogManager.getInstance().getDialogConfig() != null && AmsDialogManager.getInstance().isAllowDialogShow() && !AmsDialogManager.getInstance().isShowing()
                        && currentActivity != null) {
                    try {
                        // Once the event center no longer permits this close click, the click is
                        // logged and returns true without a dialog; both dialog buttons remove the
                        // permission.
                        if (!eventCenter.isPermitted("EVENT_POPUP_CLOSE_BUTTON_CLICK")) {
                            ErrorLogger.logError("EVENT_POPUP_CLOSE_BUTTON_CLICK", "already consumed");
                            return true;
                        }
                        AmsDialogManager.getInstance().showDialog(currentActivity, new AmsDialog.Listener() {
                            @Override
                            public void onConfirm() {
                                uiService.sendRenderEvent();
                                EventTracker.create("a3753.b101271.c388217.d512460").send();
                                eventCenter.removePermission("EVENT_POPUP_CLOSE_BUTTON_CLICK");
                                // Order on confirm: render event, tracking, permission removal,
                                // callback reset, and popup destroy last.
                                WebEngine.clearCallbacks();
                                paymentCore.destroy(" close-but-click");
                            }

                            @Override
                            public void onCancel() {
                                EventTracker.create("a3753.b101271.c388193.d512432").send();
                                eventCenter.removePermission("EVENT_POPUP_CLOSE_BUTTON_CLICK");
                            }
                        });
                        return true;
                    } catch (Exception e) {
                        Logger.debug("ShowPopupHandler", "AMSCheckoutBase.getRenderComponentData error: " + e.getMessage());
                        ErrorLogger.logThrowable("getRenderComponentData", e);
                        return false;
                    }
                }
                // Without a dialog the click sends the render event and returns false.
                uiService.sendRenderEvent();
                return false;
            }
       });
        return true;
    }

    @Override
    public String getEventName() {
        return "showPopup";
    }
}
