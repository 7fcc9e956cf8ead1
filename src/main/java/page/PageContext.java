/*
 * Holds the bridge params and the instance id from construction, plus the runtime config and
 * payment params that update sets later. The getters read through these fields: the runtime config
 * gives the session info, the request id and the page url, and the payment params give the display
 * payload. Getters that use runtimeConfig or paymentParams throw NullPointerException if they run
 * before update.
 */
package page;

import java.util.Map;

import app.display.DisplayPayload;
import bridge.BridgeParams;
import runtime.RuntimeConfig;
import sessioninfo.PaymentSessionInfo;

/**
 * State of one payment instance. Created in PaymentCore.init and filled by update once the session
 * is parsed; the services and handlers all hold this same object.
 */
public class PageContext {
    private final BridgeParams configuration;
    private final String instanceId;
    private RuntimeConfig runtimeConfig;
    private PaymentParams paymentParams;

    public PageContext(BridgeParams configuration, String instanceId) {
        this.configuration = configuration;
        this.instanceId = instanceId;
    }

    /**
     * Calling update again replaces both values; it is not synchronized.
     */
    public static void update(PageContext pageContext, RuntimeConfig runtimeConfig, PaymentParams paymentParams) {
        pageContext.runtimeConfig = runtimeConfig;
        pageContext.paymentParams = paymentParams;
    }

    public BridgeParams getConfiguration() {
        return configuration;
    }

    public RuntimeConfig getRuntimeConfig() {
        return runtimeConfig;
    }

    public PaymentSessionInfo getSessionInfo() {
        return runtimeConfig.getSessionInfo();
    }

    public DisplayInfo getDisplayInfo() {
        // An explicit displayType param wins; otherwise a payload selects DROP_IN and its absence
        // selects POPUP, and because PaymentParams.getOptions returns null the fallback is POPUP.
        String displayType = configuration.getParam("displayType");
        if (displayType == null) {
            displayType = getDisplayPayload() != null ? "DROP_IN" : "POPUP";
        }
        return new DisplayInfo(displayType);
    }

    public DisplayPayload getDisplayPayload() {
        return paymentParams.getOptions();
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getRequestId() {
        return runtimeConfig.getSessionId();
    }

    public Map<String, String> getConfig() {
        return configuration.getParams();
    }

    public String getPageUrl() {
        return runtimeConfig.getWebAppInfo().getUrl();
    }

    public static final class DisplayInfo {
        private final String displayType;

        DisplayInfo(String displayType) {
            this.displayType = displayType;
        }

        public String getDisplayType() {
            return displayType;
        }
    }
}
