/*
 * Handles the "beforeSubmit" bridge event. When the bridge parameters supply a before-submit
 * handler, the event's context data is passed to it together with a responder. Otherwise a JSON
 * reply of {"result":"IGNORE"} is sent back as "beforeSubmitDone" through the app's event center.
 * Both paths return false.
 */
package checkout;

import app.callback.MessageHandler;
import app.service.ServiceRegistry;
import bridge.BridgeEvent;
import bridge.BridgeListener;
import bridge.EventCenter;
import bridge.BridgeParams;
import app.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutBeforeSubmitHandler extends BridgeListener {

    private final BridgeParams bridgeParams;

    private final EventCenter eventCenter;

    public CheckoutBeforeSubmitHandler(String appId, BridgeParams bridgeParams) {
        this.bridgeParams = bridgeParams;
        // The event center is looked up once per instance from the registry for this app id, and
        // only the no-handler branch uses it.
        eventCenter = ServiceRegistry.getInstance(appId).getService("EventCenter", EventCenter.class);
    }

    @Override
    public boolean handleEvent(final BridgeEvent event) {
        MessageHandler beforeSubmitHandler = bridgeParams.getBeforeSubmitHandler();
        if (beforeSubmitHandler != null) {
            Logger.info("CheckoutBeforeSubmitHandler", "enter beforeSubmit process");
            beforeSubmitHandler.handleRequest(event.getContextData(), new MessageHandler.Responder() {

            });
        } else {
            JSONObject result = new JSONObject();
            try {
                // If the put throws, the exception is only logged and the reply is still sent, as
                // an empty object.
                result.put("result", "IGNORE");
            } catch (JSONException e) {
                Logger.logException("CheckoutBeforeSubmitHandler", e);
            }
            Logger.info("CheckoutBeforeSubmitHandler", "no PaymentFlowInterceptor, ignore beforeSubmit process");
            eventCenter.sendEvent("beforeSubmitDone", result.toString());
        }

        return false;
    }

    @Override
    public String getEventName() {
        return "beforeSubmit";
    }
}
