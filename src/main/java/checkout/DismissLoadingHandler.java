/*
 * Hides the web container's loading indicator, tagged "dismiss-event", on each "dismissLoading"
 * bridge event and returns true. The container is looked up once from the registry for the given
 * app id.
 */
package checkout;

import app.log.Logger;
import app.service.ServiceRegistry;
import bridge.BridgeEvent;
import bridge.BridgeListener;
import web.container.WebContainer;

public class DismissLoadingHandler extends BridgeListener {

    private final WebContainer loadingService;

    public DismissLoadingHandler(String appId) {
        loadingService = ServiceRegistry.getInstance(appId).getService(WebContainer.TAG, WebContainer.class);
    }

    @Override
    public boolean handleEvent(BridgeEvent event) {
        Logger.info("DismissLoadingHandler", "Event: dismissLoading");
        loadingService.hideLoading("dismiss-event");
        return true;
    }

    @Override
    public String getEventName() {
        return "dismissLoading";
    }
}
